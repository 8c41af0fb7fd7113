/*
 * Holds the id and sync_date strings of one deleted reference barcode.
 */
package com.quavero.stockmanager.Services.Entities;

public class DeletedRefBarcodeEx {
    public String id;
    public String sync_date;
}
