package app.dao;

import app.model2.UserClaim;

import java.util.List;

/**
 * DAO for {@link UserClaim} rows of the UserClaims table, scoped by tenant.
 */
public interface UserClaimDao {
    void deleteByUser(String tenantId);

    void insert(UserClaim claim);

    List<UserClaim> getByGuidAndUser(String userId, String tenantId);
}
