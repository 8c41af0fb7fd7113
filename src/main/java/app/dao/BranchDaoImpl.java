/*
 * Stores and reads the branch rows of one tenant in the Branch table through Room. Writes go
 * through the insertion adapter or the shared delete statement, and each runs inside a transaction
 * that commits only if the statement returns. Reads bind their arguments into a pooled
 * RoomSQLiteQuery and hand it to __query, which turns each cursor row into a CatalogEntry and
 * returns the statement to the pool. findByCode builds on getRow, so every read shares the one
 * column mapping in __query.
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

import app.data.BranchStatusConverter;
import app.data.BranchType;
import app.data.BranchTypeConverter;
import app.data.VerificationState;
import app.model2.CatalogEntry;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the Branch table. CatalogEntry maps code to BranchId, label to BranchName, category
 * to BranchType (its code), tenantId to TenantId, sentOnline to sentOnline and status to
 * BranchStatus (its code).
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class BranchDaoImpl implements BranchDao {
  // Database that runs every statement here and owns the transaction begun around each write.
  public final RoomDatabase __db;

  // Built once in the constructor and reused by every insertAll call, binding one CatalogEntry per
  // row.
  public final EntityInsertionAdapter<CatalogEntry> __insertionAdapterOfCatalogEntry;

  // Compiled DELETE reused across deleteByUser calls; each call acquires it and releases it
  // afterwards so the next call can reuse it.
  public final SharedSQLiteStatement __preparedStmtOfDeleteByTenant;

  public BranchDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCatalogEntry = new EntityInsertionAdapter<CatalogEntry>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE: a row that breaks a uniqueness constraint replaces the stored row it clashes
        // with, so inserting the same list again overwrites instead of failing.
        return "INSERT OR REPLACE INTO `Branch` (`BranchId`,`BranchName`,`BranchType`,`TenantId`,`sentOnline`,`BranchStatus`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, CatalogEntry value) {
        // Placeholders 1 to 6 follow the column order of the INSERT above, and each nullable
        // property binds SQL NULL instead of a value.
        if (value.getCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCode());
        }
        if (value.getLabel() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getLabel());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(3);
        } else {
          // Category and status are stored as their integer codes, which __query turns back into
          // objects through the converters.
          stmt.bindLong(3, value.getCategory().getCode());
        }
        if (value.getTenantId() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getTenantId());
        }
        // Three states: null stays NULL, true becomes 1 and false becomes 0. A row stored with
        // NULL is never returned by findAllByUser, whose filter is sentOnline = 0.
        final Integer _tmp = value.getSentOnline() == null ? null : (value.getSentOnline() ? 1 : 0);
        if (_tmp == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, _tmp);
        }
        if (value.getStatus() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getStatus().getCode());
        }
      }
    };
    this.__preparedStmtOfDeleteByTenant = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Branch WHERE (TenantId= ?)";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final List<CatalogEntry> branches) {
    // Room throws here if this is called from inside a suspending transaction. The whole list goes
    // in one transaction, so if one row throws, setTransactionSuccessful is skipped and every row
    // of the call is rolled back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfCatalogEntry.insert(branches);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteByUser(final String tenantId) {
    __db.assertNotSuspendingTransaction();
    // Takes the shared DELETE; the finally block below returns it even when the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTenant.acquire();
    int _argIndex = 1;
    // A null tenantId binds NULL, and TenantId = NULL is never true in SQL, so the call then
    // deletes nothing.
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
      __preparedStmtOfDeleteByTenant.release(_stmt);
    }
  }

  @Override
  public List<CatalogEntry> findAllByUser(final String tenantId) {
    // Rows whose sentOnline is 1 or NULL fall outside sentOnline = 0 and are not returned.
    final String _sql = "SELECT * FROM Branch WHERE (sentOnline = 0) and (TenantId= ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (tenantId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tenantId);
    }
    // __query releases the pooled statement, so it must not be touched after this returns.
    return __query(_statement);
  }

  @Override
  public List<CatalogEntry> findByUser(final String tenantId) {
    final String _sql = "SELECT * FROM Branch WHERE (TenantId= ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (tenantId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tenantId);
    }
    return __query(_statement);
  }

  @Override
  public String findByCode(final String branchId, final String tenantId) {
    // Reuses the full-row lookup. For a match, the stored BranchId equals the branchId passed in,
    // so findByCode("B1", t) yields "B1" when that row exists for tenant t.
    final CatalogEntry _row = getRow(branchId, tenantId);
    return _row == null ? null : _row.getCode();
  }

  @Override
  public CatalogEntry findByLabel(final String branchName, final String tenantId) {
    // There is no ORDER BY, so when two branches of a tenant share a name, the row returned is
    // whichever one the cursor yields first.
    final String _sql = "SELECT * FROM Branch WHERE (BranchName = ?) and (TenantId= ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (branchName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, branchName);
    }
    _argIndex = 2;
    if (tenantId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tenantId);
    }
    final List<CatalogEntry> _rows = __query(_statement);
    // An empty result means no match and is reported as null rather than as an exception.
    return _rows.isEmpty() ? null : _rows.get(0);
  }

  @Override
  public CatalogEntry getRow(final String branchId, final String tenantId) {
    final String _sql = "SELECT * FROM Branch WHERE (BranchId = ?) and (TenantId= ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (branchId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, branchId);
    }
    _argIndex = 2;
    if (tenantId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tenantId);
    }
    final List<CatalogEntry> _rows = __query(_statement);
    return _rows.isEmpty() ? null : _rows.get(0);
  }

  // Runs the query and reads every row; the statement goes back to the pool afterwards.
  private List<CatalogEntry> __query(final RoomSQLiteQuery _statement) {
    // Column indexes are resolved by name once per query, and CursorUtil throws if a column is
    // missing, so SELECT * must keep all six columns.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfBranchId = CursorUtil.getColumnIndexOrThrow(_cursor, "BranchId");
      final int _cursorIndexOfBranchName = CursorUtil.getColumnIndexOrThrow(_cursor, "BranchName");
      final int _cursorIndexOfBranchType = CursorUtil.getColumnIndexOrThrow(_cursor, "BranchType");
      final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "TenantId");
      final int _cursorIndexOfSentOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "sentOnline");
      final int _cursorIndexOfBranchStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "BranchStatus");
      // getCount sizes the list up front; an empty result gives an empty list, never null.
      final List<CatalogEntry> _result = new ArrayList<CatalogEntry>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfBranchId)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfBranchId);
        }
        final String _tmpLabel;
        if (_cursor.isNull(_cursorIndexOfBranchName)) {
          _tmpLabel = null;
        } else {
          _tmpLabel = _cursor.getString(_cursorIndexOfBranchName);
        }
        final BranchType _tmpCategory;
        if (_cursor.isNull(_cursorIndexOfBranchType)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = BranchTypeConverter.toType(_cursor.getInt(_cursorIndexOfBranchType));
        }
        final String _tmpTenantId;
        if (_cursor.isNull(_cursorIndexOfTenantId)) {
          _tmpTenantId = null;
        } else {
          _tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
        }
        final Boolean _tmpSentOnline;
        if (_cursor.isNull(_cursorIndexOfSentOnline)) {
          _tmpSentOnline = null;
        } else {
          // Any nonzero stored value reads back as true.
          _tmpSentOnline = _cursor.getInt(_cursorIndexOfSentOnline) != 0;
        }
        final VerificationState _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfBranchStatus)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = BranchStatusConverter.toStatus(_cursor.getInt(_cursorIndexOfBranchStatus));
        }
        _result.add(new CatalogEntry(_tmpCode,_tmpLabel,_tmpCategory,_tmpTenantId,_tmpSentOnline,_tmpStatus));
      }
      return _result;
    } finally {
      // The cursor is closed and the pooled query is released even if a row conversion throws.
      _cursor.close();
      _statement.release();
    }
  }

  // Reports no separate type converter classes, because the codes are converted inline through the
  // converter calls above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
