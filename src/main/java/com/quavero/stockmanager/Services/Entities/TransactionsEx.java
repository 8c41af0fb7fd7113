/*
 * One transaction line of an order, tied to it by OrderId, with a Barcode, a Quantity, prices, and
 * int type and price-method codes.
 */
package com.quavero.stockmanager.Services.Entities;

public class TransactionsEx {

    public String ID;
    public String CreationDate;
    public String ModificationDate;
    public String TenantId;
    public String CreatedByUserId;
    public String ModifiedByUserId;
    public String MachineId;
    public String OrderId;
    public int TransactionType;
    public double Quantity;
    public int PriceMethod;
    public double TotalPrice;
    public double SalePrice;
    public String Barcode;
    /**
     * This is a boxed Boolean, so it may be null; unboxing a null value throws
     * NullPointerException.
     */
    public Boolean Reversed;
}
