/*
 * Abstract RoomDatabase subclass that declares one abstract accessor per DAO type, eleven in all,
 * covering inventory, users, transactions, branches, stock, reference barcodes, product sync, sync
 * events, notifications, tenants and user claims. Callers obtain each DAO through these methods,
 * and a concrete subclass supplies every implementation.
 */
package com.quavero.stockmanager.roomdb.entities.db;

import androidx.room.RoomDatabase;

import app.dao.BranchDao;
import app.dao.InventoryDao;
import app.dao.StockDao;
import app.dao.NotificationDao;
import app.dao.SyncEventDao;
import app.dao.ProductSyncDao;
import app.dao.ReferenceBarcodeDao;
import app.dao.TenantDao;
import app.dao.TransactionDao;
import app.dao.UserClaimDao;
import app.dao.UserDao;

public abstract class InventoryDB extends RoomDatabase {
    public abstract InventoryDao inventoryDao();
    public abstract UserDao userDao();
    public abstract TransactionDao transactionDao();
    public abstract BranchDao branchDao();
    public abstract StockDao stockDao();
    public abstract ReferenceBarcodeDao referenceBarcodeDao();
    public abstract ProductSyncDao productSyncDao();
    public abstract SyncEventDao syncEventDao();
    public abstract NotificationDao notificationDao();
    public abstract TenantDao tenantDao();
    public abstract UserClaimDao userClaimDao();

}
