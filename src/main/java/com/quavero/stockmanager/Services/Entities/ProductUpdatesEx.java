/*
 * Holds a totalRecords count and an id string for product updates.
 */
package com.quavero.stockmanager.Services.Entities;

public class ProductUpdatesEx {
    public int totalRecords;
    public String id;
}
