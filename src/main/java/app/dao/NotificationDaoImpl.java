/*
 * Stores and reads NotificationMessage rows in the NotificationMsg table through Room. The
 * constructor prepares an abort-on-conflict insertion adapter and three reusable statements.
 * insertAll, updateStatusAndMessage and deleteOldByStatus each run inside a transaction; the two
 * statement-based writes acquire their statement before binding and release it in a finally block.
 * findById and the three list queries each build a fresh pooled query, bind filter values in
 * placeholder order, sort newest CreationDate text first, and map rows with identical per-column
 * code. A null text argument binds NULL, which no = comparison matches, so such filters find
 * nothing.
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

import app.model2.DateFormats;
import app.model2.NotificationMessage;
import app.model2.NotificationStatus;
import app.model2.NotificationStatusMapper;
import app.model2.NotificationType;
import app.model2.NotificationTypeMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Room DAO for NotificationMsg. Dates are stored as DateFormats text, and type and status as
 * integer codes from their mappers. The tenant filters below match on the TenantId column, which
 * holds the tenantId property.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class NotificationDaoImpl implements NotificationDao {
  // Database shared by every adapter, statement and query here.
  public final RoomDatabase __db;

  // Insert adapter for insertAll; its bind order is fixed by the column list in createQuery.
  public final EntityInsertionAdapter<NotificationMessage> __insertionAdapterOfNotificationMessage;

  // Removes all notifications of one tenant, whatever their status or age.
  public final SharedSQLiteStatement __preparedStmtOfDeleteByTenant;

  // Driven by deleteOldByStatus.
  public final SharedSQLiteStatement __preparedStmtOfDeleteOld;

  // Driven by updateStatusAndMessage.
  public final SharedSQLiteStatement __preparedStmtOfUpdateStatusMessage;

  public NotificationDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNotificationMessage = new EntityInsertionAdapter<NotificationMessage>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT makes a constraint violation fail the statement with an exception; inside
        // insertAll that rolls back the whole batch, so inserting three messages where the third
        // conflicts stores none of them.
        return "INSERT OR ABORT INTO `NotificationMsg` (`ID`,`Topic`,`Message`,`CreationDate`,`Type`,`Status`,`TenantId`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, NotificationMessage value) {
        // Bind order must match the column list: reference→ID, subject→Topic, body→Message,
        // sentAt→CreationDate, type→Type, status→Status, tenantId→TenantId.
        if (value.reference == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.reference);
        }
        if (value.getSubject() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getSubject());
        }
        if (value.getBody() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getBody());
        }
        // sentAt is turned into text by DateFormats.formatDateTime; the find methods parse it back
        // with parseDateTime.
        final String _tmp = DateFormats.formatDateTime(value.getSentAt());
        if (_tmp == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, _tmp);
        }
        // Type and Status are bound as integer codes from their mappers, with no null branch,
        // unlike the text fields.
        stmt.bindLong(5, NotificationTypeMapper.toCode(value.getType()));
        stmt.bindLong(6, NotificationStatusMapper.toCode(value.getStatus()));
        if (value.getTenantId() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getTenantId());
        }
      }
    };
    this.__preparedStmtOfDeleteByTenant = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM NotificationMsg Where (TenantId= ?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOld = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Rows whose Status equals the bound code are kept at any age; other rows of the tenant
        // are deleted only if their CreationDate text sorts before the cutoff text. A NULL Status
        // makes != yield NULL, so such rows are kept too.
        final String _query = "DELETE FROM NotificationMsg where (Status != ?) and (CreationDate < ?) and (TenantId= ?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatusMessage = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholders are Status, Message, ID, TenantId; updateStatusAndMessage binds in this
        // order, not in its parameter order.
        final String _query = "UPDATE NotificationMsg SET Status = ?,Message = ? WHERE (ID = ?) and (TenantId= ?)";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final NotificationMessage... entities) {
    __db.assertNotSuspendingTransaction();
    // One transaction for the whole array: an exception from any element skips
    // setTransactionSuccessful, so endTransaction rolls all of them back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfNotificationMessage.insert(entities);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public NotificationMessage findById(final String id, final String tenantId) {
    // When several rows share ID and TenantId, the ORDER BY together with moveToFirst below picks
    // the one with the greatest CreationDate text.
    final String _sql = "SELECT * FROM  NotificationMsg where (ID = ?) and (TenantId= ?)"
            + " Order by CreationDate DESC";
    // 2 is the argument count for the pooled query; release in the finally returns it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    _argIndex = 2;
    if (tenantId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tenantId);
    }
    __db.assertNotSuspendingTransaction();
    // No cursor copy and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are resolved by name once; a missing column throws here before any row is
      // read.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfTopic = CursorUtil.getColumnIndexOrThrow(_cursor, "Topic");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "Message");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "CreationDate");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "Type");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "Status");
      final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "TenantId");
      final NotificationMessage _result;
      // No matching row gives null; otherwise only the first row in the sorted result is mapped.
      if (_cursor.moveToFirst()) {
        final String _tmpReference;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpReference = null;
        } else {
          _tmpReference = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpSubject;
        if (_cursor.isNull(_cursorIndexOfTopic)) {
          _tmpSubject = null;
        } else {
          _tmpSubject = _cursor.getString(_cursorIndexOfTopic);
        }
        final String _tmpBody;
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpBody = null;
        } else {
          _tmpBody = _cursor.getString(_cursorIndexOfMessage);
        }
        final Date _tmpSentAt;
        // A NULL CreationDate passes null to parseDateTime.
        _tmpSentAt = DateFormats.parseDateTime(_cursor.isNull(_cursorIndexOfCreationDate) ? null : _cursor.getString(_cursorIndexOfCreationDate));
        final NotificationType _tmpType;
        // Type and Status are read with getInt and no NULL check and are decoded by the mappers'
        // fromCode.
        _tmpType = NotificationTypeMapper.fromCode(_cursor.getInt(_cursorIndexOfType));
        final NotificationStatus _tmpStatus;
        _tmpStatus = NotificationStatusMapper.fromCode(_cursor.getInt(_cursorIndexOfStatus));
        final String _tmpPayload;
        if (_cursor.isNull(_cursorIndexOfTenantId)) {
          _tmpPayload = null;
        } else {
          _tmpPayload = _cursor.getString(_cursorIndexOfTenantId);
        }
        // The constructor takes status before type, the reverse of the column order, and the
        // TenantId column value becomes tenantId.
        _result = new NotificationMessage(_tmpReference,_tmpSubject,_tmpBody,_tmpSentAt,_tmpStatus,_tmpType,_tmpPayload);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void deleteOldByStatus(final Date cutoff, final NotificationStatus status,
      final String tenantId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOld.acquire();
    int _argIndex = 1;
    // Binds in placeholder order: status code, then cutoff text, then tenantId.
    _stmt.bindLong(_argIndex, NotificationStatusMapper.toCode(status));
    _argIndex = 2;
    // If formatDateTime yields null, CreationDate < NULL is never true in SQL, so nothing is
    // deleted.
    final String _tmp = DateFormats.formatDateTime(cutoff);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 3;
    if (tenantId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, tenantId);
    }
    __db.beginTransaction();
    try {
      // The deleted-row count is discarded, so callers cannot tell how many rows were removed.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteOld.release(_stmt);
    }
  }

  @Override
  public List<NotificationMessage> findByStatusAndType(final NotificationType type,
      final NotificationStatus status, final String tenantId) {
    // Status is the first placeholder although type is the first parameter; the bindings below
    // follow the SQL.
    final String _sql = "SELECT * FROM  NotificationMsg where (Status = ?) AND (Type = ?) and (TenantId= ?)"
            + " Order by CreationDate DESC";
    // 3 is the number of bind arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, NotificationStatusMapper.toCode(status));
    _argIndex = 2;
    _statement.bindLong(_argIndex, NotificationTypeMapper.toCode(type));
    _argIndex = 3;
    if (tenantId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tenantId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfTopic = CursorUtil.getColumnIndexOrThrow(_cursor, "Topic");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "Message");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "CreationDate");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "Type");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "Status");
      final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "TenantId");
      // The list is pre-sized to the row count; with no match it stays empty, so this method never
      // returns null.
      final List<NotificationMessage> _result = new ArrayList<NotificationMessage>(_cursor.getCount());
      // moveToNext from the cursor's starting position visits every row in CreationDate DESC
      // order.
      while (_cursor.moveToNext()) {
        final NotificationMessage _item;
        final String _tmpReference;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpReference = null;
        } else {
          _tmpReference = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpSubject;
        if (_cursor.isNull(_cursorIndexOfTopic)) {
          _tmpSubject = null;
        } else {
          _tmpSubject = _cursor.getString(_cursorIndexOfTopic);
        }
        final String _tmpBody;
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpBody = null;
        } else {
          _tmpBody = _cursor.getString(_cursorIndexOfMessage);
        }
        final Date _tmpSentAt;
        _tmpSentAt = DateFormats.parseDateTime(_cursor.isNull(_cursorIndexOfCreationDate) ? null : _cursor.getString(_cursorIndexOfCreationDate));
        final NotificationType _tmpType;
        _tmpType = NotificationTypeMapper.fromCode(_cursor.getInt(_cursorIndexOfType));
        final NotificationStatus _tmpStatus;
        _tmpStatus = NotificationStatusMapper.fromCode(_cursor.getInt(_cursorIndexOfStatus));
        final String _tmpPayload;
        if (_cursor.isNull(_cursorIndexOfTenantId)) {
          _tmpPayload = null;
        } else {
          _tmpPayload = _cursor.getString(_cursorIndexOfTenantId);
        }
        // Same status-before-type constructor order as in findById.
        _item = new NotificationMessage(_tmpReference,_tmpSubject,_tmpBody,_tmpSentAt,_tmpStatus,_tmpType,_tmpPayload);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<NotificationMessage> findByStatus(final NotificationStatus status,
      final String tenantId) {
    // Same query and mapping as findByStatusAndType, without the Type filter.
    final String _sql = "SELECT * FROM  NotificationMsg where (Status = ?) and (TenantId= ?)"
            + " Order by CreationDate DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The status code is bound first, then tenantId.
    _statement.bindLong(_argIndex, NotificationStatusMapper.toCode(status));
    _argIndex = 2;
    if (tenantId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tenantId);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfTopic = CursorUtil.getColumnIndexOrThrow(_cursor, "Topic");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "Message");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "CreationDate");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "Type");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "Status");
      final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "TenantId");
      // Pre-sized to the row count; empty, never null, when nothing matches.
      final List<NotificationMessage> _result = new ArrayList<NotificationMessage>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NotificationMessage _item;
        final String _tmpReference;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpReference = null;
        } else {
          _tmpReference = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpSubject;
        if (_cursor.isNull(_cursorIndexOfTopic)) {
          _tmpSubject = null;
        } else {
          _tmpSubject = _cursor.getString(_cursorIndexOfTopic);
        }
        final String _tmpBody;
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpBody = null;
        } else {
          _tmpBody = _cursor.getString(_cursorIndexOfMessage);
        }
        final Date _tmpSentAt;
        _tmpSentAt = DateFormats.parseDateTime(_cursor.isNull(_cursorIndexOfCreationDate) ? null : _cursor.getString(_cursorIndexOfCreationDate));
        final NotificationType _tmpType;
        _tmpType = NotificationTypeMapper.fromCode(_cursor.getInt(_cursorIndexOfType));
        final NotificationStatus _tmpStatus;
        _tmpStatus = NotificationStatusMapper.fromCode(_cursor.getInt(_cursorIndexOfStatus));
        final String _tmpPayload;
        if (_cursor.isNull(_cursorIndexOfTenantId)) {
          _tmpPayload = null;
        } else {
          _tmpPayload = _cursor.getString(_cursorIndexOfTenantId);
        }
        _item = new NotificationMessage(_tmpReference,_tmpSubject,_tmpBody,_tmpSentAt,_tmpStatus,_tmpType,_tmpPayload);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateStatusAndMessage(final String id, final NotificationStatus status,
      final String message, final String tenantId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement is released in the finally, even if execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatusMessage.acquire();
    // Status goes first although id is the first parameter, because the SQL sets Status and
    // Message before its WHERE placeholders.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, NotificationStatusMapper.toCode(status));
    _argIndex = 2;
    if (message == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, message);
    }
    _argIndex = 3;
    if (id == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, id);
    }
    _argIndex = 4;
    if (tenantId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, tenantId);
    }
    __db.beginTransaction();
    try {
      // If ID and TenantId match no row, nothing changes and no error is raised.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStatusMessage.release(_stmt);
    }
  }

  @Override
  public List<NotificationMessage> findByTenant(final String tenantId) {
    // Returns all notifications of one tenant, newest CreationDate text first; a null tenantId
    // binds NULL and yields an empty list.
    final String _sql = "SELECT * FROM  NotificationMsg Where (TenantId= ?) Order by CreationDate DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (tenantId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tenantId);
    }
    // Same guard, cursor and column lookup as the other queries.
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "ID");
      final int _cursorIndexOfTopic = CursorUtil.getColumnIndexOrThrow(_cursor, "Topic");
      final int _cursorIndexOfMessage = CursorUtil.getColumnIndexOrThrow(_cursor, "Message");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "CreationDate");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "Type");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "Status");
      final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "TenantId");
      final List<NotificationMessage> _result = new ArrayList<NotificationMessage>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final NotificationMessage _item;
        final String _tmpReference;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpReference = null;
        } else {
          _tmpReference = _cursor.getString(_cursorIndexOfId);
        }
        final String _tmpSubject;
        if (_cursor.isNull(_cursorIndexOfTopic)) {
          _tmpSubject = null;
        } else {
          _tmpSubject = _cursor.getString(_cursorIndexOfTopic);
        }
        final String _tmpBody;
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmpBody = null;
        } else {
          _tmpBody = _cursor.getString(_cursorIndexOfMessage);
        }
        final Date _tmpSentAt;
        _tmpSentAt = DateFormats.parseDateTime(_cursor.isNull(_cursorIndexOfCreationDate) ? null : _cursor.getString(_cursorIndexOfCreationDate));
        final NotificationType _tmpType;
        _tmpType = NotificationTypeMapper.fromCode(_cursor.getInt(_cursorIndexOfType));
        final NotificationStatus _tmpStatus;
        _tmpStatus = NotificationStatusMapper.fromCode(_cursor.getInt(_cursorIndexOfStatus));
        final String _tmpPayload;
        if (_cursor.isNull(_cursorIndexOfTenantId)) {
          _tmpPayload = null;
        } else {
          _tmpPayload = _cursor.getString(_cursorIndexOfTenantId);
        }
        _item = new NotificationMessage(_tmpReference,_tmpSubject,_tmpBody,_tmpSentAt,_tmpStatus,_tmpType,_tmpPayload);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // An immutable empty list: the date, type and status conversions are static helper calls, not
    // Room type converters.
    return Collections.emptyList();
  }
}
