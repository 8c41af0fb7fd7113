/*
 * Public-field tenant record: Domain, TenantName and TenantId strings.
 */
package com.quavero.stockmanager.Services.Entities;

public class TenantX {
    public String Domain;
    public String TenantName;
    public String TenantId;
}
