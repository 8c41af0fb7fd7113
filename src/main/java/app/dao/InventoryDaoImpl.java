/*
 * Stores and reads the Inventory table through Room on SQLite, keyed by tenant plus the GOID,
 * DEPSTK, StkId and GONAME columns. The constructor builds one insert adapter and three reusable
 * DELETE/UPDATE statements, all bound to the same RoomDatabase. Each write binds its arguments,
 * then runs inside a begin/setSuccessful/end transaction, so it either commits fully or rolls
 * back. Each read acquires a pooled RoomSQLiteQuery, opens a cursor, maps every row into an
 * Inventory or a String, and closes the cursor and releases the query in a finally block. Dates go
 * to and from text through DateFormats, and the sentOnline boolean is stored as 0 or 1.
 */
package app.dao;

import android.database.Cursor;

import com.quavero.stockmanager.roomdb.entities.Inventory;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;

import app.model2.DateFormats;

import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Room DAO implementation (SQLite).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class InventoryDaoImpl implements InventoryDao {
  // Shared by every method here: it runs each query and owns each transaction, and all the
  // statements and adapters below are built against it.
  public final RoomDatabase database;

  // Writes whole Inventory rows for insertInventory and replaceInventory. Its SQL and bind order
  // are fixed in the constructor.
  public final EntityInsertionAdapter<Inventory> inventoryInsertAdapter;

  // Reusable compiled DELETE for all rows of one tenant, used only by deleteByTenant. It must be
  // acquired before binding and released afterwards.
  public final SharedSQLiteStatement deleteByTenantStatement;

  // Reusable compiled DELETE for one row, matched on four keys, used only by deleteInventory.
  public final SharedSQLiteStatement deleteItemStatement;

  // Reusable compiled UPDATE that sets the sentOnline flag, used only by updateStock.
  public final SharedSQLiteStatement updateSentOnlineStatement;

  // Builds every statement and adapter once, against the given database. The SQL is only compiled
  // when a statement is first acquired or run.
  public InventoryDaoImpl(RoomDatabase database) {
    this.database = database;
    this.inventoryInsertAdapter =
    new EntityInsertionAdapter<Inventory>(database) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE makes SQLite delete any existing row that conflicts with the new one
        // on a uniqueness constraint, then insert the new row. Re-inserting an item therefore
        // overwrites it instead of failing. The 17 placeholders follow the column list in order,
        // and bind must fill them in that same order.
        return "INSERT OR REPLACE INTO `Inventory` (`StkId`,`GOID`,`DEPSTK`,`GONAME`,`SALEPRICE`,`QIN`,`QOUT`,`bal`,`WHOLESALEPRICE`,`OrderQTY`,`OtherOrderQTY`,`TenantId`,`CreationDate`,`CreatedByUserId`,`sentOnline`,`latestTrxInfo`,`PriceCurrency`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      // Fills placeholders 1 to 17 from one entity, matching the column order in createQuery. For
      // example, index 5 is SALEPRICE and index 15 is sentOnline. Reordering either the columns or
      // the binds would silently write values into the wrong columns.
      @Override
      public void bind(SupportSQLiteStatement stmt, Inventory entity) {
        // Each String field is checked because binding a null string directly is not allowed. Null
        // fields become SQL NULL instead.
        if (entity.getStkId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, entity.getStkId());
        }
        if (entity.getGOID() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, entity.getGOID());
        }
        if (entity.getDEPSTK() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, entity.getDEPSTK());
        }
        if (entity.getGONAME() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, entity.getGONAME());
        }
        // The seven numeric fields come from primitive doubles, so they can never be null and need
        // no null check.
        stmt.bindDouble(5, entity.getSALEPRICE());
        stmt.bindDouble(6, entity.getQIN());
        stmt.bindDouble(7, entity.getQOUT());
        stmt.bindDouble(8, entity.getBal());
        stmt.bindDouble(9, entity.getWHOLESALEPRICE());
        stmt.bindDouble(10, entity.getOrderQTY());
        stmt.bindDouble(11, entity.getOtherOrderQTY());
        if (entity.getTenantId() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, entity.getTenantId());
        }
        // The creation date is stored as text in whatever form DateFormats.formatDateTime
        // produces. If that call returns null, the column is stored as NULL.
        final String _tmp = DateFormats.formatDateTime(entity.getCreationDate());
        if (_tmp == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, _tmp);
        }
        if (entity.getCreatedByUserId() == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, entity.getCreatedByUserId());
        }
        // SQLite has no boolean type, so true is stored as 1 and false as 0. getInventoryByTenant
        // filters on that 0.
        final int _tmp_1 = entity.isSentOnline() ? 1 : 0;
        stmt.bindLong(15, _tmp_1);
        if (entity.getLatestTrxInfo() == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, entity.getLatestTrxInfo());
        }
        if (entity.getPriceCurrency() == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, entity.getPriceCurrency());
        }
      }
    };
    // Tenant-wide delete. SQLite table names are case-insensitive, so "inventory" here names the
    // same table as "Inventory" in the insert.
    this.deleteByTenantStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM inventory Where (TenantId= ?)";
        return _query;
      }
    };
    // Deletes a row only when all four of TenantId, StkId, GOID and DEPSTK equal the bound values.
    // The placeholders are numbered in that order.
    this.deleteItemStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM inventory Where (TenantId= ?) and (StkId=?) and (GOID=?) and (DEPSTK=?)";
        return _query;
      }
    };
    // Changes only the sentOnline column. A row is hit only if its GOID, DEPSTK, GONAME and
    // TenantId all match the placeholders 2 to 5, which are bound in that order.
    this.updateSentOnlineStatement = new SharedSQLiteStatement(database) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Inventory SET sentOnline = ? WHERE (GOID = ?) and (DEPSTK = ?) and (GONAME = ?) and (TenantId= ?)";
        return _query;
      }
    };
  }

  // Returns an empty list because no converter class is involved. Dates are converted inline
  // through DateFormats, and booleans through 0/1.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  // Removes every row whose TenantId equals tenantid. Passing null binds NULL, and "TenantId =
  // NULL" is never true in SQL, so a null tenant deletes nothing.
  @Override
  public void deleteByTenant(String tenantid) {
    // Room's check that this blocking call is not made from inside a suspending transaction.
    database.assertNotSuspendingTransaction();
    // Takes the shared compiled statement. It must be released in the finally block below, or
    // later callers cannot reuse it.
    final SupportSQLiteStatement _stmt = deleteByTenantStatement.acquire();
    int _argIndex = 1;
    if (tenantid == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, tenantid);
    }
    // The delete runs in its own transaction, which commits only after setTransactionSuccessful.
    // If the statement throws, endTransaction rolls the delete back.
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      // The transaction is ended before the statement is released, and both happen even when
      // executeUpdateDelete throws.
      database.endTransaction();
      deleteByTenantStatement.release(_stmt);
    }
  }

  // Lists each distinct DEPSTK value for a tenant. There is no ORDER BY, so the order is whatever
  // SQLite returns. A null tenant matches no rows, which gives an empty list.
  @Override
  public List<String> listCodesByTenant(String TenantId) {
    // DISTINCT folds duplicate DEPSTK values into one. For example, three rows with "A", "A" and
    // "B" yield ["A", "B"]. SQLite also folds all NULL DEPSTK values into a single null entry.
    final String _sql = "SELECT distinct DEPSTK FROM  Inventory WHERE (TenantId= ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (TenantId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, TenantId);
    }
    database.assertNotSuspendingTransaction();
    // Opens a cursor over the bound query. It stays open until the finally block closes it.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // getCount only pre-sizes the list. Rows are still added one by one in the loop.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        // The only result column is index 0. A NULL cell is kept as a null element rather than
        // skipped.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      // The cursor is closed first and then the pooled query is released, even when reading
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Returns every row whose GOID equals key and whose TenantId equals TenantId, in any DEPSTK. If
  // either argument is null, the result is an empty list.
  @Override
  public List<Inventory> getInventoryByTenantAndKey(String key, String TenantId) {
    // The placeholder order is GOID first, then TenantId. The bind order below follows it: key
    // goes to 1, TenantId goes to 2.
    final String _sql = "SELECT * FROM  Inventory WHERE (GOID = ?) and (TenantId= ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    _argIndex = 2;
    if (TenantId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, TenantId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop, and reused for every row. If
      // any named column is missing from the result, getColumnIndexOrThrow throws before any row
      // is read.
      final int _cursorIndexOfStkId = CursorUtil.getColumnIndexOrThrow(_cursor, "StkId");
      final int _cursorIndexOfGOID = CursorUtil.getColumnIndexOrThrow(_cursor, "GOID");
      final int _cursorIndexOfDEPSTK = CursorUtil.getColumnIndexOrThrow(_cursor, "DEPSTK");
      final int _cursorIndexOfGONAME = CursorUtil.getColumnIndexOrThrow(_cursor, "GONAME");
      final int _cursorIndexOfSALEPRICE = CursorUtil.getColumnIndexOrThrow(_cursor, "SALEPRICE");
      final int _cursorIndexOfQIN = CursorUtil.getColumnIndexOrThrow(_cursor, "QIN");
      final int _cursorIndexOfQOUT = CursorUtil.getColumnIndexOrThrow(_cursor, "QOUT");
      final int _cursorIndexOfBal = CursorUtil.getColumnIndexOrThrow(_cursor, "bal");
      final int _cursorIndexOfWHOLESALEPRICE = CursorUtil.getColumnIndexOrThrow(_cursor, "WHOLESALEPRICE");
      final int _cursorIndexOfOrderQTY = CursorUtil.getColumnIndexOrThrow(_cursor, "OrderQTY");
      final int _cursorIndexOfOtherOrderQTY = CursorUtil.getColumnIndexOrThrow(_cursor, "OtherOrderQTY");
      final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "TenantId");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "CreationDate");
      final int _cursorIndexOfCreatedByUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "CreatedByUserId");
      final int _cursorIndexOfSentOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "sentOnline");
      final int _cursorIndexOfLatestTrxInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "latestTrxInfo");
      final int _cursorIndexOfPriceCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "PriceCurrency");
      // Empty when no row matches. Such a list is never null.
      final List<Inventory> _result = new ArrayList<Inventory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Inventory _item;
        final String _tmpStkId;
        if (_cursor.isNull(_cursorIndexOfStkId)) {
          _tmpStkId = null;
        } else {
          _tmpStkId = _cursor.getString(_cursorIndexOfStkId);
        }
        final String _tmpGOID;
        if (_cursor.isNull(_cursorIndexOfGOID)) {
          _tmpGOID = null;
        } else {
          _tmpGOID = _cursor.getString(_cursorIndexOfGOID);
        }
        final String _tmpDEPSTK;
        if (_cursor.isNull(_cursorIndexOfDEPSTK)) {
          _tmpDEPSTK = null;
        } else {
          _tmpDEPSTK = _cursor.getString(_cursorIndexOfDEPSTK);
        }
        final String _tmpGONAME;
        if (_cursor.isNull(_cursorIndexOfGONAME)) {
          _tmpGONAME = null;
        } else {
          _tmpGONAME = _cursor.getString(_cursorIndexOfGONAME);
        }
        final double _tmpSALEPRICE;
        // The numeric columns are read without an isNull check, because the entity holds primitive
        // doubles.
        _tmpSALEPRICE = _cursor.getDouble(_cursorIndexOfSALEPRICE);
        final double _tmpQIN;
        _tmpQIN = _cursor.getDouble(_cursorIndexOfQIN);
        final double _tmpQOUT;
        _tmpQOUT = _cursor.getDouble(_cursorIndexOfQOUT);
        final double _tmpBal;
        _tmpBal = _cursor.getDouble(_cursorIndexOfBal);
        final double _tmpWHOLESALEPRICE;
        _tmpWHOLESALEPRICE = _cursor.getDouble(_cursorIndexOfWHOLESALEPRICE);
        final double _tmpOrderQTY;
        _tmpOrderQTY = _cursor.getDouble(_cursorIndexOfOrderQTY);
        final String _tmpTenantId;
        if (_cursor.isNull(_cursorIndexOfTenantId)) {
          _tmpTenantId = null;
        } else {
          _tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
        }
        final Date _tmpCreationDate;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfCreationDate);
        }
        // The text read from CreationDate, possibly null, is turned back into a Date by
        // DateFormats.parseDateTime. This is the inverse step of the formatDateTime call in bind.
        _tmpCreationDate = DateFormats.parseDateTime(_tmp);
        final String _tmpCreatedByUserId;
        if (_cursor.isNull(_cursorIndexOfCreatedByUserId)) {
          _tmpCreatedByUserId = null;
        } else {
          _tmpCreatedByUserId = _cursor.getString(_cursorIndexOfCreatedByUserId);
        }
        final boolean _tmpSentOnline;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSentOnline);
        // Any nonzero stored value counts as true. For example, 1 or 2 gives true, and 0 gives
        // false.
        _tmpSentOnline = _tmp_1 != 0;
        final String _tmpPriceCurrency;
        if (_cursor.isNull(_cursorIndexOfPriceCurrency)) {
          _tmpPriceCurrency = null;
        } else {
          _tmpPriceCurrency = _cursor.getString(_cursorIndexOfPriceCurrency);
        }
        // The constructor takes 15 of the 17 columns, in this fixed order. OtherOrderQTY and
        // latestTrxInfo are not among its parameters and are filled in just below.
        _item = new Inventory(_tmpStkId,_tmpGOID,_tmpDEPSTK,_tmpGONAME,_tmpSALEPRICE,_tmpQIN,_tmpQOUT,_tmpBal,_tmpWHOLESALEPRICE,_tmpOrderQTY,_tmpTenantId,_tmpCreationDate,_tmpCreatedByUserId,_tmpSentOnline,_tmpPriceCurrency);
        final double _tmpOtherOrderQTY;
        _tmpOtherOrderQTY = _cursor.getDouble(_cursorIndexOfOtherOrderQTY);
        // OtherOrderQTY and latestTrxInfo are applied through setters after construction. Without
        // these calls, the entity would keep whatever defaults its constructor sets for them.
        _item.setOtherOrderQTY(_tmpOtherOrderQTY);
        final String _tmpLatestTrxInfo;
        if (_cursor.isNull(_cursorIndexOfLatestTrxInfo)) {
          _tmpLatestTrxInfo = null;
        } else {
          _tmpLatestTrxInfo = _cursor.getString(_cursorIndexOfLatestTrxInfo);
        }
        _item.setLatestTrxInfo(_tmpLatestTrxInfo);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Returns the greatest CreationDate among the tenant's rows, parsed back into a Date.
  @Override
  public Date getLastUpdated(String tenantId) {
    // CreationDate is stored as text, so MAX compares strings and picks the greatest one. For
    // example, MAX("10", "9") is "9". The result follows date order only as far as the DateFormats
    // text sorts that way.
    final String _sql = "SELECT Max(CreationDate) FROM  inventory Where (TenantId= ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (tenantId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tenantId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final Date _result;
      // An aggregate query without GROUP BY returns exactly one row even when no row matches, with
      // NULL in that case. So this branch is taken, and parseDateTime receives null whenever the
      // tenant has no rows or is null.
      if(_cursor.moveToFirst()) {
        final String _tmp;
        if (_cursor.isNull(0)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(0);
        }
        // Uses the same text-to-Date conversion that the entity reads use, so a value written by
        // bind can be read back here.
        _result = DateFormats.parseDateTime(_tmp);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Writes any number of entities in one transaction. If one insert throws, the earlier ones in
  // the same call are rolled back too. An empty call commits a transaction with no changes.
  @Override
  public void insertInventory(Inventory... inventory) {
    database.assertNotSuspendingTransaction();
    // The transaction spans the whole array, so each row does not pay for its own commit.
    database.beginTransaction();
    try {
      // Runs the INSERT OR REPLACE once per entity, in array order. For two entities that conflict
      // with each other, the later one is the one left in the table.
      inventoryInsertAdapter.insert(inventory);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  // Sets sentOnline on the rows that match GOID, DEPSTK, GONAME and TenantId. Calling it with true
  // takes those rows out of getInventoryByTenant's results, and calling it with false brings them
  // back in. If any key is null, no row can match.
  @Override
  public void updateStock(String GOID, String DEPSTK, String GONAME, boolean sentOnline,
      String TenantId) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateSentOnlineStatement.acquire();
    int _argIndex = 1;
    // The flag goes to placeholder 1 as 1 or 0, using the same encoding bind uses for sentOnline.
    final int _tmp = sentOnline ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    // Placeholders 2 to 5 take GOID, DEPSTK, GONAME and TenantId in exactly the order of the WHERE
    // clause. Swapping two arguments here would match different rows.
    if (GOID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, GOID);
    }
    _argIndex = 3;
    if (DEPSTK == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, DEPSTK);
    }
    _argIndex = 4;
    if (GONAME == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, GONAME);
    }
    _argIndex = 5;
    if (TenantId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, TenantId);
    }
    // The update runs in its own transaction, so a failure leaves every flag unchanged. The
    // statement is released only after the transaction ends.
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateSentOnlineStatement.release(_stmt);
    }
  }

  // Returns the rows that match all three of goid, depstk and tenantId. This is the same filter
  // and mapping that getInventoryByCriteria uses.
  @Override
  public List<Inventory> getInventoryByKeys(String goid, String depstk, String tenantId) {
    // The bind order is GOID, then DEPSTK, then TenantId. A null in any of the three yields an
    // empty list.
    final String _sql = "SELECT * FROM  Inventory WHERE (GOID = ?) and (DEPSTK = ?) and (TenantId= ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (goid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, goid);
    }
    _argIndex = 2;
    if (depstk == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, depstk);
    }
    _argIndex = 3;
    if (tenantId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tenantId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // The column positions are resolved by name, so the mapping does not depend on the column
      // order that SELECT * returns.
      final int _cursorIndexOfStkId = CursorUtil.getColumnIndexOrThrow(_cursor, "StkId");
      final int _cursorIndexOfGOID = CursorUtil.getColumnIndexOrThrow(_cursor, "GOID");
      final int _cursorIndexOfDEPSTK = CursorUtil.getColumnIndexOrThrow(_cursor, "DEPSTK");
      final int _cursorIndexOfGONAME = CursorUtil.getColumnIndexOrThrow(_cursor, "GONAME");
      final int _cursorIndexOfSALEPRICE = CursorUtil.getColumnIndexOrThrow(_cursor, "SALEPRICE");
      final int _cursorIndexOfQIN = CursorUtil.getColumnIndexOrThrow(_cursor, "QIN");
      final int _cursorIndexOfQOUT = CursorUtil.getColumnIndexOrThrow(_cursor, "QOUT");
      final int _cursorIndexOfBal = CursorUtil.getColumnIndexOrThrow(_cursor, "bal");
      final int _cursorIndexOfWHOLESALEPRICE = CursorUtil.getColumnIndexOrThrow(_cursor, "WHOLESALEPRICE");
      final int _cursorIndexOfOrderQTY = CursorUtil.getColumnIndexOrThrow(_cursor, "OrderQTY");
      final int _cursorIndexOfOtherOrderQTY = CursorUtil.getColumnIndexOrThrow(_cursor, "OtherOrderQTY");
      final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "TenantId");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "CreationDate");
      final int _cursorIndexOfCreatedByUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "CreatedByUserId");
      final int _cursorIndexOfSentOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "sentOnline");
      final int _cursorIndexOfLatestTrxInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "latestTrxInfo");
      final int _cursorIndexOfPriceCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "PriceCurrency");
      // The list's capacity follows the cursor's row count, and it stays empty when nothing
      // matches.
      final List<Inventory> _result = new ArrayList<Inventory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Inventory _item;
        final String _tmpStkId;
        if (_cursor.isNull(_cursorIndexOfStkId)) {
          _tmpStkId = null;
        } else {
          _tmpStkId = _cursor.getString(_cursorIndexOfStkId);
        }
        final String _tmpGOID;
        if (_cursor.isNull(_cursorIndexOfGOID)) {
          _tmpGOID = null;
        } else {
          _tmpGOID = _cursor.getString(_cursorIndexOfGOID);
        }
        final String _tmpDEPSTK;
        if (_cursor.isNull(_cursorIndexOfDEPSTK)) {
          _tmpDEPSTK = null;
        } else {
          _tmpDEPSTK = _cursor.getString(_cursorIndexOfDEPSTK);
        }
        final String _tmpGONAME;
        if (_cursor.isNull(_cursorIndexOfGONAME)) {
          _tmpGONAME = null;
        } else {
          _tmpGONAME = _cursor.getString(_cursorIndexOfGONAME);
        }
        final double _tmpSALEPRICE;
        _tmpSALEPRICE = _cursor.getDouble(_cursorIndexOfSALEPRICE);
        final double _tmpQIN;
        _tmpQIN = _cursor.getDouble(_cursorIndexOfQIN);
        final double _tmpQOUT;
        _tmpQOUT = _cursor.getDouble(_cursorIndexOfQOUT);
        final double _tmpBal;
        _tmpBal = _cursor.getDouble(_cursorIndexOfBal);
        final double _tmpWHOLESALEPRICE;
        _tmpWHOLESALEPRICE = _cursor.getDouble(_cursorIndexOfWHOLESALEPRICE);
        final double _tmpOrderQTY;
        _tmpOrderQTY = _cursor.getDouble(_cursorIndexOfOrderQTY);
        final String _tmpTenantId;
        if (_cursor.isNull(_cursorIndexOfTenantId)) {
          _tmpTenantId = null;
        } else {
          _tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
        }
        final Date _tmpCreationDate;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfCreationDate);
        }
        _tmpCreationDate = DateFormats.parseDateTime(_tmp);
        final String _tmpCreatedByUserId;
        if (_cursor.isNull(_cursorIndexOfCreatedByUserId)) {
          _tmpCreatedByUserId = null;
        } else {
          _tmpCreatedByUserId = _cursor.getString(_cursorIndexOfCreatedByUserId);
        }
        final boolean _tmpSentOnline;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSentOnline);
        // sentOnline is decoded from 0 or 1 back into a boolean, the reverse of the insert
        // adapter's encoding.
        _tmpSentOnline = _tmp_1 != 0;
        final String _tmpPriceCurrency;
        if (_cursor.isNull(_cursorIndexOfPriceCurrency)) {
          _tmpPriceCurrency = null;
        } else {
          _tmpPriceCurrency = _cursor.getString(_cursorIndexOfPriceCurrency);
        }
        // The constructor arguments follow the same order as in the other row mappings.
        // OtherOrderQTY and latestTrxInfo are set separately just after.
        _item = new Inventory(_tmpStkId,_tmpGOID,_tmpDEPSTK,_tmpGONAME,_tmpSALEPRICE,_tmpQIN,_tmpQOUT,_tmpBal,_tmpWHOLESALEPRICE,_tmpOrderQTY,_tmpTenantId,_tmpCreationDate,_tmpCreatedByUserId,_tmpSentOnline,_tmpPriceCurrency);
        final double _tmpOtherOrderQTY;
        _tmpOtherOrderQTY = _cursor.getDouble(_cursorIndexOfOtherOrderQTY);
        _item.setOtherOrderQTY(_tmpOtherOrderQTY);
        final String _tmpLatestTrxInfo;
        if (_cursor.isNull(_cursorIndexOfLatestTrxInfo)) {
          _tmpLatestTrxInfo = null;
        } else {
          _tmpLatestTrxInfo = _cursor.getString(_cursorIndexOfLatestTrxInfo);
        }
        _item.setLatestTrxInfo(_tmpLatestTrxInfo);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Lists the distinct DEPSTK values that hold the given GOID for a tenant. It narrows
  // listCodesByTenant with one more condition.
  @Override
  public List<String> listCodesByTenantAndKey(String goid, String tenantId) {
    // GOID is bound to placeholder 1 and TenantId to placeholder 2. DISTINCT collapses repeated
    // DEPSTK values, including NULLs, into one entry each.
    final String _sql = "SELECT distinct DEPSTK FROM  Inventory WHERE (GOID = ?) and (TenantId= ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (goid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, goid);
    }
    _argIndex = 2;
    if (tenantId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tenantId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Each row carries one column at index 0. A NULL DEPSTK appears as a null list element.
      final List<String> _result = new ArrayList<String>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final String _item;
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getString(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Deletes the rows whose four keys all equal the arguments. Note the argument order, TenantId,
  // StkId, GOID, DEPSTK, which differs from updateStock's. For example, ("t1", "s1", "g1", "d1")
  // removes only a row with exactly those four values.
  @Override
  public void deleteInventory(String TenantId, String StkId, String GOID, String DEPSTK) {
    database.assertNotSuspendingTransaction();
    // Shares one compiled statement across calls, so it is released in the finally block after the
    // transaction ends.
    final SupportSQLiteStatement _stmt = deleteItemStatement.acquire();
    int _argIndex = 1;
    if (TenantId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, TenantId);
    }
    _argIndex = 2;
    if (StkId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, StkId);
    }
    _argIndex = 3;
    if (GOID == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, GOID);
    }
    _argIndex = 4;
    if (DEPSTK == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, DEPSTK);
    }
    // The delete either commits whole or is rolled back when executeUpdateDelete throws. When
    // nothing matches, it commits with zero rows changed.
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteItemStatement.release(_stmt);
    }
  }

  // Returns only the tenant's rows whose sentOnline is stored as 0. These are rows inserted with
  // false, or reset to false by updateStock. The parameter named key holds the tenant id.
  @Override
  public List<Inventory> getInventoryByTenant(String key) {
    // sentOnline=0 leaves out every row that stores a nonzero flag. For example, a row written
    // with true (1) is excluded until updateStock writes false.
    final String _sql = "SELECT * FROM Inventory where sentOnline=0 and (TenantId= ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfStkId = CursorUtil.getColumnIndexOrThrow(_cursor, "StkId");
      final int _cursorIndexOfGOID = CursorUtil.getColumnIndexOrThrow(_cursor, "GOID");
      final int _cursorIndexOfDEPSTK = CursorUtil.getColumnIndexOrThrow(_cursor, "DEPSTK");
      final int _cursorIndexOfGONAME = CursorUtil.getColumnIndexOrThrow(_cursor, "GONAME");
      final int _cursorIndexOfSALEPRICE = CursorUtil.getColumnIndexOrThrow(_cursor, "SALEPRICE");
      final int _cursorIndexOfQIN = CursorUtil.getColumnIndexOrThrow(_cursor, "QIN");
      final int _cursorIndexOfQOUT = CursorUtil.getColumnIndexOrThrow(_cursor, "QOUT");
      final int _cursorIndexOfBal = CursorUtil.getColumnIndexOrThrow(_cursor, "bal");
      final int _cursorIndexOfWHOLESALEPRICE = CursorUtil.getColumnIndexOrThrow(_cursor, "WHOLESALEPRICE");
      final int _cursorIndexOfOrderQTY = CursorUtil.getColumnIndexOrThrow(_cursor, "OrderQTY");
      final int _cursorIndexOfOtherOrderQTY = CursorUtil.getColumnIndexOrThrow(_cursor, "OtherOrderQTY");
      final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "TenantId");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "CreationDate");
      final int _cursorIndexOfCreatedByUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "CreatedByUserId");
      final int _cursorIndexOfSentOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "sentOnline");
      final int _cursorIndexOfLatestTrxInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "latestTrxInfo");
      final int _cursorIndexOfPriceCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "PriceCurrency");
      // The mapping below mirrors the other entity reads. Every returned entity has sentOnline
      // false, because of the WHERE clause.
      final List<Inventory> _result = new ArrayList<Inventory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Inventory _item;
        final String _tmpStkId;
        if (_cursor.isNull(_cursorIndexOfStkId)) {
          _tmpStkId = null;
        } else {
          _tmpStkId = _cursor.getString(_cursorIndexOfStkId);
        }
        final String _tmpGOID;
        if (_cursor.isNull(_cursorIndexOfGOID)) {
          _tmpGOID = null;
        } else {
          _tmpGOID = _cursor.getString(_cursorIndexOfGOID);
        }
        final String _tmpDEPSTK;
        if (_cursor.isNull(_cursorIndexOfDEPSTK)) {
          _tmpDEPSTK = null;
        } else {
          _tmpDEPSTK = _cursor.getString(_cursorIndexOfDEPSTK);
        }
        final String _tmpGONAME;
        if (_cursor.isNull(_cursorIndexOfGONAME)) {
          _tmpGONAME = null;
        } else {
          _tmpGONAME = _cursor.getString(_cursorIndexOfGONAME);
        }
        final double _tmpSALEPRICE;
        _tmpSALEPRICE = _cursor.getDouble(_cursorIndexOfSALEPRICE);
        final double _tmpQIN;
        _tmpQIN = _cursor.getDouble(_cursorIndexOfQIN);
        final double _tmpQOUT;
        _tmpQOUT = _cursor.getDouble(_cursorIndexOfQOUT);
        final double _tmpBal;
        _tmpBal = _cursor.getDouble(_cursorIndexOfBal);
        final double _tmpWHOLESALEPRICE;
        _tmpWHOLESALEPRICE = _cursor.getDouble(_cursorIndexOfWHOLESALEPRICE);
        final double _tmpOrderQTY;
        _tmpOrderQTY = _cursor.getDouble(_cursorIndexOfOrderQTY);
        final String _tmpTenantId;
        if (_cursor.isNull(_cursorIndexOfTenantId)) {
          _tmpTenantId = null;
        } else {
          _tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
        }
        final Date _tmpCreationDate;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfCreationDate);
        }
        _tmpCreationDate = DateFormats.parseDateTime(_tmp);
        final String _tmpCreatedByUserId;
        if (_cursor.isNull(_cursorIndexOfCreatedByUserId)) {
          _tmpCreatedByUserId = null;
        } else {
          _tmpCreatedByUserId = _cursor.getString(_cursorIndexOfCreatedByUserId);
        }
        final boolean _tmpSentOnline;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSentOnline);
        _tmpSentOnline = _tmp_1 != 0;
        final String _tmpPriceCurrency;
        if (_cursor.isNull(_cursorIndexOfPriceCurrency)) {
          _tmpPriceCurrency = null;
        } else {
          _tmpPriceCurrency = _cursor.getString(_cursorIndexOfPriceCurrency);
        }
        // OtherOrderQTY and latestTrxInfo are again left to the setters that follow, because the
        // constructor has no slot for them.
        _item = new Inventory(_tmpStkId,_tmpGOID,_tmpDEPSTK,_tmpGONAME,_tmpSALEPRICE,_tmpQIN,_tmpQOUT,_tmpBal,_tmpWHOLESALEPRICE,_tmpOrderQTY,_tmpTenantId,_tmpCreationDate,_tmpCreatedByUserId,_tmpSentOnline,_tmpPriceCurrency);
        final double _tmpOtherOrderQTY;
        _tmpOtherOrderQTY = _cursor.getDouble(_cursorIndexOfOtherOrderQTY);
        _item.setOtherOrderQTY(_tmpOtherOrderQTY);
        final String _tmpLatestTrxInfo;
        if (_cursor.isNull(_cursorIndexOfLatestTrxInfo)) {
          _tmpLatestTrxInfo = null;
        } else {
          _tmpLatestTrxInfo = _cursor.getString(_cursorIndexOfLatestTrxInfo);
        }
        _item.setLatestTrxInfo(_tmpLatestTrxInfo);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Runs the same three-key filter as getInventoryByKeys, with GOID, DEPSTK and TenantId bound in
  // that order, and maps each row the same way.
  @Override
  public List<Inventory> getInventoryByCriteria(String goid, String depstk, String TenantId) {
    // All three conditions must hold. A null argument compares as unknown in SQL, which yields an
    // empty list.
    final String _sql = "SELECT *  FROM  Inventory WHERE (GOID = ?) and (DEPSTK = ?) and (TenantId= ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (goid == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, goid);
    }
    _argIndex = 2;
    if (depstk == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, depstk);
    }
    _argIndex = 3;
    if (TenantId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, TenantId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // The lookups throw if the table lacks any of the 17 named columns, so any change to the
      // columns must be made here and in the other three entity reads.
      final int _cursorIndexOfStkId = CursorUtil.getColumnIndexOrThrow(_cursor, "StkId");
      final int _cursorIndexOfGOID = CursorUtil.getColumnIndexOrThrow(_cursor, "GOID");
      final int _cursorIndexOfDEPSTK = CursorUtil.getColumnIndexOrThrow(_cursor, "DEPSTK");
      final int _cursorIndexOfGONAME = CursorUtil.getColumnIndexOrThrow(_cursor, "GONAME");
      final int _cursorIndexOfSALEPRICE = CursorUtil.getColumnIndexOrThrow(_cursor, "SALEPRICE");
      final int _cursorIndexOfQIN = CursorUtil.getColumnIndexOrThrow(_cursor, "QIN");
      final int _cursorIndexOfQOUT = CursorUtil.getColumnIndexOrThrow(_cursor, "QOUT");
      final int _cursorIndexOfBal = CursorUtil.getColumnIndexOrThrow(_cursor, "bal");
      final int _cursorIndexOfWHOLESALEPRICE = CursorUtil.getColumnIndexOrThrow(_cursor, "WHOLESALEPRICE");
      final int _cursorIndexOfOrderQTY = CursorUtil.getColumnIndexOrThrow(_cursor, "OrderQTY");
      final int _cursorIndexOfOtherOrderQTY = CursorUtil.getColumnIndexOrThrow(_cursor, "OtherOrderQTY");
      final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "TenantId");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "CreationDate");
      final int _cursorIndexOfCreatedByUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "CreatedByUserId");
      final int _cursorIndexOfSentOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "sentOnline");
      final int _cursorIndexOfLatestTrxInfo = CursorUtil.getColumnIndexOrThrow(_cursor, "latestTrxInfo");
      final int _cursorIndexOfPriceCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "PriceCurrency");
      final List<Inventory> _result = new ArrayList<Inventory>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Inventory _item;
        final String _tmpStkId;
        if (_cursor.isNull(_cursorIndexOfStkId)) {
          _tmpStkId = null;
        } else {
          _tmpStkId = _cursor.getString(_cursorIndexOfStkId);
        }
        final String _tmpGOID;
        if (_cursor.isNull(_cursorIndexOfGOID)) {
          _tmpGOID = null;
        } else {
          _tmpGOID = _cursor.getString(_cursorIndexOfGOID);
        }
        final String _tmpDEPSTK;
        if (_cursor.isNull(_cursorIndexOfDEPSTK)) {
          _tmpDEPSTK = null;
        } else {
          _tmpDEPSTK = _cursor.getString(_cursorIndexOfDEPSTK);
        }
        final String _tmpGONAME;
        if (_cursor.isNull(_cursorIndexOfGONAME)) {
          _tmpGONAME = null;
        } else {
          _tmpGONAME = _cursor.getString(_cursorIndexOfGONAME);
        }
        final double _tmpSALEPRICE;
        _tmpSALEPRICE = _cursor.getDouble(_cursorIndexOfSALEPRICE);
        final double _tmpQIN;
        _tmpQIN = _cursor.getDouble(_cursorIndexOfQIN);
        final double _tmpQOUT;
        _tmpQOUT = _cursor.getDouble(_cursorIndexOfQOUT);
        final double _tmpBal;
        _tmpBal = _cursor.getDouble(_cursorIndexOfBal);
        final double _tmpWHOLESALEPRICE;
        _tmpWHOLESALEPRICE = _cursor.getDouble(_cursorIndexOfWHOLESALEPRICE);
        final double _tmpOrderQTY;
        _tmpOrderQTY = _cursor.getDouble(_cursorIndexOfOrderQTY);
        final String _tmpTenantId;
        if (_cursor.isNull(_cursorIndexOfTenantId)) {
          _tmpTenantId = null;
        } else {
          _tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
        }
        final Date _tmpCreationDate;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfCreationDate);
        }
        _tmpCreationDate = DateFormats.parseDateTime(_tmp);
        final String _tmpCreatedByUserId;
        if (_cursor.isNull(_cursorIndexOfCreatedByUserId)) {
          _tmpCreatedByUserId = null;
        } else {
          _tmpCreatedByUserId = _cursor.getString(_cursorIndexOfCreatedByUserId);
        }
        final boolean _tmpSentOnline;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfSentOnline);
        _tmpSentOnline = _tmp_1 != 0;
        final String _tmpPriceCurrency;
        if (_cursor.isNull(_cursorIndexOfPriceCurrency)) {
          _tmpPriceCurrency = null;
        } else {
          _tmpPriceCurrency = _cursor.getString(_cursorIndexOfPriceCurrency);
        }
        // The 15 constructor arguments must stay in the same order as the Inventory constructor's
        // parameters, because they are matched by position and not by name.
        _item = new Inventory(_tmpStkId,_tmpGOID,_tmpDEPSTK,_tmpGONAME,_tmpSALEPRICE,_tmpQIN,_tmpQOUT,_tmpBal,_tmpWHOLESALEPRICE,_tmpOrderQTY,_tmpTenantId,_tmpCreationDate,_tmpCreatedByUserId,_tmpSentOnline,_tmpPriceCurrency);
        final double _tmpOtherOrderQTY;
        _tmpOtherOrderQTY = _cursor.getDouble(_cursorIndexOfOtherOrderQTY);
        _item.setOtherOrderQTY(_tmpOtherOrderQTY);
        final String _tmpLatestTrxInfo;
        if (_cursor.isNull(_cursorIndexOfLatestTrxInfo)) {
          _tmpLatestTrxInfo = null;
        } else {
          _tmpLatestTrxInfo = _cursor.getString(_cursorIndexOfLatestTrxInfo);
        }
        _item.setLatestTrxInfo(_tmpLatestTrxInfo);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Writes a whole list through the same INSERT OR REPLACE used by insertInventory. Rows that
  // collide on a uniqueness constraint are overwritten, and other rows are added. Rows already in
  // the table that are not in the list are kept.
  @Override
  public void replaceInventory(List<Inventory> inventory) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The whole list is written inside one transaction, so a failure partway through leaves the
      // table as it was before the call.
      inventoryInsertAdapter.insert(inventory);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
