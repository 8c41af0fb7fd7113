package app.dao;

import app.data.DeviceType;
import app.model2.ProductRecord;

import java.util.Date;

/**
 * All methods except insertAll take a tenant id, scoping entries per tenant.
 */
public interface  StockDao {
    void updateLastLogin(String machineId, Date date, String dateText, String tenantId);
    void updateBranch(String branchId, String tenantId, String machineId);
    ProductRecord getEntry(String code, String tenantId);


    void updateStatus(String machineId, DeviceType status, String tenantId);
    void insertAll(ProductRecord... machines);

}
