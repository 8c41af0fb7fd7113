/*
 * Public-field product row shaped like the daily price one, adding priceCurrency and using
 * sync_date.
 */
package com.quavero.stockmanager.Services.Entities;

public class LegacyProdEx {
    public String barcode;
    public String stk_Id;
    public String desptk;
    public double price;
    public double qin;
    public double qout;
    public double wholesalePrice;
    public double bal;
    public String description;
    public String priceCurrency;
    public String sync_date;
    public String date;


    /**
     * Only sync_date gets a value here, an empty string; the other strings start null and the
     * doubles start at 0.0.
     */
    public LegacyProdEx() {
        this.sync_date = "";
    }

}
