/*
 * Keeps a tenant's sync progress records in the ProductsSync table through Room, separated by
 * SyncType. insertAll writes through the OR REPLACE adapter in one transaction, and deleteByType
 * runs a shared DELETE. The two lookups bind their arguments into a pooled query that __query
 * turns into StockMovement objects. Every query that filters by type compares SyncType by its
 * integer code, and __query maps stored codes back through __SyncType_codeToEnum.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.SyncType;
import app.model2.DateFormats;
import app.model2.StockMovement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Room DAO for the ProductsSync table. StockMovement maps reference to SyncId, date to
 * LastSyncDate (DateFormats text), type to SyncType (its code) and each other property to the
 * column of its name.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ProductSyncDaoImpl implements ProductSyncDao {
  // Database that runs each statement and owns the transactions begun around writes.
  public final RoomDatabase __db;

  // Built once and reused by every insertAll call.
  public final EntityInsertionAdapter<StockMovement> __insertionAdapterOfStockMovement;

  // Compiled DELETE reused by deleteByType and released after each use.
  public final SharedSQLiteStatement __preparedStmtOfDeleteByType;

  public ProductSyncDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfStockMovement = new EntityInsertionAdapter<StockMovement>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: saving a sync again with the same SyncId stores its new counts and date.
        return "INSERT OR REPLACE INTO `ProductsSync` (`SyncId`,`ProcessedRecords`,`TotalRecords`,`LastSyncDate`,`TenantId`,`SyncType`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, StockMovement value) {
        // Placeholder order follows the column list of the INSERT.
        if (value.getReference() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getReference());
        }
        // The counts are primitive ints, so they are always bound and never NULL.
        stmt.bindLong(2, value.processedRecords);
        stmt.bindLong(3, value.totalRecords);
        // The date is stored as DateFormats text; if formatting yields null, the column gets NULL.
        final String _tmp = DateFormats.formatDateTime(value.getDate());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        if (value.getTenantId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getTenantId());
        }
        if (value.getType() == null) {
          stmt.bindNull(6);
        } else {
          // The type is stored as its integer code, which the read side maps back through
          // __SyncType_codeToEnum.
          stmt.bindLong(6, value.getType().getCode());
        }
      }
    };
    this.__preparedStmtOfDeleteByType = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM ProductsSync WHERE (TenantId= ?) and (SyncType = ?)";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final StockMovement... syncs) {
    // The whole batch shares one transaction, so if any insert throws, none of the rows is kept.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfStockMovement.insert(syncs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByType(final String tenantId, final SyncType type) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByType.acquire();
    int _argIndex = 1;
    if (tenantId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, tenantId);
    }
    _argIndex = 2;
    // type must be non-null, because its code is read directly.
    _stmt.bindLong(_argIndex, type.getCode());
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // Runs in finally, so the statement is returned even if the delete throws.
      __db.endTransaction();
      __preparedStmtOfDeleteByType.release(_stmt);
    }
  }

  @Override
  public StockMovement findSync(final String syncId, final String tenantId, final SyncType type) {
    final String _sql = "SELECT * FROM ProductsSync WHERE (SyncId = ?) and (TenantId= ?) and (SyncType = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // A null syncId or tenantId binds NULL, which no stored value equals, so the lookup then
    // returns null.
    if (syncId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, syncId);
    }
    _argIndex = 2;
    if (tenantId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tenantId);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, type.getCode());
    final List<StockMovement> _rows = __query(_statement);
    // When several rows match, only the first is kept.
    return _rows.isEmpty() ? null : _rows.get(0);
  }

  @Override
  public List<StockMovement> getByType(final String tenantId, final SyncType type) {
    final String _sql = "SELECT * FROM ProductsSync WHERE (TenantId= ?) and (SyncType = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (tenantId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tenantId);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, type.getCode());
    // An empty result gives an empty list.
    return __query(_statement);
  }

  // Runs the query and reads every row; the statement goes back to the pool afterwards.
  private List<StockMovement> __query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved by name once per query, and a missing column throws.
      final int _cursorIndexOfSyncId = CursorUtil.getColumnIndexOrThrow(_cursor, "SyncId");
      final int _cursorIndexOfProcessedRecords = CursorUtil.getColumnIndexOrThrow(_cursor, "ProcessedRecords");
      final int _cursorIndexOfTotalRecords = CursorUtil.getColumnIndexOrThrow(_cursor, "TotalRecords");
      final int _cursorIndexOfLastSyncDate = CursorUtil.getColumnIndexOrThrow(_cursor, "LastSyncDate");
      final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "TenantId");
      final int _cursorIndexOfSyncType = CursorUtil.getColumnIndexOrThrow(_cursor, "SyncType");
      final List<StockMovement> _result = new ArrayList<StockMovement>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpReference;
        if (_cursor.isNull(_cursorIndexOfSyncId)) {
          _tmpReference = null;
        } else {
          _tmpReference = _cursor.getString(_cursorIndexOfSyncId);
        }
        // The counts are read without a NULL check, which matches bind, since bind never writes
        // NULL for them.
        final int _tmpProcessedRecords = _cursor.getInt(_cursorIndexOfProcessedRecords);
        final int _tmpTotalRecords = _cursor.getInt(_cursorIndexOfTotalRecords);
        // A NULL LastSyncDate passes null to DateFormats.parseDateTime instead of a string.
        final Date _tmpDate = DateFormats.parseDateTime(_cursor.isNull(_cursorIndexOfLastSyncDate) ? null : _cursor.getString(_cursorIndexOfLastSyncDate));
        final String _tmpTenantId;
        if (_cursor.isNull(_cursorIndexOfTenantId)) {
          _tmpTenantId = null;
        } else {
          _tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
        }
        final SyncType _tmpType;
        if (_cursor.isNull(_cursorIndexOfSyncType)) {
          _tmpType = null;
        } else {
          // An unknown code throws in the scan below, which fails the whole query.
          _tmpType = __SyncType_codeToEnum(_cursor.getInt(_cursorIndexOfSyncType));
        }
        _result.add(new StockMovement(_tmpReference,_tmpProcessedRecords,_tmpTotalRecords,_tmpDate,_tmpTenantId,_tmpType));
      }
      return _result;
    } finally {
      // The cursor is closed and the query returned to the pool even when a row fails to convert.
      _cursor.close();
      _statement.release();
    }
  }

  // Linear scan over the SyncType values; a stored code that matches no constant raises
  // IllegalArgumentException with that code in the message.
  private SyncType __SyncType_codeToEnum(final int _value) {
    for (SyncType _type : SyncType.values()) {
      if (_type.getCode() == _value) {
        return _type;
      }
    }
    throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
  }

  // Reports no type converter classes, because all conversions here are done inline.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
