package app.dao;

import app.model2.TenantInfo;

/**
 * DAO for {@link TenantInfo} rows of the Tenant table.
 */
public interface TenantDao {
    TenantInfo findByImei(String imei);

    void insert(TenantInfo tenant);
}
