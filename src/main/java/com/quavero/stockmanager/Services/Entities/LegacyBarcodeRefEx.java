/*
 * Public-field link between a mainbarcode and a referencebarcode.
 */
package com.quavero.stockmanager.Services.Entities;

public class LegacyBarcodeRefEx {

    public String mainbarcode;
    public String referencebarcode;
    public String stkId;
    public String date;
    public String id;
    public String sync_date;


    /**
     * sync_date starts as an empty string rather than null; the other five fields stay null until
     * assigned.
     */
    public LegacyBarcodeRefEx() {
        this.sync_date = "";
    }

}
