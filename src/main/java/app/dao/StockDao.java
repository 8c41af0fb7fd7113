package app.dao;

import app.data.DeviceType;
import app.model2.ProductRecord;

import java.util.Date;

/**
 * All methods except deleteEntries take a tenant id, scoping entries per tenant.
 */
public interface  StockDao {
    void insertEntry(String StkId, Date creationDate, String TenantId, String TenantName);
    void updateEntryStatus(String TenantId, String StkId, String UID);
    ProductRecord getEntry(String code, String tenantId);


    void updateSyncState(String TenantId, DeviceType deviceType, String Number);
    void deleteEntries(ProductRecord... StkToSync);

}
