/*
 * Defines the SQLite schema of eleven tables for a Room database and hands out one lazily built
 * DAO per interface. createOpenHelper wraps a delegate whose callbacks create, drop, validate and
 * open the schema, and the library invokes them when the file is created, migrated or opened.
 * Table names are repeated in createAllTables, dropAllTables, onValidateSchema,
 * createInvalidationTracker and clearAllTables, so a table added or renamed must change in all
 * five. Every DAO getter locks the same instance monitor and caches its result in a volatile
 * field, so all threads receive one shared DAO object.
 */
package com.quavero.stockmanager.roomdb.entities.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.dao.BranchDao;
import app.dao.BranchDaoImpl;
import app.dao.InventoryDao;
import app.dao.InventoryDaoImpl;
import app.dao.MachineDaoImpl;
import app.dao.NotificationDao;
import app.dao.NotificationDaoImpl;
import app.dao.OrderDaoImpl;
import app.dao.ProductSyncDao;
import app.dao.ProductSyncDaoImpl;
import app.dao.ReferenceBarcodeDao;
import app.dao.ReferenceBarcodeDaoImpl;
import app.dao.StockDao;
import app.dao.SyncEventDao;
import app.dao.TenantDao;
import app.dao.TenantDaoImpl;
import app.dao.TransactionDao;
import app.dao.TransactionDaoImpl;
import app.dao.UserClaimDao;
import app.dao.UserClaimDaoImpl;
import app.dao.UserDao;
import app.dao.UserDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Final subclass of InventoryDB that supplies the open helper, the invalidation tracker, table
 * clearing and the DAO instances whose accessors it overrides.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class InventoryDB_Impl extends InventoryDB {
  // Each DAO cache field starts null and is filled once by its getter. volatile makes a reference
  // written inside the synchronized block visible to a later unlocked read on another thread. This
  // one holds an OrderDaoImpl, returned as SyncEventDao.
  public volatile SyncEventDao _syncEventDao;

  public volatile TransactionDao _transactionDao;

  public volatile ReferenceBarcodeDao _referenceBarcodeDao;

  public volatile InventoryDao _inventoryDao;

  public volatile BranchDao _branchDao;

  public volatile UserDao _userDao;

  public volatile NotificationDao _notificationDao;

  // Holds the MachineDaoImpl created by stockDao(), typed as the StockDao interface it is returned
  // as.
  public volatile StockDao _stockDao;

  public volatile UserClaimDao _userClaimDao;

  public volatile TenantDao _tenantDao;

  public volatile ProductSyncDao _productSyncDao;

  // Builds the open helper for this database. The delegate below supplies schema creation and
  // checking, RoomOpenHelper adds version and identity-hash handling around it, and the factory
  // from config turns that callback into the helper that is returned.
  @Override
  public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The delegate carries schema version 43. The two strings passed after it are identity hashes
    // that RoomOpenHelper checks against the value createAllTables writes to room_master_table, so
    // the first of them must stay equal to the one inserted there.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(43) {
      // Runs on a fresh database file. Every statement uses IF NOT EXISTS, so running it again
      // over existing tables leaves their rows in place.
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // Inventory rows are keyed by the triple StkId, GOID, DEPSTK, so one GOID can appear under
        // several StkId or DEPSTK values. Quantities and prices are REAL NOT NULL, so an insert
        // that leaves them out is rejected.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Inventory` (`StkId` TEXT NOT NULL, `GOID` TEXT NOT NULL, `DEPSTK` TEXT NOT NULL, `GONAME` TEXT NOT NULL, `SALEPRICE` REAL NOT NULL, `QIN` REAL NOT NULL, `QOUT` REAL NOT NULL, `bal` REAL NOT NULL, `WHOLESALEPRICE` REAL NOT NULL, `OrderQTY` REAL NOT NULL, `OtherOrderQTY` REAL NOT NULL, `TenantId` TEXT, `CreationDate` TEXT, `CreatedByUserId` TEXT, `sentOnline` INTEGER NOT NULL, `latestTrxInfo` TEXT, `PriceCurrency` TEXT, PRIMARY KEY(`StkId`, `GOID`, `DEPSTK`))");
        // The primary-key index starts with StkId, so a lookup on GOID alone cannot use it. This
        // separate non-unique index serves those queries.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_Inventory_GOID` ON `Inventory` (`GOID`)");
        // Orders is keyed by FileId alone. Status and OrderType are nullable INTEGER while
        // sentOnline is NOT NULL, and onValidateSchema expects exactly this split.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Orders` (`FileId` TEXT NOT NULL, `FileName` TEXT, `FilePath` TEXT, `CreationDate` TEXT, `CreationDateStr` TEXT, `ModificationDate` TEXT, `ModificationDateStr` TEXT, `Status` INTEGER, `OrderType` INTEGER, `CreatedByUserId` TEXT, `CreatedByUsername` TEXT, `UpdatedByUserId` TEXT, `UpdatedByUsername` TEXT, `MachineId` TEXT, `TenantId` TEXT, `sentOnline` INTEGER NOT NULL, `fromBranchId` TEXT, `toBranchId` TEXT, PRIMARY KEY(`FileId`))");
        // Every ReferenceBarcode column except TenantId is NOT NULL, so a row needs a stock id and
        // both barcodes.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ReferenceBarcode` (`Id` TEXT NOT NULL, `StkId` TEXT NOT NULL, `MainBarcode` TEXT NOT NULL, `OtherBarcode` TEXT NOT NULL, `TenantId` TEXT, PRIMARY KEY(`Id`))");
        // The index is non-unique, so one OtherBarcode value may sit on several rows and a lookup
        // by it can return more than one match.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_ReferenceBarcode_OtherBarcode` ON `ReferenceBarcode` (`OtherBarcode`)");
        // Transactions is keyed by TransactionId. Quantity, PriceMethod, SalePrice, TotalPrice,
        // Reversed and sentOnline are NOT NULL, while TrxType and the date and user columns may be
        // null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Transactions` (`TransactionId` TEXT NOT NULL, `Barcode` TEXT NOT NULL, `Quantity` REAL NOT NULL, `OrderId` TEXT NOT NULL, `CreationDate` TEXT, `CreationDateStr` TEXT, `ModificationDate` TEXT, `ModificationDateStr` TEXT, `PriceMethod` INTEGER NOT NULL, `SalePrice` REAL NOT NULL, `SaleCurrency` TEXT, `TotalPrice` REAL NOT NULL, `CreatedByUserId` TEXT, `CreatedByUsername` TEXT, `UpdatedByUserId` TEXT, `UpdatedByUsername` TEXT, `MachineId` TEXT, `Reversed` INTEGER NOT NULL, `TrxType` INTEGER, `TenantId` TEXT, `sentOnline` INTEGER NOT NULL, `trxIdentifier` TEXT, PRIMARY KEY(`TransactionId`))");
        // The index is unique over four columns, so an insert that repeats all four values is
        // rejected with a constraint error. Its name, column order and unique flag must match the
        // declaration in onValidateSchema.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Transactions_TransactionId_Barcode_OrderId_MachineId` ON `Transactions` (`TransactionId`, `Barcode`, `OrderId`, `MachineId`)");
        // Unlike Inventory, Orders and Transactions, Branch declares sentOnline without NOT NULL,
        // so the column can hold null here.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Branch` (`BranchId` TEXT NOT NULL, `BranchName` TEXT, `BranchType` INTEGER, `TenantId` TEXT, `sentOnline` INTEGER, `BranchStatus` INTEGER, PRIMARY KEY(`BranchId`))");
        // The index is non-unique, so duplicate and null branch names are both accepted.
        db.execSQL("CREATE INDEX IF NOT EXISTS `index_Branch_BranchName` ON `Branch` (`BranchName`)");
        // Only UserId and Status are NOT NULL in Users; every other column accepts null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Users` (`UserId` TEXT NOT NULL, `Username` TEXT, `Password` TEXT, `FirstName` TEXT, `LastName` TEXT, `Email` TEXT, `Status` INTEGER NOT NULL, `TenantId` TEXT, PRIMARY KEY(`UserId`))");
        // NotificationMsg is keyed by its ID column, and Type and Status are nullable integers.
        db.execSQL("CREATE TABLE IF NOT EXISTS `NotificationMsg` (`ID` TEXT NOT NULL, `Topic` TEXT, `Message` TEXT, `CreationDate` TEXT, `Type` INTEGER, `Status` INTEGER, `TenantId` TEXT, PRIMARY KEY(`ID`))");
        // Machines has 24 columns. SDK is the only NOT NULL column besides the key, and sentOnline
        // is nullable here as in Branch.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Machines` (`MachineId` TEXT NOT NULL, `IMEI` TEXT, `MAC` TEXT, `MODEL` TEXT, `Manufacture` TEXT, `Brand` TEXT, `SDK` INTEGER NOT NULL, `FINGERPRINT` TEXT, `VersionCode` TEXT, `CreatedByUserId` TEXT, `CreatedByUsername` TEXT, `UpdatedByUserId` TEXT, `UpdatedByUsername` TEXT, `CreationDate` TEXT, `CreationDateStr` TEXT, `UpdateDate` TEXT, `LastLoginDate` TEXT, `LastLoginDateStr` TEXT, `UpdateDateStr` TEXT, `Status` INTEGER, `DeviceToken` TEXT, `TenantId` TEXT, `BranchId` TEXT, `sentOnline` INTEGER, PRIMARY KEY(`MachineId`))");
        // UserClaims has no index on UserId, so queries filtering by user scan the whole table.
        db.execSQL("CREATE TABLE IF NOT EXISTS `UserClaims` (`UserClaimId` TEXT NOT NULL, `UserId` TEXT, `UserClaimValue` TEXT, `TenantId` TEXT, PRIMARY KEY(`UserClaimId`))");
        // Tenant is keyed by TenantId, and IMEI additionally carries the unique index created
        // next.
        db.execSQL("CREATE TABLE IF NOT EXISTS `Tenant` (`TenantId` TEXT NOT NULL, `TenantName` TEXT, `Domain` TEXT, `IMEI` TEXT, PRIMARY KEY(`TenantId`))");
        // IMEI is nullable, and SQLite treats each NULL as distinct in a unique index. Several
        // tenants may therefore lack an IMEI, but two tenants with the same non-null IMEI are
        // rejected.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_Tenant_IMEI` ON `Tenant` (`IMEI`)");
        // ProcessedRecords and TotalRecords are INTEGER NOT NULL. LastSyncDate, TenantId and
        // SyncType may be null.
        db.execSQL("CREATE TABLE IF NOT EXISTS `ProductsSync` (`SyncId` TEXT NOT NULL, `ProcessedRecords` INTEGER NOT NULL, `TotalRecords` INTEGER NOT NULL, `LastSyncDate` TEXT, `TenantId` TEXT, `SyncType` INTEGER, PRIMARY KEY(`SyncId`))");
        // The master table stores the schema identity that RoomOpenHelper reads back on later
        // opens.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // INSERT OR REPLACE keeps a single row under the fixed id even if this runs twice. The
        // stored hash must equal the first hash given to RoomOpenHelper, or the next open reports
        // an identity mismatch.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6f998c25969077946dfaec9af564ccaa')");
      }

      // RoomOpenHelper calls this when it falls back to a destructive migration. It drops every
      // table created above and then notifies each registered callback that the data is gone.
      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS `Inventory`");
        db.execSQL("DROP TABLE IF EXISTS `Orders`");
        db.execSQL("DROP TABLE IF EXISTS `ReferenceBarcode`");
        db.execSQL("DROP TABLE IF EXISTS `Transactions`");
        db.execSQL("DROP TABLE IF EXISTS `Branch`");
        db.execSQL("DROP TABLE IF EXISTS `Users`");
        db.execSQL("DROP TABLE IF EXISTS `NotificationMsg`");
        db.execSQL("DROP TABLE IF EXISTS `Machines`");
        db.execSQL("DROP TABLE IF EXISTS `UserClaims`");
        db.execSQL("DROP TABLE IF EXISTS `Tenant`");
        db.execSQL("DROP TABLE IF EXISTS `ProductsSync`");
        // mCallbacks is null when no callback was registered on the builder, so every notification
        // loop checks it first. The indexed loop reads the size only once.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      // Runs after createAllTables on a brand-new file and only forwards the event to registered
      // callbacks.
      @Override
      public void onCreate(SupportSQLiteDatabase db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      // Runs each time the file is opened, after any creation or migration has finished.
      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The base class reaches the database through mDatabase, so it is assigned before anything
        // else here.
        mDatabase = db;
        // The invalidation tracker is set up on this connection before the callbacks run, so any
        // writes a callback makes are already tracked.
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // Removes FTS sync triggers before migrations run. This schema declares no FTS tables.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        DBUtil.dropFtsSyncTriggers(db);
      }

      // This is empty because the schema has no FTS tables or views, so there are no triggers or
      // views to recreate after a migration.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      // RoomOpenHelper calls this to check the file against this schema. It builds the expected
      // TableInfo of each table and compares it with TableInfo.read from the live file. Tables are
      // checked in creation order, and the first mismatch returns at once, so later tables go
      // unreported.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // The initial capacity equals the column count, 17. The fourth Column argument is the
        // primary-key position: StkId 1, GOID 2, DEPSTK 3 and every other column 0, matching
        // PRIMARY KEY(StkId, GOID, DEPSTK). Swapping two positions would fail validation against a
        // file built by createAllTables.
        final HashMap<String, TableInfo.Column> _columnsInventory = new HashMap<String, TableInfo.Column>(17);
        // The third argument is notNull. It, and the declared type name, must agree with the
        // CREATE statement for each column.
        _columnsInventory.put("StkId", new TableInfo.Column("StkId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventory.put("GOID", new TableInfo.Column("GOID", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventory.put("DEPSTK", new TableInfo.Column("DEPSTK", "TEXT", true, 3, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventory.put("GONAME", new TableInfo.Column("GONAME", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventory.put("SALEPRICE", new TableInfo.Column("SALEPRICE", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventory.put("QIN", new TableInfo.Column("QIN", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventory.put("QOUT", new TableInfo.Column("QOUT", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventory.put("bal", new TableInfo.Column("bal", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventory.put("WHOLESALEPRICE", new TableInfo.Column("WHOLESALEPRICE", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventory.put("OrderQTY", new TableInfo.Column("OrderQTY", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventory.put("OtherOrderQTY", new TableInfo.Column("OtherOrderQTY", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // TenantId, CreationDate, CreatedByUserId, latestTrxInfo and PriceCurrency are the
        // nullable Inventory columns. They pass false here and lack NOT NULL above.
        _columnsInventory.put("TenantId", new TableInfo.Column("TenantId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventory.put("CreationDate", new TableInfo.Column("CreationDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventory.put("CreatedByUserId", new TableInfo.Column("CreatedByUserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventory.put("sentOnline", new TableInfo.Column("sentOnline", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventory.put("latestTrxInfo", new TableInfo.Column("latestTrxInfo", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsInventory.put("PriceCurrency", new TableInfo.Column("PriceCurrency", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // No table declares foreign keys, so every expected foreign-key set is empty and SQLite
        // enforces no references between these tables.
        final HashSet<TableInfo.ForeignKey> _foreignKeysInventory = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesInventory = new HashSet<TableInfo.Index>(1);
        // An index entry must match the live index by name, unique flag (false), column list and
        // sort order ASC.
        _indicesInventory.add(new TableInfo.Index("index_Inventory_GOID", false, Arrays.asList("GOID"), Arrays.asList("ASC")));
        final TableInfo _infoInventory = new TableInfo("Inventory", _columnsInventory, _foreignKeysInventory, _indicesInventory);
        final TableInfo _existingInventory = TableInfo.read(db, "Inventory");
        if (!_infoInventory.equals(_existingInventory)) {
          // An invalid result makes RoomOpenHelper fail the open with this text. The text names
          // the table and the entity class and prints the expected and found descriptions side by
          // side.
          return new RoomOpenHelper.ValidationResult(false, "Inventory(com.quavero.stockmanager.roomdb.entities.Inventory).\n"
                  + " Expected:\n" + _infoInventory + "\n"
                  + " Found:\n" + _existingInventory);
        }
        // Orders has 18 columns with FileId at key position 1. sentOnline is its only NOT NULL
        // column besides the key.
        final HashMap<String, TableInfo.Column> _columnsOrders = new HashMap<String, TableInfo.Column>(18);
        _columnsOrders.put("FileId", new TableInfo.Column("FileId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrders.put("FileName", new TableInfo.Column("FileName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrders.put("FilePath", new TableInfo.Column("FilePath", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrders.put("CreationDate", new TableInfo.Column("CreationDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrders.put("CreationDateStr", new TableInfo.Column("CreationDateStr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrders.put("ModificationDate", new TableInfo.Column("ModificationDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrders.put("ModificationDateStr", new TableInfo.Column("ModificationDateStr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrders.put("Status", new TableInfo.Column("Status", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrders.put("OrderType", new TableInfo.Column("OrderType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrders.put("CreatedByUserId", new TableInfo.Column("CreatedByUserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrders.put("CreatedByUsername", new TableInfo.Column("CreatedByUsername", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrders.put("UpdatedByUserId", new TableInfo.Column("UpdatedByUserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrders.put("UpdatedByUsername", new TableInfo.Column("UpdatedByUsername", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrders.put("MachineId", new TableInfo.Column("MachineId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrders.put("TenantId", new TableInfo.Column("TenantId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrders.put("sentOnline", new TableInfo.Column("sentOnline", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrders.put("fromBranchId", new TableInfo.Column("fromBranchId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsOrders.put("toBranchId", new TableInfo.Column("toBranchId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysOrders = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesOrders = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoOrders = new TableInfo("Orders", _columnsOrders, _foreignKeysOrders, _indicesOrders);
        final TableInfo _existingOrders = TableInfo.read(db, "Orders");
        if (!_infoOrders.equals(_existingOrders)) {
          return new RoomOpenHelper.ValidationResult(false, "Orders(com.quavero.stockmanager.roomdb.entities.Orders).\n"
                  + " Expected:\n" + _infoOrders + "\n"
                  + " Found:\n" + _existingOrders);
        }
        // ReferenceBarcode has 5 columns. Id is the only key column, and StkId, MainBarcode and
        // OtherBarcode are NOT NULL like the key.
        final HashMap<String, TableInfo.Column> _columnsReferenceBarcode = new HashMap<String, TableInfo.Column>(5);
        _columnsReferenceBarcode.put("Id", new TableInfo.Column("Id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReferenceBarcode.put("StkId", new TableInfo.Column("StkId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReferenceBarcode.put("MainBarcode", new TableInfo.Column("MainBarcode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReferenceBarcode.put("OtherBarcode", new TableInfo.Column("OtherBarcode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReferenceBarcode.put("TenantId", new TableInfo.Column("TenantId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReferenceBarcode = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesReferenceBarcode = new HashSet<TableInfo.Index>(1);
        // This is non-unique on OtherBarcode, mirroring the CREATE INDEX above.
        _indicesReferenceBarcode.add(new TableInfo.Index("index_ReferenceBarcode_OtherBarcode", false, Arrays.asList("OtherBarcode"), Arrays.asList("ASC")));
        final TableInfo _infoReferenceBarcode = new TableInfo("ReferenceBarcode", _columnsReferenceBarcode, _foreignKeysReferenceBarcode, _indicesReferenceBarcode);
        final TableInfo _existingReferenceBarcode = TableInfo.read(db, "ReferenceBarcode");
        if (!_infoReferenceBarcode.equals(_existingReferenceBarcode)) {
          return new RoomOpenHelper.ValidationResult(false, "ReferenceBarcode(com.quavero.stockmanager.roomdb.entities.ReferenceBarcode).\n"
                  + " Expected:\n" + _infoReferenceBarcode + "\n"
                  + " Found:\n" + _existingReferenceBarcode);
        }
        // Transactions has 22 columns. TransactionId holds key position 1 and every other column
        // 0.
        final HashMap<String, TableInfo.Column> _columnsTransactions = new HashMap<String, TableInfo.Column>(22);
        _columnsTransactions.put("TransactionId", new TableInfo.Column("TransactionId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("Barcode", new TableInfo.Column("Barcode", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("Quantity", new TableInfo.Column("Quantity", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("OrderId", new TableInfo.Column("OrderId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("CreationDate", new TableInfo.Column("CreationDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("CreationDateStr", new TableInfo.Column("CreationDateStr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("ModificationDate", new TableInfo.Column("ModificationDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("ModificationDateStr", new TableInfo.Column("ModificationDateStr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("PriceMethod", new TableInfo.Column("PriceMethod", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("SalePrice", new TableInfo.Column("SalePrice", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("SaleCurrency", new TableInfo.Column("SaleCurrency", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("TotalPrice", new TableInfo.Column("TotalPrice", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("CreatedByUserId", new TableInfo.Column("CreatedByUserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("CreatedByUsername", new TableInfo.Column("CreatedByUsername", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("UpdatedByUserId", new TableInfo.Column("UpdatedByUserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("UpdatedByUsername", new TableInfo.Column("UpdatedByUsername", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("MachineId", new TableInfo.Column("MachineId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("Reversed", new TableInfo.Column("Reversed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("TrxType", new TableInfo.Column("TrxType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("TenantId", new TableInfo.Column("TenantId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("sentOnline", new TableInfo.Column("sentOnline", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTransactions.put("trxIdentifier", new TableInfo.Column("trxIdentifier", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTransactions = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTransactions = new HashSet<TableInfo.Index>(1);
        // The unique flag true mirrors CREATE UNIQUE INDEX. The column order TransactionId,
        // Barcode, OrderId, MachineId must match the CREATE statement.
        _indicesTransactions.add(new TableInfo.Index("index_Transactions_TransactionId_Barcode_OrderId_MachineId", true, Arrays.asList("TransactionId", "Barcode", "OrderId", "MachineId"), Arrays.asList("ASC", "ASC", "ASC", "ASC")));
        final TableInfo _infoTransactions = new TableInfo("Transactions", _columnsTransactions, _foreignKeysTransactions, _indicesTransactions);
        final TableInfo _existingTransactions = TableInfo.read(db, "Transactions");
        if (!_infoTransactions.equals(_existingTransactions)) {
          return new RoomOpenHelper.ValidationResult(false, "Transactions(com.quavero.stockmanager.roomdb.entities.Transactions).\n"
                  + " Expected:\n" + _infoTransactions + "\n"
                  + " Found:\n" + _existingTransactions);
        }
        // Branch has 6 columns with BranchId as the sole key.
        final HashMap<String, TableInfo.Column> _columnsBranch = new HashMap<String, TableInfo.Column>(6);
        _columnsBranch.put("BranchId", new TableInfo.Column("BranchId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBranch.put("BranchName", new TableInfo.Column("BranchName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBranch.put("BranchType", new TableInfo.Column("BranchType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBranch.put("TenantId", new TableInfo.Column("TenantId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // sentOnline is nullable in Branch, so it passes false here, just as the CREATE statement
        // lacks NOT NULL.
        _columnsBranch.put("sentOnline", new TableInfo.Column("sentOnline", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBranch.put("BranchStatus", new TableInfo.Column("BranchStatus", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBranch = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBranch = new HashSet<TableInfo.Index>(1);
        // This is non-unique on BranchName, matching index_Branch_BranchName above.
        _indicesBranch.add(new TableInfo.Index("index_Branch_BranchName", false, Arrays.asList("BranchName"), Arrays.asList("ASC")));
        final TableInfo _infoBranch = new TableInfo("Branch", _columnsBranch, _foreignKeysBranch, _indicesBranch);
        final TableInfo _existingBranch = TableInfo.read(db, "Branch");
        if (!_infoBranch.equals(_existingBranch)) {
          return new RoomOpenHelper.ValidationResult(false, "Branch(com.quavero.stockmanager.roomdb.entities.Branch).\n"
                  + " Expected:\n" + _infoBranch + "\n"
                  + " Found:\n" + _existingBranch);
        }
        // Users has 8 columns. Status is the only NOT NULL column besides UserId.
        final HashMap<String, TableInfo.Column> _columnsUsers = new HashMap<String, TableInfo.Column>(8);
        _columnsUsers.put("UserId", new TableInfo.Column("UserId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("Username", new TableInfo.Column("Username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("Password", new TableInfo.Column("Password", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("FirstName", new TableInfo.Column("FirstName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("LastName", new TableInfo.Column("LastName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("Email", new TableInfo.Column("Email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("Status", new TableInfo.Column("Status", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUsers.put("TenantId", new TableInfo.Column("TenantId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUsers = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUsers = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUsers = new TableInfo("Users", _columnsUsers, _foreignKeysUsers, _indicesUsers);
        final TableInfo _existingUsers = TableInfo.read(db, "Users");
        if (!_infoUsers.equals(_existingUsers)) {
          return new RoomOpenHelper.ValidationResult(false, "Users(com.quavero.stockmanager.roomdb.entities.Users).\n"
                  + " Expected:\n" + _infoUsers + "\n"
                  + " Found:\n" + _existingUsers);
        }
        // NotificationMsg has 7 columns, and every column except ID is nullable.
        final HashMap<String, TableInfo.Column> _columnsNotificationMsg = new HashMap<String, TableInfo.Column>(7);
        _columnsNotificationMsg.put("ID", new TableInfo.Column("ID", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationMsg.put("Topic", new TableInfo.Column("Topic", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationMsg.put("Message", new TableInfo.Column("Message", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationMsg.put("CreationDate", new TableInfo.Column("CreationDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationMsg.put("Type", new TableInfo.Column("Type", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationMsg.put("Status", new TableInfo.Column("Status", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsNotificationMsg.put("TenantId", new TableInfo.Column("TenantId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysNotificationMsg = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesNotificationMsg = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoNotificationMsg = new TableInfo("NotificationMsg", _columnsNotificationMsg, _foreignKeysNotificationMsg, _indicesNotificationMsg);
        final TableInfo _existingNotificationMsg = TableInfo.read(db, "NotificationMsg");
        if (!_infoNotificationMsg.equals(_existingNotificationMsg)) {
          return new RoomOpenHelper.ValidationResult(false, "NotificationMsg(com.quavero.stockmanager.roomdb.entities.NotificationMsg).\n"
                  + " Expected:\n" + _infoNotificationMsg + "\n"
                  + " Found:\n" + _existingNotificationMsg);
        }
        // Machines has 24 columns, the widest table, and declares no index.
        final HashMap<String, TableInfo.Column> _columnsMachines = new HashMap<String, TableInfo.Column>(24);
        _columnsMachines.put("MachineId", new TableInfo.Column("MachineId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMachines.put("IMEI", new TableInfo.Column("IMEI", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMachines.put("MAC", new TableInfo.Column("MAC", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMachines.put("MODEL", new TableInfo.Column("MODEL", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMachines.put("Manufacture", new TableInfo.Column("Manufacture", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMachines.put("Brand", new TableInfo.Column("Brand", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // SDK is the only Machines column besides the key that must be NOT NULL in the file.
        _columnsMachines.put("SDK", new TableInfo.Column("SDK", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMachines.put("FINGERPRINT", new TableInfo.Column("FINGERPRINT", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMachines.put("VersionCode", new TableInfo.Column("VersionCode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMachines.put("CreatedByUserId", new TableInfo.Column("CreatedByUserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMachines.put("CreatedByUsername", new TableInfo.Column("CreatedByUsername", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMachines.put("UpdatedByUserId", new TableInfo.Column("UpdatedByUserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMachines.put("UpdatedByUsername", new TableInfo.Column("UpdatedByUsername", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMachines.put("CreationDate", new TableInfo.Column("CreationDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMachines.put("CreationDateStr", new TableInfo.Column("CreationDateStr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMachines.put("UpdateDate", new TableInfo.Column("UpdateDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMachines.put("LastLoginDate", new TableInfo.Column("LastLoginDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMachines.put("LastLoginDateStr", new TableInfo.Column("LastLoginDateStr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMachines.put("UpdateDateStr", new TableInfo.Column("UpdateDateStr", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMachines.put("Status", new TableInfo.Column("Status", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMachines.put("DeviceToken", new TableInfo.Column("DeviceToken", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMachines.put("TenantId", new TableInfo.Column("TenantId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMachines.put("BranchId", new TableInfo.Column("BranchId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMachines.put("sentOnline", new TableInfo.Column("sentOnline", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMachines = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMachines = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMachines = new TableInfo("Machines", _columnsMachines, _foreignKeysMachines, _indicesMachines);
        final TableInfo _existingMachines = TableInfo.read(db, "Machines");
        if (!_infoMachines.equals(_existingMachines)) {
          return new RoomOpenHelper.ValidationResult(false, "Machines(com.quavero.stockmanager.roomdb.entities.Machines).\n"
                  + " Expected:\n" + _infoMachines + "\n"
                  + " Found:\n" + _existingMachines);
        }
        // UserClaims has 4 columns with UserClaimId as the key, and UserId is nullable.
        final HashMap<String, TableInfo.Column> _columnsUserClaims = new HashMap<String, TableInfo.Column>(4);
        _columnsUserClaims.put("UserClaimId", new TableInfo.Column("UserClaimId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserClaims.put("UserId", new TableInfo.Column("UserId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserClaims.put("UserClaimValue", new TableInfo.Column("UserClaimValue", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserClaims.put("TenantId", new TableInfo.Column("TenantId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserClaims = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserClaims = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoUserClaims = new TableInfo("UserClaims", _columnsUserClaims, _foreignKeysUserClaims, _indicesUserClaims);
        final TableInfo _existingUserClaims = TableInfo.read(db, "UserClaims");
        if (!_infoUserClaims.equals(_existingUserClaims)) {
          return new RoomOpenHelper.ValidationResult(false, "UserClaims(com.quavero.stockmanager.roomdb.entities.UserClaims).\n"
                  + " Expected:\n" + _infoUserClaims + "\n"
                  + " Found:\n" + _existingUserClaims);
        }
        // Tenant has 4 columns. The unique IMEI index below is part of its expected shape.
        final HashMap<String, TableInfo.Column> _columnsTenant = new HashMap<String, TableInfo.Column>(4);
        _columnsTenant.put("TenantId", new TableInfo.Column("TenantId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTenant.put("TenantName", new TableInfo.Column("TenantName", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTenant.put("Domain", new TableInfo.Column("Domain", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsTenant.put("IMEI", new TableInfo.Column("IMEI", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTenant = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTenant = new HashSet<TableInfo.Index>(1);
        // The unique flag true must match CREATE UNIQUE INDEX on Tenant(IMEI), or validation
        // fails.
        _indicesTenant.add(new TableInfo.Index("index_Tenant_IMEI", true, Arrays.asList("IMEI"), Arrays.asList("ASC")));
        final TableInfo _infoTenant = new TableInfo("Tenant", _columnsTenant, _foreignKeysTenant, _indicesTenant);
        final TableInfo _existingTenant = TableInfo.read(db, "Tenant");
        if (!_infoTenant.equals(_existingTenant)) {
          return new RoomOpenHelper.ValidationResult(false, "Tenant(com.quavero.stockmanager.roomdb.entities.Tenant).\n"
                  + " Expected:\n" + _infoTenant + "\n"
                  + " Found:\n" + _existingTenant);
        }
        // ProductsSync has 6 columns. The two record counters are NOT NULL integers.
        final HashMap<String, TableInfo.Column> _columnsProductsSync = new HashMap<String, TableInfo.Column>(6);
        _columnsProductsSync.put("SyncId", new TableInfo.Column("SyncId", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductsSync.put("ProcessedRecords", new TableInfo.Column("ProcessedRecords", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductsSync.put("TotalRecords", new TableInfo.Column("TotalRecords", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductsSync.put("LastSyncDate", new TableInfo.Column("LastSyncDate", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductsSync.put("TenantId", new TableInfo.Column("TenantId", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsProductsSync.put("SyncType", new TableInfo.Column("SyncType", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysProductsSync = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesProductsSync = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoProductsSync = new TableInfo("ProductsSync", _columnsProductsSync, _foreignKeysProductsSync, _indicesProductsSync);
        final TableInfo _existingProductsSync = TableInfo.read(db, "ProductsSync");
        if (!_infoProductsSync.equals(_existingProductsSync)) {
          return new RoomOpenHelper.ValidationResult(false, "ProductsSync(com.quavero.stockmanager.roomdb.entities.ProductsSync).\n"
                  + " Expected:\n" + _infoProductsSync + "\n"
                  + " Found:\n" + _existingProductsSync);
        }
        // This is reached only when all eleven tables matched. A valid result carries no message.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "6f998c25969077946dfaec9af564ccaa", "8066809b6b181ed4db1d0098173e65b7");
    // Builds the SQLite configuration from the context and file name in config and installs the
    // RoomOpenHelper as its callback. Create, upgrade and open events for the file then reach the
    // delegate above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context)
        .name(config.name)
        .callback(_openCallback)
        .build();
    // The factory chosen when the database was built creates the helper that is returned.
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  // The tracker watches the eleven tables listed by name. There are no FTS shadow tables or views,
  // so both maps are empty. A table left out of this list cannot be observed through the tracker.
  @Override
  public InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "Inventory","Orders","ReferenceBarcode","Transactions","Branch","Users","NotificationMsg","Machines","UserClaims","Tenant","ProductsSync");
  }

  @Override
  public void clearAllTables() {
    // Rejects calls from the main thread unless the database was built to allow main-thread
    // queries.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    // All deletes run in one transaction, so a failure part way leaves no table half cleared.
    // setTransactionSuccessful is reached only after the last delete succeeds.
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Inventory`");
      _db.execSQL("DELETE FROM `Orders`");
      _db.execSQL("DELETE FROM `ReferenceBarcode`");
      _db.execSQL("DELETE FROM `Transactions`");
      _db.execSQL("DELETE FROM `Branch`");
      _db.execSQL("DELETE FROM `Users`");
      _db.execSQL("DELETE FROM `NotificationMsg`");
      _db.execSQL("DELETE FROM `Machines`");
      _db.execSQL("DELETE FROM `UserClaims`");
      _db.execSQL("DELETE FROM `Tenant`");
      _db.execSQL("DELETE FROM `ProductsSync`");
      super.setTransactionSuccessful();
    } finally {
      // endTransaction runs in finally. It commits if the success flag was set and rolls back
      // otherwise. The checkpoint and VACUUM after it run in both cases.
      super.endTransaction();
      // A FULL WAL checkpoint writes logged pages back into the main file before compaction. The
      // returned cursor is closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite refuses VACUUM inside a transaction. It is skipped while a caller's outer
      // transaction is still open on this connection.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  // No auto-migrations are declared, so an empty list is returned whatever specs are passed in.
  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    return Arrays.asList();
  }

  // No AutoMigrationSpec classes are required, so the builder needs to supply none.
  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    return new HashSet<Class<? extends AutoMigrationSpec>>();
  }

  // Maps each DAO interface to the converter classes its implementation reports needing. The base
  // class uses this to check that each required type converter was supplied.
  @Override
  public Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // SyncEventDao is paired with OrderDaoImpl's list, the same class that syncEventDao()
    // instantiates.
    _typeConvertersMap.put(SyncEventDao.class, OrderDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(TransactionDao.class, TransactionDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ReferenceBarcodeDao.class, ReferenceBarcodeDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(InventoryDao.class, InventoryDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(BranchDao.class, BranchDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(UserDao.class, UserDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(NotificationDao.class, NotificationDaoImpl.getRequiredConverters());
    // StockDao is paired with MachineDaoImpl's list, matching the class that stockDao() creates.
    _typeConvertersMap.put(StockDao.class, MachineDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(UserClaimDao.class, UserClaimDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(TenantDao.class, TenantDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(ProductSyncDao.class, ProductSyncDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  // Uses double-checked lazy creation. The fast path returns the cached DAO without locking.
  // Otherwise the field is rechecked under the lock, so two racing threads still create only one
  // OrderDaoImpl.
  @Override
  public SyncEventDao syncEventDao() {
    if (_syncEventDao != null) {
      return _syncEventDao;
    } else {
      // Every getter locks the same monitor, this, so creating different DAOs at the same time is
      // serialized.
      synchronized(this) {
        if(_syncEventDao == null) {
          // Each DAO is constructed with this database instance.
          _syncEventDao = new OrderDaoImpl(this);
        }
        return _syncEventDao;
      }
    }
  }

  // Uses the same lazy pattern and returns one shared TransactionDaoImpl.
  @Override
  public TransactionDao transactionDao() {
    if (_transactionDao != null) {
      return _transactionDao;
    } else {
      synchronized(this) {
        if(_transactionDao == null) {
          _transactionDao = new TransactionDaoImpl(this);
        }
        return _transactionDao;
      }
    }
  }

  // Creates ReferenceBarcodeDaoImpl on first call and returns the cached instance afterwards.
  @Override
  public ReferenceBarcodeDao referenceBarcodeDao() {
    if (_referenceBarcodeDao != null) {
      return _referenceBarcodeDao;
    } else {
      synchronized(this) {
        if(_referenceBarcodeDao == null) {
          _referenceBarcodeDao = new ReferenceBarcodeDaoImpl(this);
        }
        return _referenceBarcodeDao;
      }
    }
  }

  // Creates InventoryDaoImpl on first call and returns the cached instance afterwards.
  @Override
  public InventoryDao inventoryDao() {
    if (_inventoryDao != null) {
      return _inventoryDao;
    } else {
      synchronized(this) {
        if(_inventoryDao == null) {
          _inventoryDao = new InventoryDaoImpl(this);
        }
        return _inventoryDao;
      }
    }
  }

  // Creates BranchDaoImpl at most once, guarded by the shared monitor.
  @Override
  public BranchDao branchDao() {
    if (_branchDao != null) {
      return _branchDao;
    } else {
      synchronized(this) {
        if(_branchDao == null) {
          _branchDao = new BranchDaoImpl(this);
        }
        return _branchDao;
      }
    }
  }

  // Creates UserDaoImpl at most once, guarded by the shared monitor.
  @Override
  public UserDao userDao() {
    if (_userDao != null) {
      return _userDao;
    } else {
      synchronized(this) {
        if(_userDao == null) {
          _userDao = new UserDaoImpl(this);
        }
        return _userDao;
      }
    }
  }

  // Creates NotificationDaoImpl once and returns it to every caller.
  @Override
  public NotificationDao notificationDao() {
    if (_notificationDao != null) {
      return _notificationDao;
    } else {
      synchronized(this) {
        if(_notificationDao == null) {
          _notificationDao = new NotificationDaoImpl(this);
        }
        return _notificationDao;
      }
    }
  }

  // Returns a MachineDaoImpl typed as StockDao, built once and cached in _stockDao.
  @Override
  public StockDao stockDao() {
    if (_stockDao != null) {
      return _stockDao;
    } else {
      synchronized(this) {
        if(_stockDao == null) {
          _stockDao = new MachineDaoImpl(this);
        }
        return _stockDao;
      }
    }
  }

  // Creates UserClaimDaoImpl once and returns it to every caller.
  @Override
  public UserClaimDao userClaimDao() {
    if (_userClaimDao != null) {
      return _userClaimDao;
    } else {
      synchronized(this) {
        if(_userClaimDao == null) {
          _userClaimDao = new UserClaimDaoImpl(this);
        }
        return _userClaimDao;
      }
    }
  }

  // Creates TenantDaoImpl lazily under the shared lock.
  @Override
  public TenantDao tenantDao() {
    if (_tenantDao != null) {
      return _tenantDao;
    } else {
      synchronized(this) {
        if(_tenantDao == null) {
          _tenantDao = new TenantDaoImpl(this);
        }
        return _tenantDao;
      }
    }
  }

  // Creates ProductSyncDaoImpl lazily under the shared lock.
  @Override
  public ProductSyncDao productSyncDao() {
    if (_productSyncDao != null) {
      return _productSyncDao;
    } else {
      synchronized(this) {
        if(_productSyncDao == null) {
          _productSyncDao = new ProductSyncDaoImpl(this);
        }
        return _productSyncDao;
      }
    }
  }
}
