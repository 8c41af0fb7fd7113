/*
 * Public-field device record holding machine, tenant and user ids and names, creation, update and
 * last-login Date values, device identifiers such as IMEI, MAC and FINGERPRINT, a VersionCode
 * string, and int SDK and Status.
 */
package com.quavero.stockmanager.Services.Entities;

import java.util.Date;

public class MachineEx {
    public String MachineId;
    public String TenantId;
    public Date CreationDate;
    public Date UpdateDate;
    public Date LastLoginDate;
    public String UpdatedByUserId;
    public String UpdatedByUsername;
    public String CreatedByUserId;
    public String CreatedByUsername;
    public String IMEI;
    public String DeviceToken;
    public String Brand;
    public String MODEL;
    public String FINGERPRINT;
    public String Manufacture;
    public String MAC;
    public String VersionCode;
    public int SDK;
    public int Status;
}
