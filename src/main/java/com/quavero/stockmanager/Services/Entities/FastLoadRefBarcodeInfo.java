/*
 * Holds a record count, the reference barcode list URL and a last sync date.
 */
package com.quavero.stockmanager.Services.Entities;

public class FastLoadRefBarcodeInfo {
    public int totalRecords;
    public String refBarcodeListURL;
    public String lastSyncDate;
}
