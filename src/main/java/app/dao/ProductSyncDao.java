package app.dao;

import app.data.SyncType;
import app.model2.StockMovement;

import java.util.List;

/**
 * DAO for {@link StockMovement} rows of the ProductsSync table, scoped by tenant.
 */
public interface ProductSyncDao {
    // Inserts or replaces by SyncId
    void insertAll(StockMovement... syncs);

    StockMovement findSync(String syncId, String tenantId, SyncType type);

    void deleteByType(String tenantId, SyncType type);

    List<StockMovement> getByType(String tenantId, SyncType type);
}
