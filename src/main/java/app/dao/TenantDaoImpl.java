/*
 * Saves and looks up TenantInfo rows of the Tenant table through a RoomDatabase. insert writes one
 * row inside its own transaction, which is rolled back if the insert throws. findByImei binds the
 * device id to a pooled query and maps the first matching row's four columns into a new
 * TenantInfo. It returns null when no row matches and closes the cursor and query in finally.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.model2.TenantInfo;

import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the Tenant table: the tenant each device id (IMEI) is activated for.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class TenantDaoImpl implements TenantDao {
  public final RoomDatabase __db;

  // Used only by insert. Its bind fills positions 1 to 4 in the order TenantId, TenantName,
  // Domain, IMEI, and binds NULL for a null field.
  public final EntityInsertionAdapter<TenantInfo> __insertionAdapterOfTenantInfo;

  public TenantDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfTenantInfo = new EntityInsertionAdapter<TenantInfo>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: activating again for a tenant replaces its row and device id.
        return "INSERT OR REPLACE INTO `Tenant` (`TenantId`,`TenantName`,`Domain`,`IMEI`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TenantInfo value) {
        if (value.tenantId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.tenantId);
        }
        if (value.tenantName == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.tenantName);
        }
        if (value.domain == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.domain);
        }
        if (value.imei == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.imei);
        }
      }
    };
  }

  @Override
  public void insert(final TenantInfo tenant) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTenantInfo.insert(tenant);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public TenantInfo findByImei(final String imei) {
    // SELECT * returns every column, so the code below looks up each column's position by name
    // instead of assuming it.
    final String _sql = "SELECT * FROM Tenant WHERE (IMEI = ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null imei binds NULL, and IMEI = NULL is never true in SQLite, so the method then returns
    // null.
    if (imei == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, imei);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // getColumnIndexOrThrow throws IllegalArgumentException when a named column is absent, so a
      // result without any of these four columns fails here.
      final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "TenantId");
      final int _cursorIndexOfTenantName = CursorUtil.getColumnIndexOrThrow(_cursor, "TenantName");
      final int _cursorIndexOfDomain = CursorUtil.getColumnIndexOrThrow(_cursor, "Domain");
      final int _cursorIndexOfImei = CursorUtil.getColumnIndexOrThrow(_cursor, "IMEI");
      final TenantInfo _result;
      // Only the first row is read. If several rows share an IMEI, the query does not fix which
      // tenant is returned.
      if (_cursor.moveToFirst()) {
        final String _tmpTenantId;
        if (_cursor.isNull(_cursorIndexOfTenantId)) {
          _tmpTenantId = null;
        } else {
          _tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
        }
        final String _tmpTenantName;
        if (_cursor.isNull(_cursorIndexOfTenantName)) {
          _tmpTenantName = null;
        } else {
          _tmpTenantName = _cursor.getString(_cursorIndexOfTenantName);
        }
        final String _tmpDomain;
        if (_cursor.isNull(_cursorIndexOfDomain)) {
          _tmpDomain = null;
        } else {
          _tmpDomain = _cursor.getString(_cursorIndexOfDomain);
        }
        final String _tmpImei;
        if (_cursor.isNull(_cursorIndexOfImei)) {
          _tmpImei = null;
        } else {
          _tmpImei = _cursor.getString(_cursorIndexOfImei);
        }
        // Passes the four values in the order id, name, domain, IMEI. All are Strings, so
        // reordering them would compile and silently swap fields.
        _result = new TenantInfo(_tmpTenantId,_tmpTenantName,_tmpDomain,_tmpImei);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
