/*
 * Implements TransactionDao with Room for the Transactions table. StockTransaction rows are
 * written through two insertion adapters, changed or removed through five reusable SQL statements,
 * and read back through pooled one-off queries. Every delete, update and query filters on
 * TenantId. Dates are stored as text from DateFormats.formatDateTime and read back with
 * DateFormats.parseDateTime. Writes commit only when the statement returns without throwing, while
 * reads build objects column by column and then close the cursor and release the query in a
 * finally block. Some queries join Orders or Inventory to produce quantity sums, counts and
 * per-barcode summaries.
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
import app.model2.PricingRecord;
import app.model2.StockTransaction;
import app.model2.ContactRecord;
import app.model2.TransactionType;
import app.model2.TransactionTypeMapper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Holds one insert adapter per conflict mode and one shared statement per write query, all built
 * once in the constructor against the same database. Read queries are not kept as fields; each
 * call acquires a fresh one from Room's pool.
 */
public final class TransactionDaoImpl implements TransactionDao {
  /**
   * Database that every adapter and statement below was built against. Methods use it to open and
   * end transactions and to run the read queries.
   */
  public final RoomDatabase database;

  /**
   * Inserts with INSERT OR ABORT and is used only by insertAll. On a constraint conflict SQLite
   * aborts the current statement and the error propagates out of insert.
   */
  public final EntityInsertionAdapter<StockTransaction> insertAbortAdapter;

  /**
   * Same column list and binding as insertAbortAdapter, but with INSERT OR FAIL, and used only by
   * insertOrFailAll. The error still propagates and the surrounding transaction is never marked
   * successful, so within this class the whole batch is rolled back in both modes.
   */
  public final EntityInsertionAdapter<StockTransaction> insertOrFailAdapter;

  /**
   * Reusable DELETE keyed on OrderId and TenantId, acquired and released by deleteByOrderId.
   */
  public final SharedSQLiteStatement deleteByOrderIdStatement;

  /**
   * Reusable DELETE keyed on TransactionId and TenantId, acquired and released by
   * deleteByTransactionId.
   */
  public final SharedSQLiteStatement deleteByTransactionIdStatement;

  /**
   * Reusable DELETE of the tenant's rows from other machines, acquired and released by
   * deleteByMachineIdNot.
   */
  public final SharedSQLiteStatement deleteByMachineIdNotStatement;

  /**
   * Reusable UPDATE that marks one row reversed, used by reverseTransaction.
   */
  public final SharedSQLiteStatement reverseStatement;

  /**
   * Reusable UPDATE of the sentOnline flag, used by updateSentOnline.
   */
  public final SharedSQLiteStatement updateSentOnlineStatement;

