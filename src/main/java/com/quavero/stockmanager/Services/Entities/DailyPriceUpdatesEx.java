/*
 * Holds a totalRecords count and an id string for daily price updates.
 */
package com.quavero.stockmanager.Services.Entities;

public class DailyPriceUpdatesEx {
    public int totalRecords;
    public String id;
}
