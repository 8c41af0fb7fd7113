package com.quavero.stockmanager.Services.Entities;

/**
 * The semicolon after the brace is an empty declaration and does nothing.
 */
public class FastLoadProductInfo { ;
    public int totalRecords;
    public String productListURL;
    public String lastSyncDate;
}
