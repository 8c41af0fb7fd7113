/*
 * Persists a tenant's orders in the Orders table through Room and reads them back, optionally with
 * a per-order transaction count. Both insertion adapters bind the eighteen columns through __bind
 * and differ only in how they handle conflicts. Every write runs its statement inside its own
 * transaction, which commits only if the statement returns. Reads bind their arguments into a
 * pooled RoomSQLiteQuery, and __query or the custom cursor loops build each OrderHeader through
 * __entity, which findByMachine also uses on its joined cursor. Dates are stored as DateFormats
 * text in two column pairs, and status and type are stored as integer codes.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.data.MachineInfo;
import app.data.OrderStatus;
import app.data.OrderType;
import app.model2.DateFormats;
import app.model2.OrderHeader;
import app.model2.OrderTypeMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Room DAO for the Orders table (SyncEventDao). OrderHeader maps uuid to FileId, name to FileName,
 * description to FilePath, status and orderType to Status and OrderType (their codes), and each
 * other property to the column of its name. Dates are stored as DateFormats text.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class OrderDaoImpl implements SyncEventDao {
  // Database that runs every statement here and owns the transaction begun around each write.
  public final RoomDatabase __db;

  // Used by insertAll; with OR ABORT, a clashing row throws instead of overwriting.
  public final EntityInsertionAdapter<OrderHeader> __insertionAdapterOfOrderHeader;

  public final EntityInsertionAdapter<OrderHeader> __insertionAdapterOfOrderHeader_1;

  // Shared compiled statements, one per write query; each is acquired, run and released within a
  // single method call.
  public final SharedSQLiteStatement __preparedStmtOfUpdateStatus;

  public final SharedSQLiteStatement __preparedStmtOfDeleteByFileId;

  public final SharedSQLiteStatement __preparedStmtOfDeleteOtherMachines;

  public final SharedSQLiteStatement __preparedStmtOfSetSentOnline;

  public OrderDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOrderHeader = new EntityInsertionAdapter<OrderHeader>(__db) {
      @Override
      public String createQuery() {
        // OR ABORT: if a row breaks a uniqueness constraint the insert throws, and because
        // insertAll then skips setTransactionSuccessful, every order in that call is rolled back.
        return "INSERT OR ABORT INTO `Orders` (`FileId`,`FileName`,`FilePath`,`CreationDate`,`CreationDateStr`,`ModificationDate`,`ModificationDateStr`,`Status`,`OrderType`,`CreatedByUserId`,`CreatedByUsername`,`UpdatedByUserId`,`UpdatedByUsername`,`MachineId`,`TenantId`,`sentOnline`,`fromBranchId`,`toBranchId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderHeader value) {
        __bind(stmt, value);
      }
    };
    // Used by saveAll: orders downloaded again replace the stored copies.
    this.__insertionAdapterOfOrderHeader_1 = new EntityInsertionAdapter<OrderHeader>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `Orders` (`FileId`,`FileName`,`FilePath`,`CreationDate`,`CreationDateStr`,`ModificationDate`,`ModificationDateStr`,`Status`,`OrderType`,`CreatedByUserId`,`CreatedByUsername`,`UpdatedByUserId`,`UpdatedByUsername`,`MachineId`,`TenantId`,`sentOnline`,`fromBranchId`,`toBranchId`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OrderHeader value) {
        __bind(stmt, value);
      }
    };
    this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholders 4 and 5 both receive the same formatted date in updateStatus, which keeps
        // the two modification columns in step.
        final String _query = "UPDATE Orders SET Status = ?,UpdatedByUserId = ?,UpdatedByUsername = ?,ModificationDate = ?,ModificationDateStr = ? WHERE (FileId = ?) and (TenantId= ?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByFileId = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Orders WHERE (FileId = ?) and (TenantId= ?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteOtherMachines = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Deletes the tenant's orders made on machines other than the given one.
        final String _query = "DELETE FROM Orders WHERE (MachineId != ?) and (TenantId= ?)";
        return _query;
      }
    };
    this.__preparedStmtOfSetSentOnline = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Orders SET sentOnline = ? WHERE (FileId = ?) and (TenantId= ?)";
        return _query;
      }
    };
  }

  // Takes SupportSQLiteProgram, so the same helper binds both the shared statements and the pooled
  // queries; a null value becomes SQL NULL.
  private static void __bindString(SupportSQLiteProgram stmt, int index, String value) {
    if (value == null) {
      stmt.bindNull(index);
    } else {
      stmt.bindString(index, value);
    }
  }

  // Placeholder numbers follow the column list of both INSERTs. Both adapters call this method, so
  // a change here changes both inserts.
  private static void __bind(SupportSQLiteStatement stmt, OrderHeader value) {
    __bindString(stmt, 1, value.getUuid());
    __bindString(stmt, 2, value.getName());
    __bindString(stmt, 3, value.getDescription());
    // Creation and modification each fill two columns: placeholders 4 and 6 take the Date
    // formatted by DateFormats, and 5 and 7 take the object's own text fields as they stand.
    __bindString(stmt, 4, DateFormats.formatDateTime(value.getCreatedAt()));
    __bindString(stmt, 5, value.createdAtText);
    __bindString(stmt, 6, DateFormats.formatDateTime(value.getUpdatedAt()));
    __bindString(stmt, 7, value.updatedAtText);
    if (value.getStatus() == null) {
      stmt.bindNull(8);
    } else {
      stmt.bindLong(8, value.getStatus().getCode());
    }
    if (value.getOrderType() == null) {
      stmt.bindNull(9);
    } else {
      // Status binds its own code, while order type goes through OrderTypeMapper; __entity
      // reverses each of them the same way.
      stmt.bindLong(9, OrderTypeMapper.toCode(value.getOrderType()));
    }
    __bindString(stmt, 10, value.getCreatedByUserId());
    __bindString(stmt, 11, value.getCreatedByUserName());
    __bindString(stmt, 12, value.getUpdatedByUserId());
    __bindString(stmt, 13, value.getUpdatedByUserName());
    __bindString(stmt, 14, value.getMachineId());
    __bindString(stmt, 15, value.getTenantId());
    // sentOnline is a primitive flag, so this column always gets 0 or 1 and never NULL.
    stmt.bindLong(16, value.isSentOnline() ? 1 : 0);
    __bindString(stmt, 17, value.getFromBranchId());
    __bindString(stmt, 18, value.getToBranchId());
  }

  @Override
  public void insertAll(final OrderHeader... orders) {
    // All the given orders go in one transaction: either all are stored or, if one throws, none
    // are.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfOrderHeader.insert(orders);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void saveAll(final List<OrderHeader> events) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // OR REPLACE adapter: an order that clashes with a stored row replaces it instead of failing
      // the batch.
      __insertionAdapterOfOrderHeader_1.insert(events);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Sets the status of order fileId and who changed it when.
  @Override
  public void updateStatus(final OrderStatus status, final String fileId, final String userId,
      final String userName, final Date date, final String tenantId) {
    // status must be non-null, because its code is read directly.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus.acquire();
    _stmt.bindLong(1, status.getCode());
    __bindString(_stmt, 2, userId);
    __bindString(_stmt, 3, userName);
    // Formatted once, so both modification columns get identical text.
    final String _tmp = DateFormats.formatDateTime(date);
    __bindString(_stmt, 4, _tmp);
    __bindString(_stmt, 5, _tmp);
    __bindString(_stmt, 6, fileId);
    __bindString(_stmt, 7, tenantId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      // Ends the transaction, then releases the shared statement even when the update throws, so
      // the next call can reuse the compiled statement.
      __db.endTransaction();
      __preparedStmtOfUpdateStatus.release(_stmt);
    }
  }

  @Override
  public void deleteByKey(final String fileId, final String tenantId) {
    // Binds fileId to the first placeholder and tenantId to the second, matching the order in the
    // DELETE.
    __execute(__preparedStmtOfDeleteByFileId, fileId, tenantId);
  }

  // Deletes the tenant's orders of every machine but machineId.
  @Override
  public void deleteOtherMachines(final String machineId, final String tenantId) {
    // A row with a NULL MachineId never satisfies MachineId != ?, so it survives; a null machineId
    // deletes nothing at all.
    __execute(__preparedStmtOfDeleteOtherMachines, machineId, tenantId);
  }

  // Shared by both deletes: the SQL of _shared must take exactly two placeholders, first the key
  // and then TenantId.
  private void __execute(final SharedSQLiteStatement _shared, final String first, final String tenantId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = _shared.acquire();
    __bindString(_stmt, 1, first);
    __bindString(_stmt, 2, tenantId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      _shared.release(_stmt);
    }
  }

  @Override
  public void setSentOnline(final String fileId, final boolean sentOnline, final String tenantId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfSetSentOnline.acquire();
    // Stored as 1 or 0, the values that the sentOnline = 0 filter in findByTenant compares
    // against.
    _stmt.bindLong(1, sentOnline ? 1 : 0);
    __bindString(_stmt, 2, fileId);
    __bindString(_stmt, 3, tenantId);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfSetSentOnline.release(_stmt);
    }
  }

  // Orders not yet sent online.
  @Override
  public List<OrderHeader> findByTenant(final String tenantId) {
    final String _sql = "SELECT * FROM Orders WHERE (sentOnline = 0) and (TenantId= ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    __bindString(_statement, 1, tenantId);
    // __query releases the pooled statement once the rows are read.
    return __query(_statement);
  }

  @Override
  public OrderHeader findByKey(final String fileId, final String tenantId) {
    final String _sql = "SELECT * FROM Orders WHERE (FileId = ?) and (TenantId= ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    __bindString(_statement, 1, fileId);
    __bindString(_statement, 2, tenantId);
    final List<OrderHeader> _rows = __query(_statement);
    // Returns the first matching row, or null when none matches.
    return _rows.isEmpty() ? null : _rows.get(0);
  }

  // The machine's orders in the given status.
  @Override
  public List<OrderHeader> findByStatus(final OrderStatus status, final String machineId,
      final String tenantId) {
    final String _sql = "SELECT * FROM Orders WHERE (Status = ?) and (MachineId = ?) and (TenantId= ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    // status must be non-null; rows are matched on its integer code.
    _statement.bindLong(1, status.getCode());
    __bindString(_statement, 2, machineId);
    __bindString(_statement, 3, tenantId);
    return __query(_statement);
  }

  // The machine's orders in any status but the given one.
  @Override
  public List<OrderHeader> findPending(final OrderStatus status, final String machineId,
      final String tenantId) {
    // Rows whose Status is NULL are also excluded, because NULL != code is not true in SQL.
    final String _sql = "SELECT * FROM Orders WHERE (Status != ?) and (MachineId = ?) and (TenantId= ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    _statement.bindLong(1, status.getCode());
    __bindString(_statement, 2, machineId);
    __bindString(_statement, 3, tenantId);
    return __query(_statement);
  }

  // The FileId of the machine's order with this name and type whose status is not the given one,
  // or null.
  @Override
  public String findOrderId(final String name, final int status, final OrderType orderType,
      final String machineId, final String tenantId) {
    // status is taken here as a raw int code, while orderType goes through OrderTypeMapper as it
    // does in __bind.
    final String _sql = "SELECT FileId FROM Orders WHERE (FileName = ?) and (Status != ?) and (OrderType = ?) and (MachineId = ?) and (TenantId= ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
    __bindString(_statement, 1, name);
    _statement.bindLong(2, status);
    _statement.bindLong(3, OrderTypeMapper.toCode(orderType));
    __bindString(_statement, 4, machineId);
    __bindString(_statement, 5, tenantId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final String _result;
      // Only the first row is read. With several matches, the one returned follows cursor order,
      // and a missing row or a NULL FileId both give null. Index 0 is FileId, the only selected
      // column.
      if (_cursor.moveToFirst() && !_cursor.isNull(0)) {
        _result = _cursor.getString(0);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // The machine's orders, each with the number of its transactions.
  @Override
  public List<MachineInfo> findByMachine(final String machineId, final String tenantId) {
    // The correlated subquery counts the Transactions rows that share this order's FileId and
    // TenantId. COUNT(*) gives 0 for an order with none, so every order of the machine still
    // appears; for example, an order with three transactions gets TransactionCount 3.
    final String _sql = "SELECT Orders.*, (SELECT COUNT(*) FROM Transactions WHERE (Transactions.OrderId = Orders.FileId) and (Transactions.TenantId = Orders.TenantId)) AS TransactionCount FROM Orders WHERE (MachineId = ?) and (TenantId= ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    __bindString(_statement, 1, machineId);
    __bindString(_statement, 2, tenantId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTransactionCount = CursorUtil.getColumnIndexOrThrow(_cursor, "TransactionCount");
      final List<MachineInfo> _result = new ArrayList<MachineInfo>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final MachineInfo _item = new MachineInfo();
        // __entity reads the Orders columns from this same joined cursor by name, and the extra
        // TransactionCount column is read separately.
        _item.order = __entity(_cursor);
        _item.transactionCount = _cursor.getInt(_cursorIndexOfTransactionCount);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  private List<OrderHeader> __query(final RoomSQLiteQuery _statement) {
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // An empty result yields an empty list, and the statement goes back to the pool in the
      // finally block.
      final List<OrderHeader> _result = new ArrayList<OrderHeader>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entity(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Looks the column up by name on each call and returns null for SQL NULL.
  private static String __string(final Cursor _cursor, final String _column) {
    final int _index = CursorUtil.getColumnIndexOrThrow(_cursor, _column);
    return _cursor.isNull(_index) ? null : _cursor.getString(_index);
  }

  // Reads the Orders row under the cursor.
  private static OrderHeader __entity(final Cursor _cursor) {
    // Indexes are resolved by name on each row, so the mapping works on any cursor that holds the
    // Orders columns, including the one from findByMachine.
    final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "Status");
    final int _cursorIndexOfOrderType = CursorUtil.getColumnIndexOrThrow(_cursor, "OrderType");
    // sentOnline is read with getInt and no NULL check, and any nonzero value becomes true.
    final int _cursorIndexOfSentOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "sentOnline");
    final OrderStatus _tmpStatus = _cursor.isNull(_cursorIndexOfStatus) ? null : __OrderStatus_codeToEnum(_cursor.getInt(_cursorIndexOfStatus));
    final OrderType _tmpOrderType = _cursor.isNull(_cursorIndexOfOrderType) ? null : OrderTypeMapper.fromCode(_cursor.getInt(_cursorIndexOfOrderType));
    final OrderHeader _item = new OrderHeader(__string(_cursor, "FileName"), __string(_cursor, "FilePath"),
        DateFormats.parseDateTime(__string(_cursor, "CreationDate")), _tmpOrderType, _tmpStatus,
        __string(_cursor, "CreatedByUserId"), __string(_cursor, "CreatedByUsername"),
        __string(_cursor, "UpdatedByUserId"), __string(_cursor, "UpdatedByUsername"),
        __string(_cursor, "MachineId"), __string(_cursor, "TenantId"),
        _cursor.getInt(_cursorIndexOfSentOnline) != 0,
        __string(_cursor, "fromBranchId"), __string(_cursor, "toBranchId"));
    // FileId, the two text date columns and ModificationDate are not constructor arguments, so
    // they are set after construction.
    _item.setUuid(__string(_cursor, "FileId"));
    _item.setCreatedAtText(__string(_cursor, "CreationDateStr"));
    _item.setUpdatedAt(DateFormats.parseDateTime(__string(_cursor, "ModificationDate")));
    _item.setUpdatedAtText(__string(_cursor, "ModificationDateStr"));
    return _item;
  }

  // Linear scan over the enum; a code that matches no OrderStatus throws, which fails the whole
  // read it occurs in.
  private static OrderStatus __OrderStatus_codeToEnum(final int _value) {
    for (OrderStatus _status : OrderStatus.values()) {
      if (_status.getCode() == _value) {
        return _status;
      }
    }
    throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
  }

  // Reports no type converter classes, because enums and dates are converted inline in this class.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
