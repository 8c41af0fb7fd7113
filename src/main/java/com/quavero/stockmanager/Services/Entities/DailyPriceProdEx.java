/*
 * Public-field daily price row keyed by barcode and stk_Id, with desptk, the price and
 * wholesalePrice doubles, the qin, qout and bal doubles, and date strings.
 */
package com.quavero.stockmanager.Services.Entities;

public class DailyPriceProdEx {

    public String barcode;
    public String stk_Id;
    public String desptk;
    public double price;
    public double qin;
    public double qout;
    public double wholesalePrice;
    public double bal;
    public String description;
    public String syncDate;
    public String date;

}
