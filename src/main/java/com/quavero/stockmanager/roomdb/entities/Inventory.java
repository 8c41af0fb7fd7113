/*
 * Mutable stock row for one item holding identifiers, names, quantities, sale and wholesale
 * prices, balance, order quantities, tenant and creator data, currency, a sent-online flag and a
 * latest-transaction string. Every field is private. After construction, each field changes only
 * through its own setter, which writes that one field alone, so no value here is derived from
 * another. The constructor fills every field except OtherOrderQTY and latestTrxInfo, and
 * latestTrxInfo stays null until it is set.
 */
package com.quavero.stockmanager.roomdb.entities;

import java.util.Date;

public class Inventory {

    private String StkId;
    private String GOID;
    private String DEPSTK;
    private String GONAME;
    private double QIN;
    private double QOUT;
    private double SALEPRICE;
    private double bal;
    private double WHOLESALEPRICE;
    private double OtherOrderQTY;
    private double OrderQTY;
    private String TenantId;
    private Date CreationDate;
    private String CreatedByUserId;
    private boolean sentOnline;
    private String PriceCurrency;

    private String latestTrxInfo;

    /**
     * Doubles come in the order SALEPRICE, QIN, QOUT, bal, WHOLESALEPRICE, OrderQTY, unlike the
     * field order; because all of them are doubles, a misplaced argument still compiles. For
     * example, passing 12.5, 10, 4, 6, 11, 0 sets SALEPRICE to 12.5, QIN to 10, QOUT to 4 and bal
     * to 6.
     */
    public Inventory(String StkId,String GOID,String DEPSTK,
                     String GONAME,double SALEPRICE,
                     double QIN,double QOUT,double bal,double WHOLESALEPRICE,double OrderQTY,String TenantId,
                     Date CreationDate, String CreatedByUserId, boolean sentOnline, String PriceCurrency){
        this.StkId = StkId;
        this.GOID = GOID;
        this.DEPSTK = DEPSTK;
        this.GONAME = GONAME;
        this.SALEPRICE = SALEPRICE;
        this.QIN = QIN;
        this.QOUT = QOUT;
        // bal is stored as passed, not computed from QIN and QOUT; in the example, 10 minus 4
        // matches 6 only because the caller chose that value.
        this.bal = bal;
        this.WHOLESALEPRICE = WHOLESALEPRICE;
        // OtherOrderQTY has no parameter and always starts at zero; setOtherOrderQTY is the only
        // way to change it.
        this.OtherOrderQTY = 0D;
        this.OrderQTY = OrderQTY;
        this.TenantId = TenantId;
        // The Date reference is kept as given, not copied, and getCreationDate returns the same
        // object, so mutating it elsewhere changes this row.
        this.CreationDate = CreationDate;
        this.CreatedByUserId = CreatedByUserId;
        this.sentOnline = sentOnline;
        this.PriceCurrency = PriceCurrency;
    }

    public String getTenantId() {
        return TenantId;
    }

    public void setTenantId(String tenantId) {
        TenantId = tenantId;
    }

    public Date getCreationDate() {
        return CreationDate;
    }

    public void setCreationDate(Date creationDate) {
        CreationDate = creationDate;
    }

    public String getCreatedByUserId() {
        return CreatedByUserId;
    }

    public void setCreatedByUserId(String createdByUserId) {
        CreatedByUserId = createdByUserId;
    }

    public String getGOID() {
        return GOID;
    }

    public String getPriceCurrency() {
        return PriceCurrency;
    }

    public void setPriceCurrency(String priceCurrency) {
        PriceCurrency = priceCurrency;
    }

    public String getStkId() {
        return StkId;
    }

    public String getGONAME() {
        return GONAME;
    }

    public double getSALEPRICE() {
        return SALEPRICE;
    }

    public double getQIN() {
        return QIN;
    }

    public double getQOUT() {
        return QOUT;
    }

    public void setStkId(String stkId) {
        StkId = stkId;
    }

    /**
     * Setting QIN or QOUT leaves bal unchanged, and setting bal leaves them unchanged.
     */
    public void setBal(double bal) {
        this.bal = bal;
    }

    public double getBal() {
        return bal;
    }

    public void setDEPSTK(String DEPSTK) {
        this.DEPSTK = DEPSTK;
    }

    public String getDEPSTK() {
        return DEPSTK;
    }

    public void setGOID(String GOID) {
        this.GOID = GOID;
    }

    public void setGONAME(String GONAME) {
        this.GONAME = GONAME;
    }

    public void setQIN(double QIN) {
        this.QIN = QIN;
    }

    public void setQOUT(double QOUT) {
        this.QOUT = QOUT;
    }

    public void setSALEPRICE(double SALEPRICE) {
        this.SALEPRICE = SALEPRICE;
    }

    public double getWHOLESALEPRICE() {
        return WHOLESALEPRICE;
    }

    public void setWHOLESALEPRICE(double WHOLESALEPRICE) {
        this.WHOLESALEPRICE = WHOLESALEPRICE;
    }

    public double getOrderQTY() {
        return OrderQTY;
    }

    public void setOrderQTY(double orderQTY) {
        OrderQTY = orderQTY;
    }

    public double getOtherOrderQTY() {
        return OtherOrderQTY;
    }

    public void setOtherOrderQTY(double otherOrderQTY) {
        OtherOrderQTY = otherOrderQTY;
    }

    public boolean isSentOnline() {
        return sentOnline;
    }

    public void setSentOnline(boolean sentOnline) {
        this.sentOnline = sentOnline;
    }

    public String getLatestTrxInfo() {
        return latestTrxInfo;
    }

    public void setLatestTrxInfo(String latestTrxInfo) {
        this.latestTrxInfo = latestTrxInfo;
    }
}
