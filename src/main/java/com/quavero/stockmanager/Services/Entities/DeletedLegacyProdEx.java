/*
 * Four-string record of a deleted product; the empty constructor leaves every field null.
 */
package com.quavero.stockmanager.Services.Entities;

public class DeletedLegacyProdEx {



    public String barcode;
    public String stk_Id;
    public String desptk;
    public String sync_date;

    public DeletedLegacyProdEx() {
    }
}
