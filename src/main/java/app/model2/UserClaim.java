package app.model2;

/**
 * One claim of a user, kept so the claims are known offline.
 */
public class UserClaim {
    public String id;
    public String userId;
    public String claim;
    public String tenantId;

    public UserClaim(String id, String userId, String claim, String tenantId) {
        this.id = id;
        this.userId = userId;
        this.claim = claim;
        this.tenantId = tenantId;
    }

    public String getClaim() {
        return claim;
    }
}
