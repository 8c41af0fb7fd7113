/*
 * Stores and queries ReferenceBarcode rows through a RoomDatabase, with both deletes and the
 * lookup filtered by TenantId. The constructor builds one insertion adapter and two reusable
 * delete statements on the shared database. Each write runs inside its own begin,
 * setTransactionSuccessful, end transaction, so a throw rolls it back. findBranchId binds a pooled
 * query, reads the first row's MainBarcode and frees the cursor and query in finally. A null
 * argument is bound as SQL NULL, and a comparison with NULL is never true in SQLite, so a null
 * tenant or barcode matches no rows.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model2.ReferenceBarcode;

import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the ReferenceBarcode table. Each row ties an other barcode to the main barcode (the
 * Inventory GOID) of the same item.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ReferenceBarcodeDaoImpl implements ReferenceBarcodeDao {
  public final RoomDatabase __db;

  // Turns each ReferenceBarcode into one run of the insert statement built below; only insertAll
  // uses it.
  public final EntityInsertionAdapter<ReferenceBarcode> __insertionAdapterOfReferenceBarcode;

  // Compiled once and handed out by acquire; deleteAll must call release in finally so the
  // statement can be reused.
  public final SharedSQLiteStatement __preparedStmtOfDeleteAll;

  public final SharedSQLiteStatement __preparedStmtOfDeleteById;

  public ReferenceBarcodeDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReferenceBarcode = new EntityInsertionAdapter<ReferenceBarcode>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: a reloaded barcode with a known Id overwrites the stored row.
        return "INSERT OR REPLACE INTO `ReferenceBarcode` (`Id`,`StkId`,`MainBarcode`,`OtherBarcode`,`TenantId`) VALUES (?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReferenceBarcode value) {
        // Positions 1 to 5 follow the column list in createQuery: Id, StkId, MainBarcode,
        // OtherBarcode, TenantId. A null field is bound as NULL instead of failing.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.stkId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.stkId);
        }
        if (value.mainBarcode == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.mainBarcode);
        }
        if (value.otherBarcode == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.otherBarcode);
        }
        if (value.tenantId == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.tenantId);
        }
      }
    };
    this.__preparedStmtOfDeleteAll = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ReferenceBarcode WHERE (TenantId= ?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ReferenceBarcode WHERE (TenantId= ?) and (Id = ?)";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<ReferenceBarcode> barcodes) {
    __db.assertNotSuspendingTransaction();
    // One transaction spans the whole list, so if any row throws, endTransaction rolls back the
    // rows already inserted.
    __db.beginTransaction();
    try {
      __insertionAdapterOfReferenceBarcode.insert(barcodes);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public String findBranchId(final String otherBarcode, final String tenantId) {
    // There is no ORDER BY, so when several rows share the other barcode and tenant, the query
    // does not fix which MainBarcode comes back.
    final String _sql = "SELECT MainBarcode FROM ReferenceBarcode WHERE (OtherBarcode = ?) and (TenantId= ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (otherBarcode == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, otherBarcode);
    }
    _argIndex = 2;
    if (tenantId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tenantId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // Returns null both when no row matches and when the matching row stores a NULL MainBarcode,
      // so callers cannot tell these apart.
      if (_cursor.moveToFirst()) {
        if (_cursor.isNull(0)) {
          _result = null;
        } else {
          _result = _cursor.getString(0);
        }
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // Runs on every path, including a throw while reading, so the pooled query is always
      // returned.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteAll(final String tenantId) {
    __db.assertNotSuspendingTransaction();
    // The statement is bound before the transaction starts and released in finally after
    // endTransaction, even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAll.acquire();
    int _argIndex = 1;
    if (tenantId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, tenantId);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAll.release(_stmt);
    }
  }

  @Override
  public void deleteById(final String tenantId, final String id) {
    __db.assertNotSuspendingTransaction();
    // Both TenantId and Id must match, so an id that belongs to another tenant deletes nothing.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteById.acquire();
    int _argIndex = 1;
    if (tenantId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, tenantId);
    }
    _argIndex = 2;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteById.release(_stmt);
    }
  }

  // Empty because every column is bound as a plain string.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
