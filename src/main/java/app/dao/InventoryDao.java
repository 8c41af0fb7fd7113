package app.dao;

import com.quavero.stockmanager.roomdb.entities.Inventory;

import java.util.Date;
import java.util.List;

/**
 * DAO for {@link Inventory} rows, scoped by tenant.
 */
public interface InventoryDao {
    void deleteByTenant(String tenantId);

    // Distinct DEPSTK (branch) codes of the tenant
    List<String> listCodesByTenant(String tenantId);

    List<Inventory> getInventoryByTenantAndKey(String goid, String tenantId);

    Date getLastUpdated(String tenantId);

    void insertInventory(Inventory... inventory);

    // Sets sentOnline of the rows with these keys
    void updateStock(String GOID, String DEPSTK, String GONAME, boolean sentOnline, String tenantId);

    List<Inventory> getInventoryByKeys(String goid, String depstk, String tenantId);

    List<String> listCodesByTenantAndKey(String goid, String tenantId);

    // Deletes the row with these four keys
    void deleteInventory(String tenantId, String stkId, String GOID, String DEPSTK);

    // Rows not yet sent online
    List<Inventory> getInventoryByTenant(String tenantId);

    List<Inventory> getInventoryByCriteria(String goid, String depstk, String tenantId);

    void replaceInventory(List<Inventory> inventory);
}
