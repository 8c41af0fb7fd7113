/*
 * Public-field order record with its dates held as strings, user, machine and branch ids, an int
 * OrderType and its list of transactions.
 */
package com.quavero.stockmanager.Services.Entities;

import java.util.List;

public class OrdersEx {

    public String Name;
    public String CreationDate;
    public String ModificationDate;
    public String ID;
    public String TenantId;
    public String CreatedByUserId;
    public String ModifiedByUserId;
    public String OrderStatus;
    public String MachineId;
    /**
     * Null until assigned; each TransactionsEx also carries an OrderId string.
     */
    public List<TransactionsEx> Transactions;
    public int OrderType;
    public String fromBranchId;
    public String toBranchId;

}
