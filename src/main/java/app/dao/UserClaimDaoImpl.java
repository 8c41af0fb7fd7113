/*
 * Stores and reads UserClaim rows of the UserClaims table through a RoomDatabase, with each
 * statement scoped by TenantId. insert adds one claim in its own transaction, and deleteByUser
 * removes rows with one reusable DELETE. getByGuidAndUser reads all rows for one user and tenant
 * into a list. Cursors, pooled queries and shared statements are released in finally blocks, so
 * they are returned even when a call throws.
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

import app.model2.UserClaim;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Room DAO for the UserClaims table: the claims of the signed-in users, kept for offline use.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserClaimDaoImpl implements UserClaimDao {
  public final RoomDatabase __db;

  // Uses INSERT OR ABORT, so a row that violates a table constraint makes insert throw. The
  // transaction in insert is then rolled back, and the stored row is not replaced.
  public final EntityInsertionAdapter<UserClaim> __insertionAdapterOfUserClaim;

  // Despite the method name deleteByUser, this statement filters on TenantId only.
  public final SharedSQLiteStatement __preparedStmtOfDeleteByTenant;

  public UserClaimDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserClaim = new EntityInsertionAdapter<UserClaim>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR ABORT INTO `UserClaims` (`UserClaimId`,`UserId`,`UserClaimValue`,`TenantId`) VALUES (?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserClaim value) {
        // Positions 1 to 4 follow the column list: UserClaimId, UserId, UserClaimValue, TenantId.
        // A null field binds NULL.
        if (value.id == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.id);
        }
        if (value.userId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.userId);
        }
        if (value.claim == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.claim);
        }
        if (value.tenantId == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.tenantId);
        }
      }
    };
    this.__preparedStmtOfDeleteByTenant = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM UserClaims WHERE (TenantId= ?)";
        return _query;
      }
    };
  }

  @Override
  public void insert(final UserClaim claim) {
    __db.assertNotSuspendingTransaction();
    // setTransactionSuccessful is reached only if the insert did not throw, so a failed insert
    // leaves no partial change.
    __db.beginTransaction();
    try {
      __insertionAdapterOfUserClaim.insert(claim);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Removes every claim of the tenant, for all users. A null tenantId matches nothing, because
  // TenantId = NULL is never true.
  @Override
  public void deleteByUser(final String tenantId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteByTenant.acquire();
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
      __preparedStmtOfDeleteByTenant.release(_stmt);
    }
  }

  @Override
  public List<UserClaim> getByGuidAndUser(final String userId, final String tenantId) {
    final String _sql = "SELECT * FROM UserClaims WHERE (UserId = ?) and (TenantId= ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (userId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, userId);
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
      final int _cursorIndexOfUserClaimId = CursorUtil.getColumnIndexOrThrow(_cursor, "UserClaimId");
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "UserId");
      final int _cursorIndexOfUserClaimValue = CursorUtil.getColumnIndexOrThrow(_cursor, "UserClaimValue");
      final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "TenantId");
      // Sized from the cursor's row count. No matching rows yield an empty list, never null.
      final List<UserClaim> _result = new ArrayList<UserClaim>(_cursor.getCount());
      // moveToNext starts before the first row, so each row is visited once and mapped into a new
      // UserClaim.
      while (_cursor.moveToNext()) {
        final String _tmpId;
        if (_cursor.isNull(_cursorIndexOfUserClaimId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getString(_cursorIndexOfUserClaimId);
        }
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmpClaim;
        if (_cursor.isNull(_cursorIndexOfUserClaimValue)) {
          _tmpClaim = null;
        } else {
          _tmpClaim = _cursor.getString(_cursorIndexOfUserClaimValue);
        }
        final String _tmpTenantId;
        if (_cursor.isNull(_cursorIndexOfTenantId)) {
          _tmpTenantId = null;
        } else {
          _tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
        }
        // Arguments follow the order id, user id, claim value, tenant id. All are Strings, so a
        // swap would compile and silently mix fields.
        _result.add(new UserClaim(_tmpId,_tmpUserId,_tmpClaim,_tmpTenantId));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Empty because all four columns are bound and read as plain strings.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