  /**
   * Only SQL text and binding logic are supplied here, so constructing the DAO does not touch the
   * database. Each SharedSQLiteStatement compiles its SQL when first acquired. It returns the same
   * compiled statement on later calls while that statement is not in use.
   */
  public TransactionDaoImpl(RoomDatabase __db) {
    this.database = __db;
    this.insertAbortAdapter = new EntityInsertionAdapter<StockTransaction>(__db) {
      @Override
      public String createQuery() {
        // The 22 placeholders are filled by position in bind below, so the column order here and
        // the bind indices must change together. Adding a column means one more ? and one more
        // bind call, in both adapters.
        return "INSERT OR ABORT INTO `Transactions` (`TransactionId`,`Barcode`,`Quantity`,`OrderId`,`CreationDate`,`CreationDateStr`,`ModificationDate`,`ModificationDateStr`,`PriceMethod`,`SalePrice`,`SaleCurrency`,`TotalPrice`,`CreatedByUserId`,`CreatedByUsername`,`UpdatedByUserId`,`UpdatedByUsername`,`MachineId`,`Reversed`,`TrxType`,`TenantId`,`sentOnline`,`trxIdentifier`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, StockTransaction entity) {
        // Each nullable String property is bound as NULL when it is null, because bindString does
        // not accept null. Index 1 pairs getUuid with TransactionId.
        if (entity.getUuid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getUuid());
        }
        if (entity.getCode() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getCode());
        }
        // Quantity comes from getAmount and is bound as a double with no null branch. A value of
        // 0.0 is therefore stored as 0.0, never as NULL.
        statement.bindDouble(3, entity.getAmount());
        if (entity.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getName());
        }
        // CreationDate holds the text from DateFormats.formatDateTime(getDate()); whenever the
        // formatter yields null, the column gets NULL. CreationDateStr at index 6 is a separate
        // text column filled from getDateText, so this method does not derive either value from
        // the other.
        final String _tmp;
        _tmp = DateFormats.formatDateTime(entity.getDate());
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp);
        }
        if (entity.getDateText() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getDateText());
        }
        // ModificationDate follows the same pattern from getUpdatedAt, and ModificationDateStr is
        // taken as it stands from getUpdatedAtText.
        final String _tmp_1;
        _tmp_1 = DateFormats.formatDateTime(entity.getUpdatedAt());
        if (_tmp_1 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_1);
        }
        if (entity.getUpdatedAtText() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getUpdatedAtText());
        }
        // PriceMethod takes getCount as a long and SalePrice takes getWeight as a double; neither
        // has a null branch.
        statement.bindLong(9, entity.getCount());
        statement.bindDouble(10, entity.getWeight());
        if (entity.getDescription() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getDescription());
        }
        // TotalPrice is bound from getVolume, and SaleCurrency just above comes from
        // getDescription.
        statement.bindDouble(12, entity.getVolume());
        // Indices 13 to 16 fill CreatedByUserId, CreatedByUsername, UpdatedByUserId and
        // UpdatedByUsername from getSku, getProductName, getSourceName and getTargetName. The read
        // methods map the two updater columns back through setSourceName and setTargetName.
        if (entity.getSku() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getSku());
        }
        if (entity.getProductName() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getProductName());
        }
        if (entity.getSourceName() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getSourceName());
        }
        if (entity.getTargetName() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getTargetName());
        }
        // MachineId is filled from getReason. deleteByMachineIdNot and the sum queries filter on
        // this column.
        if (entity.getReason() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getReason());
        }
        // Reversed is stored as 1 or 0, and the readers treat any nonzero value as true.
        final int _tmp_2;
        _tmp_2 = entity.isReversed() ? 1 : 0;
        statement.bindLong(18, _tmp_2);
        // TrxType holds the integer from TransactionTypeMapper.toCode, and the readers convert it
        // back with fromCode, so the two directions must agree. countNonReversedSales compares
        // this column to the literal 1 directly.
        statement.bindLong(19, TransactionTypeMapper.toCode(entity.getTransactionType()));
        // TenantId comes from getComment. Every delete, update and query here filters with
        // TenantId = ?, which is never true for NULL, so a row inserted with a null here is never
        // matched by them.
        if (entity.getComment() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getComment());
        }
        // sentOnline is 1 or 0 from isApproved. Rows written with 0 are the ones
        // findUnsentByTenant and findUnsentByTenantAndOrder return.
        final int _tmp_3;
        _tmp_3 = entity.isApproved() ? 1 : 0;
        statement.bindLong(21, _tmp_3);
        // trxIdentifier is the last placeholder and is filled from getRef.
        if (entity.getRef() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getRef());
        }
      }
    };
    // The binding below repeats insertAbortAdapter line for line. Any change to the column list or
    // to the property-to-column mapping has to be made in both anonymous classes.
    this.insertOrFailAdapter = new EntityInsertionAdapter<StockTransaction>(__db) {
      @Override
      public String createQuery() {
        // Only the conflict clause differs from the SQL of insertAbortAdapter; the column order
        // and placeholder count are the same.
        return "INSERT OR FAIL INTO `Transactions` (`TransactionId`,`Barcode`,`Quantity`,`OrderId`,`CreationDate`,`CreationDateStr`,`ModificationDate`,`ModificationDateStr`,`PriceMethod`,`SalePrice`,`SaleCurrency`,`TotalPrice`,`CreatedByUserId`,`CreatedByUsername`,`UpdatedByUserId`,`UpdatedByUsername`,`MachineId`,`Reversed`,`TrxType`,`TenantId`,`sentOnline`,`trxIdentifier`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement statement, StockTransaction entity) {
        if (entity.getUuid() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getUuid());
        }
        if (entity.getCode() == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.getCode());
        }
        statement.bindDouble(3, entity.getAmount());
        if (entity.getName() == null) {
          statement.bindNull(4);
        } else {
          statement.bindString(4, entity.getName());
        }
        final String _tmp;
        _tmp = DateFormats.formatDateTime(entity.getDate());
        if (_tmp == null) {
          statement.bindNull(5);
        } else {
          statement.bindString(5, _tmp);
        }
        if (entity.getDateText() == null) {
          statement.bindNull(6);
        } else {
          statement.bindString(6, entity.getDateText());
        }
        final String _tmp_1;
        _tmp_1 = DateFormats.formatDateTime(entity.getUpdatedAt());
        if (_tmp_1 == null) {
          statement.bindNull(7);
        } else {
          statement.bindString(7, _tmp_1);
        }
        if (entity.getUpdatedAtText() == null) {
          statement.bindNull(8);
        } else {
          statement.bindString(8, entity.getUpdatedAtText());
        }
        statement.bindLong(9, entity.getCount());
        statement.bindDouble(10, entity.getWeight());
        if (entity.getDescription() == null) {
          statement.bindNull(11);
        } else {
          statement.bindString(11, entity.getDescription());
        }
        statement.bindDouble(12, entity.getVolume());
        if (entity.getSku() == null) {
          statement.bindNull(13);
        } else {
          statement.bindString(13, entity.getSku());
        }
        if (entity.getProductName() == null) {
          statement.bindNull(14);
        } else {
          statement.bindString(14, entity.getProductName());
        }
        if (entity.getSourceName() == null) {
          statement.bindNull(15);
        } else {
          statement.bindString(15, entity.getSourceName());
        }
        if (entity.getTargetName() == null) {
          statement.bindNull(16);
        } else {
          statement.bindString(16, entity.getTargetName());
        }
        if (entity.getReason() == null) {
          statement.bindNull(17);
        } else {
          statement.bindString(17, entity.getReason());
        }
        final int _tmp_2;
        _tmp_2 = entity.isReversed() ? 1 : 0;
        statement.bindLong(18, _tmp_2);
        statement.bindLong(19, TransactionTypeMapper.toCode(entity.getTransactionType()));
        if (entity.getComment() == null) {
          statement.bindNull(20);
        } else {
          statement.bindString(20, entity.getComment());
        }
        final int _tmp_3;
        _tmp_3 = entity.isApproved() ? 1 : 0;
        statement.bindLong(21, _tmp_3);
        if (entity.getRef() == null) {
          statement.bindNull(22);
        } else {
          statement.bindString(22, entity.getRef());
        }
      }
    };
    // Deletes every row of one order for one tenant. Nothing is removed when either argument is
    // null, since an equality test against NULL is never true.
    this.deleteByOrderIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Transactions WHERE (OrderId = ?) and (TenantId= ?)";
        return _query;
      }
    };
    // Deletes the rows carrying one TransactionId within one tenant; the same NULL rule applies to
    // both arguments.
    this.deleteByTransactionIdStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM Transactions WHERE (TransactionId = ?) and (TenantId= ?)";
        return _query;
      }
    };
    // Deletes the tenant's rows whose MachineId differs from the given one. For example, with
    // machineId "A", rows from "B" are removed and rows from "A" stay. Rows whose MachineId is
    // NULL are kept, because NULL != ? is not true, and a null machineId deletes nothing.
    this.deleteByMachineIdNotStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM transactions where MachineId != ? and (TenantId= ?)";
        return _query;
      }
    };
    // Sets Reversed to 1, stamps ModificationDate and both updater columns, and resets sentOnline
    // to 0 so the changed row shows up again in the unsent queries. Placeholders run: modification
    // date, user id, user name, transaction id, tenant id.
    this.reverseStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE transactions SET Reversed = 1,ModificationDate = ?,UpdatedByUserId = ?,UpdatedByUsername = ?,sentOnline = 0 WHERE (TransactionId = ?) and (TenantId= ?)";
        return _query;
      }
    };
    // The first placeholder is the new flag value, followed by the two key columns.
    this.updateSentOnlineStatement = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE transactions SET sentOnline = ? WHERE (TransactionId = ?) and (TenantId= ?)";
        return _query;
      }
    };
  }

  /**
   * Returns no converter classes. Date and TransactionType values are converted to and from column
   * values by direct DateFormats and TransactionTypeMapper calls in this class.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Inserts the given rows as one unit. The adapter runs the INSERT once per element, and
   * endTransaction commits only if every row succeeds and setTransactionSuccessful is reached. A
   * conflict on any row throws, and endTransaction rolls back the rows already inserted. An empty
   * array commits an empty transaction.
   */
  @Override
  public void insertAll(final StockTransaction... transactions) {
    // Room's check against running this blocking call from a coroutine context tied to a
    // suspending transaction. Every method here runs it before touching the database.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertAbortAdapter.insert(transactions);
      // Reached only when every row was inserted without an exception; this is what lets
      // endTransaction commit instead of roll back.
      database.setTransactionSuccessful();
    } finally {
      // Runs on both paths, so the transaction is always closed, even when insert throws.
      database.endTransaction();
    }
  }

  /**
   * Same all-or-nothing flow as insertAll, but through the OR FAIL adapter and from a List. The
   * exception leaves the transaction unmarked, so rows inserted before the failing one are rolled
   * back as well.
   */
  @Override
  public void insertOrFailAll(final List<StockTransaction> transactions) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      insertOrFailAdapter.insert(transactions);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  /**
   * Binds both keys, then runs the shared DELETE inside its own transaction.
   */
  @Override
  public void deleteByOrderId(final String orderId, final String tenantId) {
    database.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement, and it must go back through release in the
    // finally block. While it is not released, later calls compile a fresh statement instead of
    // reusing it.
    final SupportSQLiteStatement _stmt = deleteByOrderIdStatement.acquire();
    if (orderId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, orderId);
    }
    if (tenantId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, tenantId);
    }
    database.beginTransaction();
    try {
      // executeUpdateDelete returns the number of rows removed, but the value is discarded, so
      // callers cannot tell whether anything matched.
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      // Release comes after endTransaction and runs on both the success path and the exception
      // path.
      deleteByOrderIdStatement.release(_stmt);
    }
  }

  /**
   * Same order of acquire, bind, transaction and release as deleteByOrderId, keyed on
   * TransactionId instead.
   */
  @Override
  public void deleteByTransactionId(final String transactionId, final String tenantId) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteByTransactionIdStatement.acquire();
    if (transactionId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, transactionId);
    }
    if (tenantId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, tenantId);
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteByTransactionIdStatement.release(_stmt);
    }
  }

  /**
   * Removes the tenant's rows from every other machine, leaving rows with this MachineId or a NULL
   * MachineId. Rows of other tenants are untouched because the TenantId test is in the same WHERE.
   */
  @Override
  public void deleteByMachineIdNot(final String machineId, final String tenantId) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = deleteByMachineIdNotStatement.acquire();
    if (machineId == null) {
      _stmt.bindNull(1);
    } else {
      _stmt.bindString(1, machineId);
    }
    if (tenantId == null) {
      _stmt.bindNull(2);
    } else {
      _stmt.bindString(2, tenantId);
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      deleteByMachineIdNotStatement.release(_stmt);
    }
  }

  /**
   * Reverses a transaction in place rather than deleting it. The row keeps its Quantity and other
   * values, while Reversed becomes 1 and sentOnline becomes 0. Nothing changes when transactionId
   * or tenantId is null or matches no row.
   */
  @Override
  public void reverseTransaction(final String transactionId, final Date modificationDate,
      final String userId, final String fullName, final String tenantId) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = reverseStatement.acquire();
    // _argIndex follows the placeholders of the SET clause first and the WHERE clause after. That
    // is why transactionId, the first Java parameter, is bound fourth.
    int _argIndex = 1;
    final String _tmp;
    // The date goes through the same formatter as the inserts, so parseDateTime can read it back.
    // A null result from the formatter writes NULL into ModificationDate.
    _tmp = DateFormats.formatDateTime(modificationDate);
    if (_tmp == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, _tmp);
    }
    _argIndex = 2;
    if (userId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, userId);
    }
    // fullName fills UpdatedByUsername, and userId, bound just above, fills UpdatedByUserId.
    _argIndex = 3;
    if (fullName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, fullName);
    }
    _argIndex = 4;
    if (transactionId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, transactionId);
    }
    _argIndex = 5;
    if (tenantId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, tenantId);
    }
    // The single UPDATE runs in its own transaction, and the statement is released after the
    // transaction ends, as in the delete methods.
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      reverseStatement.release(_stmt);
    }
  }

  /**
   * Sets the sentOnline flag of one transaction. For example, sent = true binds 1 so the row drops
   * out of the unsent queries, and false binds 0 so it is picked up again.
   */
  @Override
  public void updateSentOnline(final String transactionId, final boolean sent,
      final String tenantId) {
    database.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = updateSentOnlineStatement.acquire();
    int _argIndex = 1;
    final int _tmp;
    _tmp = sent ? 1 : 0;
    _stmt.bindLong(_argIndex, _tmp);
    _argIndex = 2;
    if (transactionId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, transactionId);
    }
    _argIndex = 3;
    if (tenantId == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, tenantId);
    }
    database.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
      updateSentOnlineStatement.release(_stmt);
    }
  }

  /**
   * Loads every row of one order for the tenant, or an empty list when none match. There is no
   * ORDER BY, so rows come back in whatever order SQLite produces.
   */
  @Override
  public List<StockTransaction> findByOrderId(final String orderId, final String tenantId) {
    final String _sql = "SELECT * FROM Transactions WHERE (OrderId = ?) and (TenantId= ?)";
    // Takes a pooled query object sized for two arguments. The count must equal the number of ? in
    // _sql, and release in the finally block returns the object to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (orderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orderId);
    }
    _argIndex = 2;
    if (tenantId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tenantId);
    }
    database.assertNotSuspendingTransaction();
    // Runs the query without copying the cursor and with no cancellation signal; the cursor is
    // read directly and closed below.
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      // Column positions are looked up by name once per query, since SELECT * returns them in
      // table order. getColumnIndexOrThrow throws if any listed column is absent from the result.
      final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "TransactionId");
      final int _cursorIndexOfBarcode = CursorUtil.getColumnIndexOrThrow(_cursor, "Barcode");
      final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "Quantity");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "OrderId");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "CreationDate");
      final int _cursorIndexOfCreationDateStr = CursorUtil.getColumnIndexOrThrow(_cursor, "CreationDateStr");
      final int _cursorIndexOfModificationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ModificationDate");
      final int _cursorIndexOfModificationDateStr = CursorUtil.getColumnIndexOrThrow(_cursor, "ModificationDateStr");
      final int _cursorIndexOfPriceMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "PriceMethod");
      final int _cursorIndexOfSalePrice = CursorUtil.getColumnIndexOrThrow(_cursor, "SalePrice");
      final int _cursorIndexOfSaleCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "SaleCurrency");
      final int _cursorIndexOfTotalPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "TotalPrice");
      final int _cursorIndexOfCreatedByUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "CreatedByUserId");
      final int _cursorIndexOfCreatedByUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "CreatedByUsername");
      final int _cursorIndexOfUpdatedByUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "UpdatedByUserId");
      final int _cursorIndexOfUpdatedByUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "UpdatedByUsername");
      final int _cursorIndexOfMachineId = CursorUtil.getColumnIndexOrThrow(_cursor, "MachineId");
      final int _cursorIndexOfReversed = CursorUtil.getColumnIndexOrThrow(_cursor, "Reversed");
      final int _cursorIndexOfTrxType = CursorUtil.getColumnIndexOrThrow(_cursor, "TrxType");
      final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "TenantId");
      final int _cursorIndexOfSentOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "sentOnline");
      final int _cursorIndexOfTrxIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "trxIdentifier");
      // getCount sizes the list up front to the number of matching rows.
      final List<StockTransaction> _result = new ArrayList<StockTransaction>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpBarcode;
        if (_cursor.isNull(_cursorIndexOfBarcode)) {
          _tmpBarcode = null;
        } else {
          _tmpBarcode = _cursor.getString(_cursorIndexOfBarcode);
        }
        final double _tmpQuantity;
        // Numeric columns use the primitive getters without null checks. A NULL Quantity,
        // PriceMethod, SalePrice or TotalPrice therefore reaches the object as the cursor's value
        // for NULL, not as null.
        _tmpQuantity = _cursor.getDouble(_cursorIndexOfQuantity);
        final String _tmpOrderId;
        if (_cursor.isNull(_cursorIndexOfOrderId)) {
          _tmpOrderId = null;
        } else {
          _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
        }
        final Date _tmpCreationDate;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfCreationDate);
        }
        // The CreationDate text is turned back into a Date by DateFormats.parseDateTime; a NULL
        // column passes null to the parser.
        _tmpCreationDate = DateFormats.parseDateTime(_tmp);
        final int _tmpPriceMethod;
        _tmpPriceMethod = _cursor.getInt(_cursorIndexOfPriceMethod);
        final float _tmpSalePrice;
        // SalePrice and TotalPrice are read as float although the inserts bind them as double.
        // Values come back at float precision; for example, 0.1 returns as the float nearest to
        // 0.1.
        _tmpSalePrice = _cursor.getFloat(_cursorIndexOfSalePrice);
        final String _tmpSaleCurrency;
        if (_cursor.isNull(_cursorIndexOfSaleCurrency)) {
          _tmpSaleCurrency = null;
        } else {
          _tmpSaleCurrency = _cursor.getString(_cursorIndexOfSaleCurrency);
        }
        final float _tmpTotalPrice;
        _tmpTotalPrice = _cursor.getFloat(_cursorIndexOfTotalPrice);
        final String _tmpCreatedByUserId;
        if (_cursor.isNull(_cursorIndexOfCreatedByUserId)) {
          _tmpCreatedByUserId = null;
        } else {
          _tmpCreatedByUserId = _cursor.getString(_cursorIndexOfCreatedByUserId);
        }
        final String _tmpCreatedByUsername;
        if (_cursor.isNull(_cursorIndexOfCreatedByUsername)) {
          _tmpCreatedByUsername = null;
        } else {
          _tmpCreatedByUsername = _cursor.getString(_cursorIndexOfCreatedByUsername);
        }
        final String _tmpMachineId;
        if (_cursor.isNull(_cursorIndexOfMachineId)) {
          _tmpMachineId = null;
        } else {
          _tmpMachineId = _cursor.getString(_cursorIndexOfMachineId);
        }
        final boolean _tmpReversed;
        final int _tmp_1;
        // Any nonzero Reversed or sentOnline value reads as true, so 1 and 2 both mean set.
        _tmp_1 = _cursor.getInt(_cursorIndexOfReversed);
        _tmpReversed = _tmp_1 != 0;
        final TransactionType _tmpTrxType;
        // The stored integer goes back through TransactionTypeMapper.fromCode, which decides what
        // any code becomes.
        _tmpTrxType = TransactionTypeMapper.fromCode(_cursor.getInt(_cursorIndexOfTrxType));
        final String _tmpTenantId;
        if (_cursor.isNull(_cursorIndexOfTenantId)) {
          _tmpTenantId = null;
        } else {
          _tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
        }
        final boolean _tmpSentOnline;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSentOnline);
        _tmpSentOnline = _tmp_2 != 0;
        final String _tmpTrxIdentifier;
        if (_cursor.isNull(_cursorIndexOfTrxIdentifier)) {
          _tmpTrxIdentifier = null;
        } else {
          _tmpTrxIdentifier = _cursor.getString(_cursorIndexOfTrxIdentifier);
        }
        // Sixteen columns go through the constructor in its parameter order, with SaleCurrency
        // last. The other six are applied by setters after construction, so a new column must be
        // added to one of these two paths to be read at all.
        final StockTransaction _item = new StockTransaction(_tmpBarcode, _tmpQuantity, _tmpOrderId, _tmpCreationDate, _tmpPriceMethod, _tmpSalePrice, _tmpTotalPrice, _tmpCreatedByUserId, _tmpCreatedByUsername, _tmpMachineId, _tmpReversed, _tmpTrxType, _tmpTenantId, _tmpSentOnline, _tmpTrxIdentifier, _tmpSaleCurrency);
        final String _tmpTransactionId;
        if (_cursor.isNull(_cursorIndexOfTransactionId)) {
          _tmpTransactionId = null;
        } else {
          _tmpTransactionId = _cursor.getString(_cursorIndexOfTransactionId);
        }
        // TransactionId is restored through setUuid, mirroring getUuid on insert.
        _item.setUuid(_tmpTransactionId);
        final String _tmpCreationDateStr;
        if (_cursor.isNull(_cursorIndexOfCreationDateStr)) {
          _tmpCreationDateStr = null;
        } else {
          _tmpCreationDateStr = _cursor.getString(_cursorIndexOfCreationDateStr);
        }
        _item.setDateText(_tmpCreationDateStr);
        final Date _tmpModificationDate;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfModificationDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfModificationDate);
        }
        // ModificationDate is parsed into a Date and ModificationDateStr is kept as raw text, each
        // restored separately, just as they were written.
        _tmpModificationDate = DateFormats.parseDateTime(_tmp_3);
        _item.setUpdatedAt(_tmpModificationDate);
        final String _tmpModificationDateStr;
        if (_cursor.isNull(_cursorIndexOfModificationDateStr)) {
          _tmpModificationDateStr = null;
        } else {
          _tmpModificationDateStr = _cursor.getString(_cursorIndexOfModificationDateStr);
        }
        _item.setUpdatedAtText(_tmpModificationDateStr);
        final String _tmpUpdatedByUserId;
        if (_cursor.isNull(_cursorIndexOfUpdatedByUserId)) {
          _tmpUpdatedByUserId = null;
        } else {
          _tmpUpdatedByUserId = _cursor.getString(_cursorIndexOfUpdatedByUserId);
        }
        // UpdatedByUserId and UpdatedByUsername go into setSourceName and setTargetName, the same
        // properties the insert adapters read for these columns. These fields therefore come back
        // as they were written.
        _item.setSourceName(_tmpUpdatedByUserId);
        final String _tmpUpdatedByUsername;
        if (_cursor.isNull(_cursorIndexOfUpdatedByUsername)) {
          _tmpUpdatedByUsername = null;
        } else {
          _tmpUpdatedByUsername = _cursor.getString(_cursorIndexOfUpdatedByUsername);
        }
        _item.setTargetName(_tmpUpdatedByUsername);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query run even if mapping throws. _statement must not
      // be used after release, because the pool may hand it to another call.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Looks up one transaction by id within the tenant and returns null when there is none.
   */
  @Override
  public StockTransaction findByTransactionId(final String transactionId, final String tenantId) {
    final String _sql = "SELECT * FROM Transactions WHERE (TransactionId = ?) and (TenantId= ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (transactionId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, transactionId);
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
      final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "TransactionId");
      final int _cursorIndexOfBarcode = CursorUtil.getColumnIndexOrThrow(_cursor, "Barcode");
      final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "Quantity");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "OrderId");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "CreationDate");
      final int _cursorIndexOfCreationDateStr = CursorUtil.getColumnIndexOrThrow(_cursor, "CreationDateStr");
      final int _cursorIndexOfModificationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ModificationDate");
      final int _cursorIndexOfModificationDateStr = CursorUtil.getColumnIndexOrThrow(_cursor, "ModificationDateStr");
      final int _cursorIndexOfPriceMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "PriceMethod");
      final int _cursorIndexOfSalePrice = CursorUtil.getColumnIndexOrThrow(_cursor, "SalePrice");
      final int _cursorIndexOfSaleCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "SaleCurrency");
      final int _cursorIndexOfTotalPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "TotalPrice");
      final int _cursorIndexOfCreatedByUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "CreatedByUserId");
      final int _cursorIndexOfCreatedByUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "CreatedByUsername");
      final int _cursorIndexOfUpdatedByUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "UpdatedByUserId");
      final int _cursorIndexOfUpdatedByUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "UpdatedByUsername");
      final int _cursorIndexOfMachineId = CursorUtil.getColumnIndexOrThrow(_cursor, "MachineId");
      final int _cursorIndexOfReversed = CursorUtil.getColumnIndexOrThrow(_cursor, "Reversed");
      final int _cursorIndexOfTrxType = CursorUtil.getColumnIndexOrThrow(_cursor, "TrxType");
      final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "TenantId");
      final int _cursorIndexOfSentOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "sentOnline");
      final int _cursorIndexOfTrxIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "trxIdentifier");
      final StockTransaction _result;
      // Only the first row is mapped. If several rows shared this TransactionId and TenantId, the
      // rest would be ignored.
      if (_cursor.moveToFirst()) {
        final String _tmpBarcode;
        if (_cursor.isNull(_cursorIndexOfBarcode)) {
          _tmpBarcode = null;
        } else {
          _tmpBarcode = _cursor.getString(_cursorIndexOfBarcode);
        }
        final double _tmpQuantity;
        _tmpQuantity = _cursor.getDouble(_cursorIndexOfQuantity);
        final String _tmpOrderId;
        if (_cursor.isNull(_cursorIndexOfOrderId)) {
          _tmpOrderId = null;
        } else {
          _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
        }
        final Date _tmpCreationDate;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfCreationDate);
        }
        _tmpCreationDate = DateFormats.parseDateTime(_tmp);
        final int _tmpPriceMethod;
        _tmpPriceMethod = _cursor.getInt(_cursorIndexOfPriceMethod);
        final float _tmpSalePrice;
        _tmpSalePrice = _cursor.getFloat(_cursorIndexOfSalePrice);
        final String _tmpSaleCurrency;
        if (_cursor.isNull(_cursorIndexOfSaleCurrency)) {
          _tmpSaleCurrency = null;
        } else {
          _tmpSaleCurrency = _cursor.getString(_cursorIndexOfSaleCurrency);
        }
        final float _tmpTotalPrice;
        _tmpTotalPrice = _cursor.getFloat(_cursorIndexOfTotalPrice);
        final String _tmpCreatedByUserId;
        if (_cursor.isNull(_cursorIndexOfCreatedByUserId)) {
          _tmpCreatedByUserId = null;
        } else {
          _tmpCreatedByUserId = _cursor.getString(_cursorIndexOfCreatedByUserId);
        }
        final String _tmpCreatedByUsername;
        if (_cursor.isNull(_cursorIndexOfCreatedByUsername)) {
          _tmpCreatedByUsername = null;
        } else {
          _tmpCreatedByUsername = _cursor.getString(_cursorIndexOfCreatedByUsername);
        }
        final String _tmpMachineId;
        if (_cursor.isNull(_cursorIndexOfMachineId)) {
          _tmpMachineId = null;
        } else {
          _tmpMachineId = _cursor.getString(_cursorIndexOfMachineId);
        }
        final boolean _tmpReversed;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfReversed);
        _tmpReversed = _tmp_1 != 0;
        final TransactionType _tmpTrxType;
        _tmpTrxType = TransactionTypeMapper.fromCode(_cursor.getInt(_cursorIndexOfTrxType));
        final String _tmpTenantId;
        if (_cursor.isNull(_cursorIndexOfTenantId)) {
          _tmpTenantId = null;
        } else {
          _tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
        }
        final boolean _tmpSentOnline;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSentOnline);
        _tmpSentOnline = _tmp_2 != 0;
        final String _tmpTrxIdentifier;
        if (_cursor.isNull(_cursorIndexOfTrxIdentifier)) {
          _tmpTrxIdentifier = null;
        } else {
          _tmpTrxIdentifier = _cursor.getString(_cursorIndexOfTrxIdentifier);
        }
        _result = new StockTransaction(_tmpBarcode, _tmpQuantity, _tmpOrderId, _tmpCreationDate, _tmpPriceMethod, _tmpSalePrice, _tmpTotalPrice, _tmpCreatedByUserId, _tmpCreatedByUsername, _tmpMachineId, _tmpReversed, _tmpTrxType, _tmpTenantId, _tmpSentOnline, _tmpTrxIdentifier, _tmpSaleCurrency);
        final String _tmpTransactionId;
        if (_cursor.isNull(_cursorIndexOfTransactionId)) {
          _tmpTransactionId = null;
        } else {
          _tmpTransactionId = _cursor.getString(_cursorIndexOfTransactionId);
        }
        _result.setUuid(_tmpTransactionId);
        final String _tmpCreationDateStr;
        if (_cursor.isNull(_cursorIndexOfCreationDateStr)) {
          _tmpCreationDateStr = null;
        } else {
          _tmpCreationDateStr = _cursor.getString(_cursorIndexOfCreationDateStr);
        }
        _result.setDateText(_tmpCreationDateStr);
        final Date _tmpModificationDate;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfModificationDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfModificationDate);
        }
        _tmpModificationDate = DateFormats.parseDateTime(_tmp_3);
        _result.setUpdatedAt(_tmpModificationDate);
        final String _tmpModificationDateStr;
        if (_cursor.isNull(_cursorIndexOfModificationDateStr)) {
          _tmpModificationDateStr = null;
        } else {
          _tmpModificationDateStr = _cursor.getString(_cursorIndexOfModificationDateStr);
        }
        _result.setUpdatedAtText(_tmpModificationDateStr);
        final String _tmpUpdatedByUserId;
        if (_cursor.isNull(_cursorIndexOfUpdatedByUserId)) {
          _tmpUpdatedByUserId = null;
        } else {
          _tmpUpdatedByUserId = _cursor.getString(_cursorIndexOfUpdatedByUserId);
        }
        _result.setSourceName(_tmpUpdatedByUserId);
        final String _tmpUpdatedByUsername;
        if (_cursor.isNull(_cursorIndexOfUpdatedByUsername)) {
          _tmpUpdatedByUsername = null;
        } else {
          _tmpUpdatedByUsername = _cursor.getString(_cursorIndexOfUpdatedByUsername);
        }
        _result.setTargetName(_tmpUpdatedByUsername);
      } else {
        // No match yields null rather than an empty object, so callers must check for null.
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns the tenant's rows for one order that still have sentOnline = 0, ordered by creation
   * time. The arguments come tenant first, then order, the reverse of findByOrderId.
   */
  @Override
  public List<StockTransaction> findUnsentByTenantAndOrder(final String tenantId,
      final String orderId) {
    // Sorting applies datetime() to the stored CreationDate text. Rows whose text datetime()
    // cannot read get NULL and sort first in this ascending order, and equal times keep no defined
    // order.
    final String _sql = "SELECT * FROM Transactions WHERE sentOnline=0 and (TenantId= ?) and (OrderId = ?) order by datetime(Transactions.CreationDate)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (tenantId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tenantId);
    }
    _argIndex = 2;
    if (orderId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orderId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "TransactionId");
      final int _cursorIndexOfBarcode = CursorUtil.getColumnIndexOrThrow(_cursor, "Barcode");
      final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "Quantity");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "OrderId");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "CreationDate");
      final int _cursorIndexOfCreationDateStr = CursorUtil.getColumnIndexOrThrow(_cursor, "CreationDateStr");
      final int _cursorIndexOfModificationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ModificationDate");
      final int _cursorIndexOfModificationDateStr = CursorUtil.getColumnIndexOrThrow(_cursor, "ModificationDateStr");
      final int _cursorIndexOfPriceMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "PriceMethod");
      final int _cursorIndexOfSalePrice = CursorUtil.getColumnIndexOrThrow(_cursor, "SalePrice");
      final int _cursorIndexOfSaleCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "SaleCurrency");
      final int _cursorIndexOfTotalPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "TotalPrice");
      final int _cursorIndexOfCreatedByUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "CreatedByUserId");
      final int _cursorIndexOfCreatedByUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "CreatedByUsername");
      final int _cursorIndexOfUpdatedByUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "UpdatedByUserId");
      final int _cursorIndexOfUpdatedByUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "UpdatedByUsername");
      final int _cursorIndexOfMachineId = CursorUtil.getColumnIndexOrThrow(_cursor, "MachineId");
      final int _cursorIndexOfReversed = CursorUtil.getColumnIndexOrThrow(_cursor, "Reversed");
      final int _cursorIndexOfTrxType = CursorUtil.getColumnIndexOrThrow(_cursor, "TrxType");
      final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "TenantId");
      final int _cursorIndexOfSentOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "sentOnline");
      final int _cursorIndexOfTrxIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "trxIdentifier");
      final List<StockTransaction> _result = new ArrayList<StockTransaction>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpBarcode;
        if (_cursor.isNull(_cursorIndexOfBarcode)) {
          _tmpBarcode = null;
        } else {
          _tmpBarcode = _cursor.getString(_cursorIndexOfBarcode);
        }
        final double _tmpQuantity;
        _tmpQuantity = _cursor.getDouble(_cursorIndexOfQuantity);
        final String _tmpOrderId;
        if (_cursor.isNull(_cursorIndexOfOrderId)) {
          _tmpOrderId = null;
        } else {
          _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
        }
        final Date _tmpCreationDate;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfCreationDate);
        }
        _tmpCreationDate = DateFormats.parseDateTime(_tmp);
        final int _tmpPriceMethod;
        _tmpPriceMethod = _cursor.getInt(_cursorIndexOfPriceMethod);
        final float _tmpSalePrice;
        _tmpSalePrice = _cursor.getFloat(_cursorIndexOfSalePrice);
        final String _tmpSaleCurrency;
        if (_cursor.isNull(_cursorIndexOfSaleCurrency)) {
          _tmpSaleCurrency = null;
        } else {
          _tmpSaleCurrency = _cursor.getString(_cursorIndexOfSaleCurrency);
        }
        final float _tmpTotalPrice;
        _tmpTotalPrice = _cursor.getFloat(_cursorIndexOfTotalPrice);
        final String _tmpCreatedByUserId;
        if (_cursor.isNull(_cursorIndexOfCreatedByUserId)) {
          _tmpCreatedByUserId = null;
        } else {
          _tmpCreatedByUserId = _cursor.getString(_cursorIndexOfCreatedByUserId);
        }
        final String _tmpCreatedByUsername;
        if (_cursor.isNull(_cursorIndexOfCreatedByUsername)) {
          _tmpCreatedByUsername = null;
        } else {
          _tmpCreatedByUsername = _cursor.getString(_cursorIndexOfCreatedByUsername);
        }
        final String _tmpMachineId;
        if (_cursor.isNull(_cursorIndexOfMachineId)) {
          _tmpMachineId = null;
        } else {
          _tmpMachineId = _cursor.getString(_cursorIndexOfMachineId);
        }
        final boolean _tmpReversed;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfReversed);
        _tmpReversed = _tmp_1 != 0;
        final TransactionType _tmpTrxType;
        _tmpTrxType = TransactionTypeMapper.fromCode(_cursor.getInt(_cursorIndexOfTrxType));
        final String _tmpTenantId;
        if (_cursor.isNull(_cursorIndexOfTenantId)) {
          _tmpTenantId = null;
        } else {
          _tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
        }
        final boolean _tmpSentOnline;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSentOnline);
        _tmpSentOnline = _tmp_2 != 0;
        final String _tmpTrxIdentifier;
        if (_cursor.isNull(_cursorIndexOfTrxIdentifier)) {
          _tmpTrxIdentifier = null;
        } else {
          _tmpTrxIdentifier = _cursor.getString(_cursorIndexOfTrxIdentifier);
        }
        final StockTransaction _item = new StockTransaction(_tmpBarcode, _tmpQuantity, _tmpOrderId, _tmpCreationDate, _tmpPriceMethod, _tmpSalePrice, _tmpTotalPrice, _tmpCreatedByUserId, _tmpCreatedByUsername, _tmpMachineId, _tmpReversed, _tmpTrxType, _tmpTenantId, _tmpSentOnline, _tmpTrxIdentifier, _tmpSaleCurrency);
        final String _tmpTransactionId;
        if (_cursor.isNull(_cursorIndexOfTransactionId)) {
          _tmpTransactionId = null;
        } else {
          _tmpTransactionId = _cursor.getString(_cursorIndexOfTransactionId);
        }
        _item.setUuid(_tmpTransactionId);
        final String _tmpCreationDateStr;
        if (_cursor.isNull(_cursorIndexOfCreationDateStr)) {
          _tmpCreationDateStr = null;
        } else {
          _tmpCreationDateStr = _cursor.getString(_cursorIndexOfCreationDateStr);
        }
        _item.setDateText(_tmpCreationDateStr);
        final Date _tmpModificationDate;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfModificationDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfModificationDate);
        }
        _tmpModificationDate = DateFormats.parseDateTime(_tmp_3);
        _item.setUpdatedAt(_tmpModificationDate);
        final String _tmpModificationDateStr;
        if (_cursor.isNull(_cursorIndexOfModificationDateStr)) {
          _tmpModificationDateStr = null;
        } else {
          _tmpModificationDateStr = _cursor.getString(_cursorIndexOfModificationDateStr);
        }
        _item.setUpdatedAtText(_tmpModificationDateStr);
        final String _tmpUpdatedByUserId;
        if (_cursor.isNull(_cursorIndexOfUpdatedByUserId)) {
          _tmpUpdatedByUserId = null;
        } else {
          _tmpUpdatedByUserId = _cursor.getString(_cursorIndexOfUpdatedByUserId);
        }
        _item.setSourceName(_tmpUpdatedByUserId);
        final String _tmpUpdatedByUsername;
        if (_cursor.isNull(_cursorIndexOfUpdatedByUsername)) {
          _tmpUpdatedByUsername = null;
        } else {
          _tmpUpdatedByUsername = _cursor.getString(_cursorIndexOfUpdatedByUsername);
        }
        _item.setTargetName(_tmpUpdatedByUsername);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns every row of the tenant with sentOnline = 0, across all orders. There is no ORDER BY,
   * so row order is whatever SQLite produces.
   */
  @Override
  public List<StockTransaction> findUnsentByTenant(final String tenantId) {
    final String _sql = "SELECT * FROM Transactions WHERE sentOnline=0 and (TenantId= ?)";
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
      final int _cursorIndexOfTransactionId = CursorUtil.getColumnIndexOrThrow(_cursor, "TransactionId");
      final int _cursorIndexOfBarcode = CursorUtil.getColumnIndexOrThrow(_cursor, "Barcode");
      final int _cursorIndexOfQuantity = CursorUtil.getColumnIndexOrThrow(_cursor, "Quantity");
      final int _cursorIndexOfOrderId = CursorUtil.getColumnIndexOrThrow(_cursor, "OrderId");
      final int _cursorIndexOfCreationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "CreationDate");
      final int _cursorIndexOfCreationDateStr = CursorUtil.getColumnIndexOrThrow(_cursor, "CreationDateStr");
      final int _cursorIndexOfModificationDate = CursorUtil.getColumnIndexOrThrow(_cursor, "ModificationDate");
      final int _cursorIndexOfModificationDateStr = CursorUtil.getColumnIndexOrThrow(_cursor, "ModificationDateStr");
      final int _cursorIndexOfPriceMethod = CursorUtil.getColumnIndexOrThrow(_cursor, "PriceMethod");
      final int _cursorIndexOfSalePrice = CursorUtil.getColumnIndexOrThrow(_cursor, "SalePrice");
      final int _cursorIndexOfSaleCurrency = CursorUtil.getColumnIndexOrThrow(_cursor, "SaleCurrency");
      final int _cursorIndexOfTotalPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "TotalPrice");
      final int _cursorIndexOfCreatedByUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "CreatedByUserId");
      final int _cursorIndexOfCreatedByUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "CreatedByUsername");
      final int _cursorIndexOfUpdatedByUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "UpdatedByUserId");
      final int _cursorIndexOfUpdatedByUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "UpdatedByUsername");
      final int _cursorIndexOfMachineId = CursorUtil.getColumnIndexOrThrow(_cursor, "MachineId");
      final int _cursorIndexOfReversed = CursorUtil.getColumnIndexOrThrow(_cursor, "Reversed");
      final int _cursorIndexOfTrxType = CursorUtil.getColumnIndexOrThrow(_cursor, "TrxType");
      final int _cursorIndexOfTenantId = CursorUtil.getColumnIndexOrThrow(_cursor, "TenantId");
      final int _cursorIndexOfSentOnline = CursorUtil.getColumnIndexOrThrow(_cursor, "sentOnline");
      final int _cursorIndexOfTrxIdentifier = CursorUtil.getColumnIndexOrThrow(_cursor, "trxIdentifier");
      final List<StockTransaction> _result = new ArrayList<StockTransaction>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final String _tmpBarcode;
        if (_cursor.isNull(_cursorIndexOfBarcode)) {
          _tmpBarcode = null;
        } else {
          _tmpBarcode = _cursor.getString(_cursorIndexOfBarcode);
        }
        final double _tmpQuantity;
        _tmpQuantity = _cursor.getDouble(_cursorIndexOfQuantity);
        final String _tmpOrderId;
        if (_cursor.isNull(_cursorIndexOfOrderId)) {
          _tmpOrderId = null;
        } else {
          _tmpOrderId = _cursor.getString(_cursorIndexOfOrderId);
        }
        final Date _tmpCreationDate;
        final String _tmp;
        if (_cursor.isNull(_cursorIndexOfCreationDate)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(_cursorIndexOfCreationDate);
        }
        _tmpCreationDate = DateFormats.parseDateTime(_tmp);
        final int _tmpPriceMethod;
        _tmpPriceMethod = _cursor.getInt(_cursorIndexOfPriceMethod);
        final float _tmpSalePrice;
        _tmpSalePrice = _cursor.getFloat(_cursorIndexOfSalePrice);
        final String _tmpSaleCurrency;
        if (_cursor.isNull(_cursorIndexOfSaleCurrency)) {
          _tmpSaleCurrency = null;
        } else {
          _tmpSaleCurrency = _cursor.getString(_cursorIndexOfSaleCurrency);
        }
        final float _tmpTotalPrice;
        _tmpTotalPrice = _cursor.getFloat(_cursorIndexOfTotalPrice);
        final String _tmpCreatedByUserId;
        if (_cursor.isNull(_cursorIndexOfCreatedByUserId)) {
          _tmpCreatedByUserId = null;
        } else {
          _tmpCreatedByUserId = _cursor.getString(_cursorIndexOfCreatedByUserId);
        }
        final String _tmpCreatedByUsername;
        if (_cursor.isNull(_cursorIndexOfCreatedByUsername)) {
          _tmpCreatedByUsername = null;
        } else {
          _tmpCreatedByUsername = _cursor.getString(_cursorIndexOfCreatedByUsername);
        }
        final String _tmpMachineId;
        if (_cursor.isNull(_cursorIndexOfMachineId)) {
          _tmpMachineId = null;
        } else {
          _tmpMachineId = _cursor.getString(_cursorIndexOfMachineId);
        }
        final boolean _tmpReversed;
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(_cursorIndexOfReversed);
        _tmpReversed = _tmp_1 != 0;
        final TransactionType _tmpTrxType;
        _tmpTrxType = TransactionTypeMapper.fromCode(_cursor.getInt(_cursorIndexOfTrxType));
        final String _tmpTenantId;
        if (_cursor.isNull(_cursorIndexOfTenantId)) {
          _tmpTenantId = null;
        } else {
          _tmpTenantId = _cursor.getString(_cursorIndexOfTenantId);
        }
        final boolean _tmpSentOnline;
        final int _tmp_2;
        _tmp_2 = _cursor.getInt(_cursorIndexOfSentOnline);
        _tmpSentOnline = _tmp_2 != 0;
        final String _tmpTrxIdentifier;
        if (_cursor.isNull(_cursorIndexOfTrxIdentifier)) {
          _tmpTrxIdentifier = null;
        } else {
          _tmpTrxIdentifier = _cursor.getString(_cursorIndexOfTrxIdentifier);
        }
        final StockTransaction _item = new StockTransaction(_tmpBarcode, _tmpQuantity, _tmpOrderId, _tmpCreationDate, _tmpPriceMethod, _tmpSalePrice, _tmpTotalPrice, _tmpCreatedByUserId, _tmpCreatedByUsername, _tmpMachineId, _tmpReversed, _tmpTrxType, _tmpTenantId, _tmpSentOnline, _tmpTrxIdentifier, _tmpSaleCurrency);
        final String _tmpTransactionId;
        if (_cursor.isNull(_cursorIndexOfTransactionId)) {
          _tmpTransactionId = null;
        } else {
          _tmpTransactionId = _cursor.getString(_cursorIndexOfTransactionId);
        }
        _item.setUuid(_tmpTransactionId);
        final String _tmpCreationDateStr;
        if (_cursor.isNull(_cursorIndexOfCreationDateStr)) {
          _tmpCreationDateStr = null;
        } else {
          _tmpCreationDateStr = _cursor.getString(_cursorIndexOfCreationDateStr);
        }
        _item.setDateText(_tmpCreationDateStr);
        final Date _tmpModificationDate;
        final String _tmp_3;
        if (_cursor.isNull(_cursorIndexOfModificationDate)) {
          _tmp_3 = null;
        } else {
          _tmp_3 = _cursor.getString(_cursorIndexOfModificationDate);
        }
        _tmpModificationDate = DateFormats.parseDateTime(_tmp_3);
        _item.setUpdatedAt(_tmpModificationDate);
        final String _tmpModificationDateStr;
        if (_cursor.isNull(_cursorIndexOfModificationDateStr)) {
          _tmpModificationDateStr = null;
        } else {
          _tmpModificationDateStr = _cursor.getString(_cursorIndexOfModificationDateStr);
        }
        _item.setUpdatedAtText(_tmpModificationDateStr);
        final String _tmpUpdatedByUserId;
        if (_cursor.isNull(_cursorIndexOfUpdatedByUserId)) {
          _tmpUpdatedByUserId = null;
        } else {
          _tmpUpdatedByUserId = _cursor.getString(_cursorIndexOfUpdatedByUserId);
        }
        _item.setSourceName(_tmpUpdatedByUserId);
        final String _tmpUpdatedByUsername;
        if (_cursor.isNull(_cursorIndexOfUpdatedByUsername)) {
          _tmpUpdatedByUsername = null;
        } else {
          _tmpUpdatedByUsername = _cursor.getString(_cursorIndexOfUpdatedByUsername);
        }
        _item.setTargetName(_tmpUpdatedByUsername);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Sums Quantity over the transactions recorded for machineId with Barcode equal to goId, joined
   * to orders of types 2, 4, 5 or 6 whose toBranchId equals depstk. Orders whose Status equals
   * status are skipped.
   */
  @Override
  public int sumQuantityTypes2456(final String goId, final String depstk, final int status,
      final String machineId, final String tenantId) {
    // The join matches Transactions.OrderId to Orders.FileId and requires both rows to share the
    // TenantId. Barcode, toBranchId, OrderType and Status are unqualified, so each resolves to the
    // joined table that has that column.
    final String _sql = "Select SUM(Quantity) from Transactions join Orders on Transactions.OrderId = Orders.FileId where  Barcode = ? and toBranchId = ? and OrderType in (2,4,5,6) and Status != ? and Transactions.MachineId= ? and Orders.MachineId= ? and (Transactions.TenantId=Orders.TenantId) and (Transactions.TenantId= ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    if (goId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, goId);
    }
    _argIndex = 2;
    if (depstk == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, depstk);
    }
    _argIndex = 3;
    // status is bound as a long for Status != ?. Orders whose Status is NULL are left out as well,
    // since the comparison is not true for NULL.
    _statement.bindLong(_argIndex, status);
    _argIndex = 4;
    // machineId fills two placeholders, one for Transactions.MachineId and one for
    // Orders.MachineId, so a row counts only when both sides carry that id.
    if (machineId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, machineId);
    }
    _argIndex = 5;
    if (machineId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, machineId);
    }
    _argIndex = 6;
    if (tenantId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tenantId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _result;
      // An aggregate without GROUP BY returns exactly one row, so moveToFirst succeeds. With no
      // matching rows SUM gives NULL, and getInt supplies the cursor's value for NULL. getInt also
      // drops any fractional part; for example, quantities 2.5 and 1.0 sum to 3.5 and come back as
      // 3.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same filters, binding and result handling as sumQuantityTypes2456, but for OrderType 7 only.
   */
  @Override
  public int sumQuantityType7(final String goId, final String depstk, final int status,
      final String machineId, final String tenantId) {
    final String _sql = "Select SUM(Quantity) from Transactions join Orders on Transactions.OrderId = Orders.FileId where  Barcode = ? and toBranchId = ? and OrderType =7 and Status != ? and Transactions.MachineId= ? and Orders.MachineId= ? and (Transactions.TenantId=Orders.TenantId) and (Transactions.TenantId= ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    if (goId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, goId);
    }
    _argIndex = 2;
    if (depstk == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, depstk);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, status);
    _argIndex = 4;
    if (machineId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, machineId);
    }
    _argIndex = 5;
    if (machineId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, machineId);
    }
    _argIndex = 6;
    if (tenantId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tenantId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Same as sumQuantityType7, with OrderType 8.
   */
  @Override
  public int sumQuantityType8(final String goId, final String depstk, final int status,
      final String machineId, final String tenantId) {
    final String _sql = "Select SUM(Quantity) from Transactions join Orders on Transactions.OrderId = Orders.FileId where  Barcode = ? and toBranchId = ? and OrderType =8 and Status != ? and Transactions.MachineId= ? and Orders.MachineId= ? and (Transactions.TenantId=Orders.TenantId) and (Transactions.TenantId= ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    if (goId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, goId);
    }
    _argIndex = 2;
    if (depstk == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, depstk);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, status);
    _argIndex = 4;
    if (machineId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, machineId);
    }
    _argIndex = 5;
    if (machineId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, machineId);
    }
    _argIndex = 6;
    if (tenantId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tenantId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counterpart of sumQuantityTypes2456 for other machines. Both MachineId tests use !=, so a row
   * counts only when neither the transaction nor its order carries machineId. Rows with a NULL
   * MachineId on either side are left out, and a null machineId matches nothing, giving a NULL
   * sum.
   */
  @Override
  public int sumQuantityTypes2456Excluding(final String goId, final String depstk,
      final int status, final String machineId, final String tenantId) {
    // Apart from the two != tests, this SQL matches that of sumQuantityTypes2456, including the
    // OrderType list; keep them in step when changing either.
    final String _sql = "Select SUM(Quantity) from Transactions join Orders on Transactions.OrderId = Orders.FileId where  Barcode = ? and toBranchId = ? and OrderType in (2,4,5,6)  and Status != ? and Transactions.MachineId != ? and Orders.MachineId != ? and (Transactions.TenantId=Orders.TenantId) and (Transactions.TenantId= ?)";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    if (goId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, goId);
    }
    _argIndex = 2;
    if (depstk == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, depstk);
    }
    _argIndex = 3;
    _statement.bindLong(_argIndex, status);
    _argIndex = 4;
    if (machineId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, machineId);
    }
    _argIndex = 5;
    if (machineId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, machineId);
    }
    _argIndex = 6;
    if (tenantId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tenantId);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final int _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Lists one summary per transaction of the order, newest first by datetime(CreationDate). Each
   * transaction is joined to Inventory on GOID = Barcode within the same tenant, and transactions
   * with no Inventory match are dropped by the inner join.
   */
  @Override
  public List<ContactRecord> findSummariesByOrderId(final String orderNo, final String tenantId) {
    // DISTINCT collapses result rows that are equal in every selected column. For example, two
    // Inventory rows with the same GOID, GONAME and SALEPRICE for the tenant would otherwise
    // repeat the transaction.
    final String _sql = "SELECT DISTINCT TransactionId,trxIdentifier,Transactions.Barcode, Transactions.Quantity, Inventory.GONAME , Inventory.SALEPRICE,Transactions.CreationDate,Reversed,TrxType FROM Transactions INNER JOIN  Inventory ON Inventory.GOID = Transactions.Barcode where OrderId = ? and (Transactions.TenantId=Inventory.TenantId) and (Transactions.TenantId= ?)  Order By datetime(Transactions.CreationDate) DESC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (orderNo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orderNo);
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
      final List<ContactRecord> _result = new ArrayList<ContactRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final ContactRecord _item;
        _item = new ContactRecord();
        // Columns are read by position in SELECT order and stored in the ContactRecord fields as
        // they stand: TransactionId into firstName, trxIdentifier into lastName, Barcode into
        // address, Quantity into city, GONAME into email and SALEPRICE into phone. All use
        // getString, so the numeric columns arrive in text form.
        if (_cursor.isNull(0)) {
          _item.firstName = null;
        } else {
          _item.firstName = _cursor.getString(0);
        }
        if (_cursor.isNull(1)) {
          _item.lastName = null;
        } else {
          _item.lastName = _cursor.getString(1);
        }
        if (_cursor.isNull(2)) {
          _item.address = null;
        } else {
          _item.address = _cursor.getString(2);
        }
        if (_cursor.isNull(3)) {
          _item.city = null;
        } else {
          _item.city = _cursor.getString(3);
        }
        if (_cursor.isNull(4)) {
          _item.email = null;
        } else {
          _item.email = _cursor.getString(4);
        }
        if (_cursor.isNull(5)) {
          _item.phone = null;
        } else {
          _item.phone = _cursor.getString(5);
        }
        final String _tmp;
        if (_cursor.isNull(6)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(6);
        }
        // CreationDate is parsed with DateFormats into birthDate, and a NULL column gives the
        // parser null.
        _item.birthDate = DateFormats.parseDateTime(_tmp);
        final int _tmp_1;
        _tmp_1 = _cursor.getInt(7);
        // Reversed becomes verified, with any nonzero value read as true.
        _item.verified = _tmp_1 != 0;
        // The TrxType code goes into priority as a raw int, without TransactionTypeMapper.
        _item.priority = _cursor.getInt(8);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Counts the order's rows in the tenant with Reversed = 0 and TrxType = 1. The literal 1 is
   * compared with the stored code directly, so the result depends on the codes
   * TransactionTypeMapper.toCode writes.
   */
  @Override
  public int countNonReversedSales(final String orderNo, final String tenantId) {
    final String _sql = "Select Count(*) from Transactions where (Transactions.OrderId = ?) and (TenantId= ?) and Reversed = 0 and TrxType = 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (orderNo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orderNo);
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
      final int _result;
      // COUNT(*) always yields one row, so the 0 branch covers only an empty cursor. An order with
      // no matching rows gets 0 from the count itself.
      if (_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Groups the order's transactions by Inventory.GOID and returns one PricingRecord per item. Only
   * Inventory rows of the tenant with the given DEPSTK are included.
   */
  @Override
  public List<PricingRecord> findGroupedByOrder(final String orderNo, final String tenantId,
      final String depstk) {
    // SUM(Transactions.Quantity) covers every joined row in a group; for example, transactions of
    // 2.0 and 3.0 for one barcode give 5.0. The other selected columns are not aggregated, so
    // SQLite takes them from one unspecified row of the group.
    final String _sql = "SELECT Transactions.Barcode, Inventory.GONAME , Inventory.bal,Transactions.CreationDate,Transactions.SalePrice,Transactions.SaleCurrency,SUM(Transactions.Quantity) as Quantity FROM Transactions INNER JOIN  Inventory ON Inventory.GOID = Transactions.Barcode where OrderId = ? and (Transactions.TenantId=Inventory.TenantId) and (Transactions.TenantId= ?) and (Inventory.DEPSTK=?) Group By Inventory.GOID";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (orderNo == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, orderNo);
    }
    _argIndex = 2;
    if (tenantId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, tenantId);
    }
    _argIndex = 3;
    if (depstk == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, depstk);
    }
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final List<PricingRecord> _result = new ArrayList<PricingRecord>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final PricingRecord _item;
        _item = new PricingRecord();
        if (_cursor.isNull(0)) {
          _item.sku = null;
        } else {
          _item.sku = _cursor.getString(0);
        }
        if (_cursor.isNull(1)) {
          _item.productName = null;
        } else {
          _item.productName = _cursor.getString(1);
        }
        // bal, SalePrice and the summed Quantity are stored as boxed doubles, so a NULL column
        // stays null here instead of becoming a number.
        if (_cursor.isNull(2)) {
          _item.price = null;
        } else {
          _item.price = _cursor.getDouble(2);
        }
        final String _tmp;
        if (_cursor.isNull(3)) {
          _tmp = null;
        } else {
          _tmp = _cursor.getString(3);
        }
        // validFrom gets the parsed CreationDate of whichever row SQLite took for the group.
        _item.validFrom = DateFormats.parseDateTime(_tmp);
        if (_cursor.isNull(4)) {
          _item.cost = null;
        } else {
          _item.cost = _cursor.getDouble(4);
        }
        if (_cursor.isNull(5)) {
          _item.currency = null;
        } else {
          _item.currency = _cursor.getString(5);
        }
        // weight receives the summed Quantity aliased as Quantity in the SQL.
        if (_cursor.isNull(6)) {
          _item.weight = null;
        } else {
          _item.weight = _cursor.getDouble(6);
        }
        _result.add(_item);
      }
      // A query with no matching rows returns an empty list rather than null.
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
