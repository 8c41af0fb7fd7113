/*
 * Holds a totalRecords count and an id string for reference barcode updates.
 */
package com.quavero.stockmanager.Services.Entities;

public class RefBarcodeUpdatesEx {
    public int totalRecords;
    public String id;
}
