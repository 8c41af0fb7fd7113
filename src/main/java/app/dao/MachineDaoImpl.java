/*
 * Reads and writes rows of the Machines table for ProductRecord objects on a Room database. The
 * constructor builds one insertion adapter and several reusable update and delete statements over
 * the same database. Each update method acquires its statement, binds arguments in placeholder
 * order, runs it inside a transaction and releases it in a finally block. getEntry runs a fresh
 * pooled query and maps the first matching row back into a ProductRecord, using the DateFormats
 * and MachineStatusConverter conversions the insert uses in the other direction. Every WHERE
 * clause here tests TenantId.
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

import app.data.DeviceType;
import app.data.MachineStatusConverter;
import app.model2.DateFormats;
import app.model2.ProductRecord;

import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Implements StockDao over one RoomDatabase; every adapter and statement is created once in the
 * constructor and reused by each call.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MachineDaoImpl implements StockDao {
  // Database that every statement, query and transaction below runs against.
  public final RoomDatabase __db;

  // Binds ProductRecord fields to the 24 Machines columns for insertAll.
  public final EntityInsertionAdapter<ProductRecord> __insertionAdapterOfProductRecord;

  // Reusable UPDATE for LastLoginDate and LastLoginDateStr, driven by updateLastLogin.
  public final SharedSQLiteStatement __preparedStmtOfUpdateLastLoginStatement;

  // Reusable UPDATE of the integer Status column, driven by updateStatus.
  public final SharedSQLiteStatement __preparedStmtOfUpdateStatus;

  // Sets sentOnline for one machine; its placeholders are value, TenantId, MachineId, so the
  // tenant comes before the machine here, the reverse of the Status update.
  public final SharedSQLiteStatement __preparedStmtOfUpdateSentOnline;

  // Driven by updateBranch; besides BranchId the same statement forces sentOnline to 0.
  public final SharedSQLiteStatement __preparedStmtOfUpdateBranch;

  // Deletes every Machines row whose TenantId equals the bound value, with no machine filter.
  public final SharedSQLiteStatement __preparedStmtOfDeleteByTenant;

  // Only creates the adapter and statement holders; the SQL each one runs comes from its
  // createQuery.
  public MachineDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfProductRecord = new EntityInsertionAdapter<ProductRecord>(__db) {
      @Override
      public String createQuery() {
        // With INSERT OR REPLACE, a new row that violates a unique or primary-key constraint
        // replaces the existing row instead of failing; bind fills the 24 placeholders in this
        // column order.
        return "INSERT OR REPLACE INTO `Machines` (`MachineId`,`IMEI`,`MAC`,`MODEL`,`Manufacture`,`Brand`,`SDK`,`FINGERPRINT`,`VersionCode`,`CreatedByUserId`,`CreatedByUsername`,`UpdatedByUserId`,`UpdatedByUsername`,`CreationDate`,`CreationDateStr`,`UpdateDate`,`LastLoginDate`,`LastLoginDateStr`,`UpdateDateStr`,`Status`,`DeviceToken`,`TenantId`,`BranchId`,`sentOnline`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ProductRecord value) {
        if (value.getCode() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCode());
        }
        if (value.getAltCode() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getAltCode());
        }
        if (value.getCategory() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getCategory());
        }
        if (value.getName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getName());
        }
        if (value.getBrand() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getBrand());
        }
        if (value.getUnit() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getUnit());
        }
        // Quantity is stored in the SDK column as an integer with no null branch; getEntry reads
        // it back with getInt.
        stmt.bindLong(7, value.getQuantity());
        if (value.getNote() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getNote());
        }
        if (value.getTitle() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getTitle());
        }
        if (value.getSupplier() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSupplier());
        }
        if (value.getLocation() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getLocation());
        }
        if (value.getColor() == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindString(12, value.getColor());
        }
        if (value.getSize() == null) {
          stmt.bindNull(13);
        } else {
          stmt.bindString(13, value.getSize());
        }
        // Date fields are stored as the text DateFormats.formatDateTime produces, NULL when it
        // yields null. CreationDate, UpdateDate and LastLoginDate all take this path.
        final String _tmp = DateFormats.formatDateTime(value.getCreatedAt());
        if (_tmp == null) {
          stmt.bindNull(14);
        } else {
          stmt.bindString(14, _tmp);
        }
        // CreationDateStr takes getStatus as a plain string; it is separate from the integer
        // Status column bound further down.
        if (value.getStatus() == null) {
          stmt.bindNull(15);
        } else {
          stmt.bindString(15, value.getStatus());
        }
        final String _tmp_1 = DateFormats.formatDateTime(value.getUpdatedAt());
        if (_tmp_1 == null) {
          stmt.bindNull(16);
        } else {
          stmt.bindString(16, _tmp_1);
        }
        final String _tmp_2 = DateFormats.formatDateTime(value.getDueAt());
        if (_tmp_2 == null) {
          stmt.bindNull(17);
        } else {
          stmt.bindString(17, _tmp_2);
        }
        if (value.getRemark() == null) {
          stmt.bindNull(18);
        } else {
          stmt.bindString(18, value.getRemark());
        }
        if (value.getOwner() == null) {
          stmt.bindNull(19);
        } else {
          stmt.bindString(19, value.getOwner());
        }
        // The Status column holds the integer code MachineStatusConverter.toCode gives for
        // getDeviceType, with no null branch; getEntry reverses it with fromCode.
        stmt.bindLong(20, MachineStatusConverter.toCode(value.getDeviceType()));
        if (value.getRegion() == null) {
          stmt.bindNull(21);
        } else {
          stmt.bindString(21, value.getRegion());
        }
        if (value.getRef() == null) {
          stmt.bindNull(22);
        } else {
          stmt.bindString(22, value.getRef());
        }
        if (value.getTag() == null) {
          stmt.bindNull(23);
        } else {
          stmt.bindString(23, value.getTag());
        }
        // The nullable Boolean becomes 1, 0 or NULL, so sentOnline keeps three states; getEntry
        // maps any non-zero value back to true.
        final Integer _tmp_3;
        if (value.isEnabled() == null) {
          _tmp_3 = null;
        } else {
          _tmp_3 = value.isEnabled() ? 1 : 0;
        }
        if (_tmp_3 == null) {
          stmt.bindNull(24);
        } else {
          stmt.bindLong(24, _tmp_3);
        }
      }
    };
    this.__preparedStmtOfUpdateLastLoginStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholders in order: date text, its string form, machine id, tenant. updateLastLogin binds
        // in this order, not in its parameter order.
        final String _query = "UPDATE Machines SET LastLoginDate = ?, LastLoginDateStr = ? WHERE (MachineId = ?) and (TenantId= ?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateStatus = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Placeholders are Status code, MachineId, TenantId, the order updateStatus binds in.
        final String _query = "UPDATE Machines SET Status = ? WHERE (MachineId = ?) and (TenantId= ?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSentOnline = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE Machines SET sentOnline = ? WHERE (TenantId= ?) and (MachineId=?)";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateBranch = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Because the reset is in the same UPDATE, a branch change always leaves the row with
        // sentOnline = 0, whatever it held before.
        final String _query = "UPDATE Machines SET BranchId = ?,sentOnline=0 WHERE (TenantId= ?) and (MachineId=?)";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteByTenant = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Machines Where (TenantId= ?)";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final ProductRecord... machines) {
    // Room's guard against making this blocking call from inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // All rows go in one transaction: if any bind or insert throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back every row of the call. An empty array runs an empty
    // transaction.
    __db.beginTransaction();
    try {
      // The adapter binds and executes each array element in turn, in array order.
      __insertionAdapterOfProductRecord.insert(machines);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateBranch(final String branchId, final String tenantId, final String machineId) {
    __db.assertNotSuspendingTransaction();
    // The shared statement must be handed back through release after execution, which the finally
    // below does even when execution throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateBranch.acquire();
    // Bindings follow the SQL placeholders (BranchId, TenantId, MachineId), which here match the
    // parameter order.
    int _argIndex = 1;
    if (branchId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, branchId);
    }
    _argIndex = 2;
    if (tenantId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, tenantId);
    }
    _argIndex = 3;
    if (machineId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, machineId);
    }
    // A null tenantId or machineId binds NULL, and since = NULL is never true in SQL, no row is
    // updated; the row count from executeUpdateDelete is discarded either way.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateBranch.release(_stmt);
    }
  }

  @Override
  public ProductRecord getEntry(final String imei, final String tenantId) {
    // IMEI and TenantId select the row; the doubled spaces in the SQL have no effect.
    final String _sql = "SELECT * FROM  Machines  WHERE (IMEI = ?) and (TenantId= ?)";
    // 2 is the number of bind arguments; the pooled query goes back to Room through release in the
    // finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (imei == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, imei);
    }
    _argIndex = 2;
    if (tenantId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tenantId);
    }
    __db.assertNotSuspendingTransaction();
    // false skips copying the cursor, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once before any row is read; if any of these 24
      // names is missing, the lookup throws here.
      final int _cursorIndexOfMachineId = CursorUtil.getColumnIndexOrThrow(_cursor, "MachineId");
      final int _cursorIndexOfImei = CursorUtil.getColumnIndexOrThrow(_cursor, "IMEI");
      final int _cursorIndexOfMac = CursorUtil.getColumnIndexOrThrow(_cursor, "MAC");
      final int _cursorIndexOfModel = CursorUtil.getColumnIndexOrThrow(_cursor, "MODEL");
      final int _cursorIndexOfManufacture = CursorUtil.getColumnIndexOrThrow(_cursor, "Manufacture");
      final int _cursorIndexOfBrand = CursorUtil.getColumnIndexOrThrow(_cursor, "Brand");
      final int _cursorIndexOfSDK = CursorUtil.getColumnIndexOrThrow(_cursor, "SDK");
      final int _cursorIndexOfFingerPrint = CursorUtil.getColumnIndexOrThrow(_cursor, "FINGERPRINT");
      final int _cursorIndexOfVersioncode = CursorUtil.getColumnIndexOrThrow(_cursor, "VersionCode");
      final int _cursorIndexOfCreatedbyuserid = CursorUtil.getColumnIndexOrThrow(_cursor, "CreatedByUserId");
      final int _cursorIndexOfCreatedByUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "CreatedByUsername");
      final int _cursorIndexOfUpdatedByUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "UpdatedByUserId");
      final int _cursorIndexOfUpdatedByUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "UpdatedByUsername");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "CreationDate");
      final int _cursorIndexOfCreationDateStr = CursorUtil.getColumnIndexOrThrow(_cursor, "CreationDateStr");
      final int _cursorIndexOfUpdateDate = CursorUtil.getColumnIndexOrThrow(_cursor, "UpdateDate");
      final int _cursorIndexOfLastLoginDate = CursorUtil.getColumnIndexOrThrow(_cursor, "LastLoginDate");
      final int _cursorIndexOfLastLoginDateStr = CursorUtil.getColumnIndexOrThrow(_cursor, "LastLoginDateStr");
      final int _cursorIndexOfUpdateDateStr = CursorUtil.getColumnIndexOrThrow(_cursor, "UpdateDateStr");
      final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "Status");
      final int _cursorIndexOfDeviceToken = CursorUtil.getColumnIndexOrThrow(_cursor, "DeviceToken");
      final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "TenantId");
      final int _cursorIndexOfBranchId = CursorUtil.getColumnIndexOrThrow(_cursor, "BranchId");
      final int _cursorIndexOfSentOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "sentOnline");
      final ProductRecord _result;
      // Only the first row is mapped; further rows with the same IMEI and TenantId are ignored,
      // and no match, including a null imei or tenantId, returns null.
      if (_cursor.moveToFirst()) {
        final String _tmpCode;
        if (_cursor.isNull(_cursorIndexOfMachineId)) {
          _tmpCode = null;
        } else {
          _tmpCode = _cursor.getString(_cursorIndexOfMachineId);
        }
        final String _tmpAltCode;
        if (_cursor.isNull(_cursorIndexOfImei)) {
          _tmpAltCode = null;
        } else {
          _tmpAltCode = _cursor.getString(_cursorIndexOfImei);
        }
        final String _tmpCategory;
        if (_cursor.isNull(_cursorIndexOfMac)) {
          _tmpCategory = null;
        } else {
          _tmpCategory = _cursor.getString(_cursorIndexOfMac);
        }
        final String _tmpName;
        if (_cursor.isNull(_cursorIndexOfModel)) {
          _tmpName = null;
        } else {
          _tmpName = _cursor.getString(_cursorIndexOfModel);
        }
        final String _tmpBrand;
        if (_cursor.isNull(_cursorIndexOfManufacture)) {
          _tmpBrand = null;
        } else {
          _tmpBrand = _cursor.getString(_cursorIndexOfManufacture);
        }
        final String _tmpUnit;
        if (_cursor.isNull(_cursorIndexOfBrand)) {
          _tmpUnit = null;
        } else {
          _tmpUnit = _cursor.getString(_cursorIndexOfBrand);
        }
        final int _tmpQuantity;
        // SDK is read with getInt and no null check, unlike the string columns around it.
        _tmpQuantity = _cursor.getInt(_cursorIndexOfSDK);
        final String _tmpNote;
        if (_cursor.isNull(_cursorIndexOfFingerPrint)) {
          _tmpNote = null;
        } else {
          _tmpNote = _cursor.getString(_cursorIndexOfFingerPrint);
        }
        final String _tmpTitle;
        if (_cursor.isNull(_cursorIndexOfVersioncode)) {
          _tmpTitle = null;
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfVersioncode);
        }
        final String _tmpSupplier;
        if (_cursor.isNull(_cursorIndexOfCreatedbyuserid)) {
          _tmpSupplier = null;
        } else {
          _tmpSupplier = _cursor.getString(_cursorIndexOfCreatedbyuserid);
        }
        final String _tmpLocation;
        if (_cursor.isNull(_cursorIndexOfCreatedByUsername)) {
          _tmpLocation = null;
        } else {
          _tmpLocation = _cursor.getString(_cursorIndexOfCreatedByUsername);
        }
        final String _tmpColor;
        if (_cursor.isNull(_cursorIndexOfUpdatedByUserId)) {
          _tmpColor = null;
        } else {
          _tmpColor = _cursor.getString(_cursorIndexOfUpdatedByUserId);
        }
        final String _tmpSize;
        if (_cursor.isNull(_cursorIndexOfUpdatedByUsername)) {
          _tmpSize = null;
        } else {
          _tmpSize = _cursor.getString(_cursorIndexOfUpdatedByUsername);
        }
        final Date _tmpCreatedAt;
        // Date columns are read as text and parsed by DateFormats.parseDateTime, which receives
        // null when the column is NULL.
        _tmpCreatedAt = DateFormats.parseDateTime(_cursor.isNull(_cursorIndexOfCreationDate) ? null : _cursor.getString(_cursorIndexOfCreationDate));
        final String _tmpStatus;
        if (_cursor.isNull(_cursorIndexOfCreationDateStr)) {
          _tmpStatus = null;
        } else {
          _tmpStatus = _cursor.getString(_cursorIndexOfCreationDateStr);
        }
        final Date _tmpUpdatedAt;
        _tmpUpdatedAt = DateFormats.parseDateTime(_cursor.isNull(_cursorIndexOfUpdateDate) ? null : _cursor.getString(_cursorIndexOfUpdateDate));
        final Date _tmpDueAt;
        _tmpDueAt = DateFormats.parseDateTime(_cursor.isNull(_cursorIndexOfLastLoginDate) ? null : _cursor.getString(_cursorIndexOfLastLoginDate));
        final String _tmpRemark;
        if (_cursor.isNull(_cursorIndexOfLastLoginDateStr)) {
          _tmpRemark = null;
        } else {
          _tmpRemark = _cursor.getString(_cursorIndexOfLastLoginDateStr);
        }
        final String _tmpOwner;
        if (_cursor.isNull(_cursorIndexOfUpdateDateStr)) {
          _tmpOwner = null;
        } else {
          _tmpOwner = _cursor.getString(_cursorIndexOfUpdateDateStr);
        }
        final DeviceType _tmpDeviceType;
        final int _tmp;
        // Status is also read with getInt and no null check, and is decoded by
        // MachineStatusConverter.fromCode, the inverse of the insert's toCode.
        _tmp = _cursor.getInt(_cursorIndexOfStatus);
        _tmpDeviceType = MachineStatusConverter.fromCode(_tmp);
        final String _tmpRegion;
        if (_cursor.isNull(_cursorIndexOfDeviceToken)) {
          _tmpRegion = null;
        } else {
          _tmpRegion = _cursor.getString(_cursorIndexOfDeviceToken);
        }
        final String _tmpRef;
        if (_cursor.isNull(_cursorIndexOfTenantId)) {
          _tmpRef = null;
        } else {
          _tmpRef = _cursor.getString(_cursorIndexOfTenantId);
        }
        final String _tmpTag;
        if (_cursor.isNull(_cursorIndexOfBranchId)) {
          _tmpTag = null;
        } else {
          _tmpTag = _cursor.getString(_cursorIndexOfBranchId);
        }
        final Boolean _tmpEnabled;
        final Integer _tmp_1;
        // sentOnline keeps its NULL: a NULL column gives a null Boolean, 0 gives false, and any
        // other integer, for example 2, gives true.
        if (_cursor.isNull(_cursorIndexOfSentOnline)) {
          _tmp_1 = null;
        } else {
          _tmp_1 = _cursor.getInt(_cursorIndexOfSentOnline);
        }
        if (_tmp_1 == null) {
          _tmpEnabled = null;
        } else {
          _tmpEnabled = _tmp_1 != 0;
        }
        // Arguments follow the ProductRecord constructor, not the column order: the UpdateDateStr
        // value and the decoded Status come before the LastLoginDate and LastLoginDateStr values.
        _result = new ProductRecord(_tmpCode,_tmpAltCode,_tmpCategory,_tmpName,_tmpBrand,_tmpUnit,_tmpQuantity,_tmpNote,_tmpTitle,_tmpSupplier,_tmpLocation,_tmpColor,_tmpSize,_tmpCreatedAt,_tmpStatus,_tmpUpdatedAt,_tmpOwner,_tmpDeviceType,_tmpDueAt,_tmpRemark,_tmpRegion,_tmpRef,_tmpTag,_tmpEnabled);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      // The cursor is closed and the query released even when mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public void updateStatus(final String machineId, final DeviceType status, final String tenantId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateStatus.acquire();
    // Binds status code, machineId, tenantId in placeholder order; status goes through
    // MachineStatusConverter.toCode with no null branch.
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, MachineStatusConverter.toCode(status));
    _argIndex = 2;
    if (machineId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, machineId);
    }
    _argIndex = 3;
    if (tenantId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, tenantId);
    }
    __db.beginTransaction();
    try {
      // An update that matches no row, for example a machine stored under another tenant,
      // completes without error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateStatus.release(_stmt);
    }
  }

  @Override
  public void updateLastLogin(final String machineId, final Date d, final String lastLoginDateStr,
      final String tenantId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateLastLoginStatement.acquire();
    int _argIndex = 1;
    // d is formatted by the same DateFormats.formatDateTime the insert uses for LastLoginDate;
    // lastLoginDateStr is stored as given, and nothing checks that it agrees with d.
    final String _tmp = DateFormats.formatDateTime(d);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (lastLoginDateStr == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, lastLoginDateStr);
    }
    _argIndex = 3;
    if (machineId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, machineId);
    }
    _argIndex = 4;
    if (tenantId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, tenantId);
    }
    // Same transaction and release pattern as updateBranch; the statement goes back to its holder
    // only after endTransaction.
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateLastLoginStatement.release(_stmt);
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    // An immutable empty list: the conversions here are static calls to DateFormats and
    // MachineStatusConverter, not converters Room has to supply.
    return Collections.emptyList();
  }
}
