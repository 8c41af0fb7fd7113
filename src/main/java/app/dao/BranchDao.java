package app.dao;

import app.model2.CatalogEntry;

import java.util.List;

/**
 * DAO for {@link CatalogEntry} rows of the Branch table, scoped by tenant.
 */
public interface BranchDao {
    void deleteByUser(String tenantId);

    void insertAll(List<CatalogEntry> branches);

    // Branches made on this device and not yet sent online
    List<CatalogEntry> findAllByUser(String tenantId);

    List<CatalogEntry> findByUser(String tenantId);

    // The BranchId when the branch exists, else null
    String findByCode(String branchId, String tenantId);

    CatalogEntry findByLabel(String branchName, String tenantId);

    CatalogEntry getRow(String branchId, String tenantId);
}
