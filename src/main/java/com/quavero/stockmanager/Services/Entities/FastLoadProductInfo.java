package com.quavero.stockmanager.Services.Entities;

/**
 * The products server's answer for a fast load: the product file's URL, its row count and its sync date.
 */
public class FastLoadProductInfo {
    public int totalRecords;
    public String productListURL;
    public String lastSyncDate;
}
