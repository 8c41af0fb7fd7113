/*
 * Paging request: Page and OffSet ints plus a Date held as a string.
 */
package com.quavero.stockmanager.Services.Entities;

public class PagingCriteriaEx {

    public int Page;
    public int OffSet;
    public String Date;
}
