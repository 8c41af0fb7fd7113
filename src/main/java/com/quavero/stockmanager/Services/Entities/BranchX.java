/*
 * Public-field branch record: name, id, int status and type, type display text and tenant id.
 */
package com.quavero.stockmanager.Services.Entities;

public class BranchX {
    public String BranchName;
    public String BranchId;
    public int BranchStatus;
    public int BranchType;
    public String BranchTypeDisplay;
    public String TenantId;
}
