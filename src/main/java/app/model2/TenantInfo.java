package app.model2;

/**
 * The tenant this device is activated for, found by the device id (imei).
 */
public class TenantInfo {
    public String tenantId;
    public String tenantName;
    public String domain;
    public String imei;

    public TenantInfo(String tenantId, String tenantName, String domain, String imei) {
        this.tenantId = tenantId;
        this.tenantName = tenantName;
        this.domain = domain;
        this.imei = imei;
    }

    public String getTenantId() {
        return tenantId;
    }
}
