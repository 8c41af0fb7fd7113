/*
 * Keeps a Room-backed local store of orders, stock transactions, inventory, reference barcodes,
 * notifications, sync records and device entries, together with the schema steps that bring older
 * database files up to the current layout. The constructor builds the database with the ten
 * migrations from 33 to 43 registered, and the other methods read or write through its DAOs.
 * getOrCreateOrder, addTransaction, addInventory and finishTransaction store locally first and
 * then hand the stored object to the remote service on a background task. Device methods derive an
 * identifier (ANDROID_ID on Android 10 and later, otherwise the telephony id) and look up or
 * change the matching device entry. Lookups that take a code or barcode first map it through the
 * reference-barcode table.
 */
package app.data;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.room.Room;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.quavero.stockmanager.Services.Entities.TenantX;
import com.quavero.stockmanager.roomdb.entities.Inventory;
import com.quavero.stockmanager.roomdb.entities.db.InventoryDB;

import app.order.AppState;

import app.model2.ContactRecord;
import app.model2.DateFormats;
import app.model2.InventoryOrderComparator;
import app.model2.NotificationMessage;
import app.model2.NotificationStatus;
import app.model2.NotificationType;
import app.model2.OrderHeader;
import app.model2.PricingRecord;
import app.model2.ReferenceBarcode;
import app.model2.ProductRecord;
import app.model2.StockMovement;
import app.model2.TenantInfo;
import app.model2.StockTransaction;
import app.model2.TransactionType;
import app.model2.CatalogEntry;

import java.io.IOException;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import org.json.JSONException;

/**
 * Repository over InventoryDB. Every query is scoped by AppState.tenantId, so results depend on
 * that value at call time. Most methods log through AppState.logException and rethrow. Uploads to
 * the service run only when AppState.online is true, on AsyncTask.THREAD_POOL_EXECUTOR, after the
 * local write has already succeeded. An IOException during an upload is only printed; it is never
 * retried and the local write is not undone.
 */
public class StockRepository {

    /**
     * Adds the Tenant table keyed by TenantId, with a unique index on IMEI so a second row with
     * the same non-null IMEI cannot be inserted; activateMachine later finds the tenant row
     * through this device identifier.
     */
    public static final Migration MIGRATION_33_34 = new Migration(33, 34) {
        @Override
        public void migrate( SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE Tenant (TenantId TEXT NOT NULL, TenantName TEXT," +
                    "Domain TEXT,IMEI TEXT,PRIMARY KEY(TenantId))");
            database.execSQL("CREATE UNIQUE INDEX index_Tenant_IMEI ON Tenant (IMEI)");
        }
    };
    public static final Migration MIGRATION_34_35 = new Migration(34, 35) {
        @Override
        public void migrate( SupportSQLiteDatabase database) {
            // SQLite cannot change a table's columns or key in place, so the old Branch table is
            // renamed, a new one is created and the rows are copied across.
            database.execSQL("alter table Branch rename to Branch_1");
            // After the rename the index keeps its name but belongs to Branch_1, and index names
            // are database-wide, so it must be dropped before the same name can be created on the
            // new table.
            database.execSQL("DROP INDEX index_Branch_BranchName");
            database.execSQL("CREATE TABLE Branch (BranchId TEXT NOT NULL, BranchName TEXT,"+
                    "BranchType INTEGER,TenantId TEXT,sentOnline INTEGER,BranchStatus INTEGER,PRIMARY KEY(BranchId))");
            database.execSQL("CREATE INDEX index_Branch_BranchName ON Branch (BranchName)");
            // Each copied row gets the literal 1 for BranchType, sentOnline and BranchStatus,
            // because the int 1 is concatenated into the SQL text; only BranchId, BranchName and
            // TenantId come from the old rows.
            database.execSQL("insert into Branch(BranchId, BranchName,BranchType,TenantId,"+
                    "sentOnline,BranchStatus) select BranchId, BranchName,"+1+","+
                    "TenantId,"+1+","+1+
                    " from Branch_1");
            // Dropped only after the copy, so a failure before this point leaves the old rows in
            // Branch_1 inside the migration's transaction.
            database.execSQL("drop table Branch_1");
        }
    };

    public static final Migration MIGRATION_35_36 = new Migration(35, 36) {
        @Override
        public void migrate( SupportSQLiteDatabase database) {
            // Existing Machines rows get NULL for BranchId and 0 for sentOnline through the column
            // default.
            database.execSQL("ALTER TABLE Machines " + " ADD COLUMN BranchId TEXT");
            database.execSQL("ALTER TABLE Machines " + " ADD COLUMN sentOnline INTEGER DEFAULT 0");
        }
    };

    public static final Migration MIGRATION_36_37 = new Migration(36, 37) {
        @Override
        public void migrate( SupportSQLiteDatabase database) {
            // Existing Orders rows get NULL for both branch columns.
            database.execSQL("ALTER TABLE Orders " + " ADD COLUMN fromBranchId TEXT");
            database.execSQL("ALTER TABLE Orders " + " ADD COLUMN toBranchId TEXT");
        }
    };

    public static final Migration MIGRATION_37_38 = new Migration(37, 38) {
        @Override
        public void migrate( SupportSQLiteDatabase database) {
            // SyncId is the only key; the two record counters default to 0, so a row inserted
            // without them starts at zero progress.
            database.execSQL("CREATE TABLE ProductsSync (SyncId TEXT NOT NULL, " +
                    "ProcessedRecords INTEGER DEFAULT 0 NOT NULL,"+
                    "TotalRecords INTEGER DEFAULT 0 NOT NULL,"+
                    "LastSyncDate TEXT,TenantId TEXT,SyncType INTEGER,"+
                    "PRIMARY KEY(SyncId))");
        }
    };

    public static final Migration MIGRATION_38_39 = new Migration(38, 39) {
        @Override
        public void migrate( SupportSQLiteDatabase database) {
            // Drops the table and recreates it with the same definition, so any sync rows written
            // under version 38 are discarded and getLatestSync finds nothing until new ones are
            // stored.
            database.execSQL("DROP TABLE ProductsSync");
            database.execSQL("CREATE TABLE ProductsSync (SyncId TEXT NOT NULL, " +
                    "ProcessedRecords INTEGER DEFAULT 0 NOT NULL,"+
                    "TotalRecords INTEGER DEFAULT 0 NOT NULL,"+
                    "LastSyncDate TEXT,TenantId TEXT,SyncType INTEGER,"+
                    "PRIMARY KEY(SyncId))");
        }
    };

    public static final Migration MIGRATION_39_40 = new Migration(39, 40) {
        @Override
        public void migrate( SupportSQLiteDatabase database) {
            // Existing Inventory and Transactions rows get NULL for these new text columns.
            database.execSQL("ALTER TABLE Inventory " + " ADD COLUMN latestTrxInfo TEXT");
            database.execSQL("ALTER TABLE Transactions " + " ADD COLUMN trxIdentifier TEXT");
        }
    };

    public static final Migration MIGRATION_40_41 = new Migration(40, 41) {
        @Override
        public void migrate( SupportSQLiteDatabase database) {
            database.execSQL("ALTER TABLE Inventory " + " ADD COLUMN StkId TEXT");
            // The primary key has to become (StkId, GOID, DEPSTK), which needs a new table, so the
            // current one is set aside as Inventory_temp.
            database.execSQL("ALTER TABLE Inventory RENAME TO Inventory_temp");
            database.execSQL("CREATE TABLE Inventory (StkId TEXT NOT NULL, GOID TEXT NOT NULL," +
                    "DEPSTK TEXT NOT NULL,GONAME TEXT NOT NULL,SALEPRICE REAL NOT NULL," +
                    "QIN REAL NOT NULL,QOUT REAL NOT NULL,bal REAL NOT NULL,WHOLESALEPRICE REAL NOT NULL,"+
                    "OrderQTY REAL NOT NULL,OtherOrderQTY REAL NOT NULL,TenantId TEXT,"+
                    "CreationDate TEXT,CreatedByUserId TEXT,sentOnline INTEGER NOT NULL,latestTrxInfo TEXT,"+
                    "PRIMARY KEY(StkId,GOID,DEPSTK))");

            // The old index moved with the renamed table; it is dropped so the name can be reused
            // on the new Inventory table.
            database.execSQL("DROP INDEX index_Inventory_GOID");
            database.execSQL("CREATE INDEX index_Inventory_GOID ON Inventory (GOID)");

            // The insert has no column list, so the select order must match the new table's column
            // order exactly. StkId is built as GOID, a dash and DEPSTK: GOID "A1" with DEPSTK "07"
            // gives "A1-07". A NULL in any NOT NULL column of an old row makes the whole migration
            // fail.
            database.execSQL("INSERT INTO Inventory SELECT (GOID||'-'|| DEPSTK) as StkId," +
                    "GOID,DEPSTK,GONAME,SALEPRICE,QIN,QOUT,bal,WHOLESALEPRICE,OrderQTY,"+
                    "OtherOrderQTY,TenantId,CreationDate,CreatedByUserId,sentOnline,"+
                    "latestTrxInfo FROM Inventory_temp");
            database.execSQL("DROP TABLE Inventory_temp");

            database.execSQL("ALTER TABLE ReferenceBarcode " + " ADD COLUMN StkId TEXT");
            database.execSQL("ALTER TABLE ReferenceBarcode " + " ADD COLUMN Id TEXT");
            // Same rename, recreate and copy pattern as Inventory, because the new
            // ReferenceBarcode table is keyed by Id.
            database.execSQL("ALTER TABLE ReferenceBarcode RENAME TO ReferenceBarcode_temp");

            database.execSQL("CREATE TABLE ReferenceBarcode (Id TEXT NOT NULL," +
                    "StkId TEXT NOT NULL,MainBarcode TEXT NOT NULL,OtherBarcode TEXT NOT NULL,"+
                    "TenantId TEXT, PRIMARY KEY(Id) )");
            // Index on OtherBarcode for lookups that start from a scanned alternate barcode.
            database.execSQL("CREATE INDEX index_ReferenceBarcode_OtherBarcode " +
                    "ON ReferenceBarcode (OtherBarcode)");

            // Both Id and StkId are set to MainBarcode, a dash and OtherBarcode: "111" and "222"
            // give "111-222". Two old rows with the same pair would collide on the Id key and
            // abort the copy.
            database.execSQL("INSERT INTO ReferenceBarcode SELECT " +
                    "(MainBarcode||'-'||OtherBarcode) as Id,(MainBarcode||'-'||OtherBarcode) as StkId," +
                    "MainBarcode,OtherBarcode,TenantId FROM ReferenceBarcode_temp");
            database.execSQL("DROP TABLE ReferenceBarcode_temp");
        }
    };
    public static final Migration MIGRATION_41_42 = new Migration(41, 42) {
        @Override
        public void migrate( SupportSQLiteDatabase database) {
            // Existing inventory rows get a NULL PriceCurrency.
            database.execSQL("ALTER TABLE Inventory " + " ADD COLUMN PriceCurrency TEXT");
        }
    };

    public static final Migration MIGRATION_42_43 = new Migration(42, 43) {
        @Override
        public void migrate( SupportSQLiteDatabase database) {
            // Existing transactions get a NULL SaleCurrency.
            database.execSQL("ALTER TABLE Transactions " + " ADD COLUMN SaleCurrency TEXT");
        }
    };

    /**
     * Assigned once by the constructor; every repository method goes through it and the AppState
     * tenant id.
     */
    public InventoryDB db;
    /**
     * Set only after the database builder returns; activateMachine uses it for service and tenant
     * lookups instead of the activity passed in.
     */
    public Context context;

    public StockRepository( Context context) {
        // Initialize member variables.
        try {
            // Room opens the "InventoryDB" file lazily, so the migrations run on the first DAO
            // call rather than here. Each registered step moves the schema up by one version, and
            // Room chains them to reach the version InventoryDB declares.
            db = Room.databaseBuilder(context, InventoryDB.class, "InventoryDB")
                    .addMigrations(MIGRATION_33_34)
                    .addMigrations(MIGRATION_34_35)
                    .addMigrations(MIGRATION_35_36)
                    .addMigrations(MIGRATION_36_37)
                    .addMigrations(MIGRATION_37_38)
                    .addMigrations(MIGRATION_38_39)
                    .addMigrations(MIGRATION_39_40)
                    .addMigrations(MIGRATION_40_41)
                    .addMigrations(MIGRATION_41_42)
                    .addMigrations(MIGRATION_42_43)
                    .build();
            this.context = context;
        } catch (ClassCastException cce) {
            Log.i("stockMngLib_LOG", cce.getMessage());
            // The original exception's message is only logged; the caller receives a new
            // ClassCastException that carries the context's string form.
            throw new ClassCastException(context.toString() + " must implement OnArticleSelectedListener");
        } catch (Exception e) {
            Log.i("stockMngLib_LOG", e.getMessage());
            AppState.logException(e);
            // Other exceptions are logged twice, once with Log.i and once with
            // AppState.logException, and then rethrown unchanged.
            throw e;
        }
    }


    public List<NotificationMessage> getTransactionsByType( NotificationStatus nts,  NotificationType nt) {
        try {
            // The DAO takes the type before the status, which is the reverse of this method's
            // parameter order.
            return db.notificationDao().findByStatusAndType(nt, nts, AppState.tenantId);
        } catch (Exception e) {
            AppState.logException(e);
            throw e;
        }
    }

    public void finishTransaction(  String trxId,  String userId,  String userName) {
        try {
            // Marks the transaction reversed locally with the current time and the acting user
            // before anything is sent.
            db.transactionDao().reverseTransaction(trxId,
                    DateFormats.now(), userId, userName, AppState.tenantId);
            // Re-read after the update so the upload carries the reversed state. The variable is
            // final because the anonymous task captures it.
            final StockTransaction transaction = db.transactionDao().findByTransactionId(trxId, AppState.tenantId);
            new AsyncTask<Void, Void, Void>() {

                @Override
                public  Void doInBackground(Void ... voids) {
                    try {
                        if (AppState.online) {
                            // Uses the main activity's application context, so
                            // AppState.mainActivity must be set when the task runs. Only
                            // IOException is caught inside the task; anything else thrown there
                            // never reaches this method's catch block, which has already returned.
                            AppState.getServiceLib(AppState.mainActivity.getApplicationContext()).AddTransaction(transaction);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } catch (Exception e) {
            AppState.logException(e);
            throw e;
        }
    }

    public void updateOrderStatus( String fileId,  OrderStatus status,  String userId,  String userName) {
        try {
            // fileId is the order key. The current time and the user are stored with the new
            // status; addTransaction and exportOrder both change order status through this method.
            db.syncEventDao().updateStatus(status, fileId, userId,
                    userName, DateFormats.now(), AppState.tenantId);
        } catch (Exception e) {
            AppState.logException(e);
            throw e;
        }
    }

    public void updateItemStatus( String code,  NotificationStatus os,  String srcId) {
        try {
            // Changes the status of the notification keyed by code for the current tenant; srcId
            // is passed through to the DAO.
            db.notificationDao().updateStatusAndMessage(code, os, srcId, AppState.tenantId);
        } catch (Exception e) {
            AppState.logException(e);
            throw e;
        }
    }

    public String activateMachine( AppCompatActivity activity,  String branchId) {

        // Possible results are "no_permission_granted", "Active", "Activation Requested", the
        // disabled message, an empty string for any other service answer, or an exception's
        // message.
        String response = "Active";
        try {
            String imei = getDeviceId(activity.getApplicationContext(), activity);
            // getImei returns this sentinel after asking the user for the phone-state permission;
            // the caller has to call again once it is granted.
            if (imei.equals("no_permission_granted")) {
                return "no_permission_granted";
            }
            Date dt = DateFormats.now();
            // The device record is sent to the service as Disabled; only the service's answer
            // decides the status stored locally.
            DeviceType machineStatus = DeviceType.Disabled;
            ProductRecord machine = new ProductRecord(UUID.randomUUID().toString(), imei,
                    getMacAddress(),
                    Build.MODEL, Build.MANUFACTURER, Build.BRAND, Build.VERSION.SDK_INT
                    , Build.FINGERPRINT, Build.VERSION.RELEASE, AppState.userSession.getTenantId(),
                    AppState.userSession.getTenantName(),
                    AppState.userSession.getTenantId(),
                    AppState.userSession.getTenantName(),
                    dt, DateFormats.formatDateTime(dt), dt, DateFormats.formatDateTime(dt),
                    machineStatus, dt,
                    DateFormats.formatDateTime(dt),
                    branchId,
                    AppState.tenantId, "", false);
            // A blocking service call, so this method has to run off the main thread.
            response = AppState.getServiceLib(context).RequestMachineActivation(machine);
            // For example, an answer of "New" stores status New and returns "Activation
            // Requested"; any unrecognised answer keeps Disabled and returns "".
            if (response.equals("Active")) {
                machineStatus = DeviceType.Active;
            } else if (response.equals("New")) {
                machineStatus = DeviceType.New;
                response = "Activation Requested";
            } else if (response.equals("Disabled")) {
                machineStatus = DeviceType.Disabled;
                response = "Device is disabled. Contact your Administrator";
            } else {
                response = "";
            }
            machine.setDeviceType(machineStatus);
            ProductRecord activeMachine = db.stockDao().getEntry(imei, AppState.tenantId);
            if (activeMachine == null) {
                db.stockDao().insertAll(machine);
            } else {
                db.stockDao().updateStatus(activeMachine.getCode(), machineStatus, AppState.tenantId);
                dt = DateFormats.now();
                db.stockDao().updateLastLogin(activeMachine.getCode(), dt, DateFormats.formatDateTime(dt), AppState.tenantId);
            }
            // A tenant row is needed only for Active or New devices; a disabled device leaves the
            // tenant table untouched.
            if (machineStatus == DeviceType.Active || machineStatus == DeviceType.New) {
                TenantInfo user = AppState.getDatabase(context).db.tenantDao().findByImei(imei);
                if (user == null) {
                    // No local tenant is stored for this identifier yet, so it is loaded from the
                    // service with the session's tenant id, stored, and made the current AppState
                    // tenant.
                    TenantX userR = AppState.getServiceLib(context).LoadTenant(AppState.userSession.getTenantId());
                    if (userR != null) {
                        user = new TenantInfo(userR.TenantId, userR.TenantName, userR.Domain, imei);
                        AppState.getDatabase(context).db.tenantDao().insert(user);
                        AppState.tenantId = user.getTenantId();
                    }
                    else {
                        // Reached after the device entry has already been written, so that write
                        // remains even though the caller gets the "Invalid Tenant" message.
                        throw new Exception("Invalid Tenant");
                    }
                }
            }
        } catch (Exception e) {
            // Every exception becomes the return value, so callers tell a failure apart only by
            // comparing strings, and a message can be null.
            return e.getMessage();
        }
        return response;
    }

    /**
     * Deletes notifications that are no longer NEW and are older than three calendar days. A call
     * at 14:00 on the 10th removes those dated before 14:00 on the 7th.
     */
    public void purgeOldRecords() {
        try {
            Date date = DateFormats.now();
            SimpleDateFormat formatter1 = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            // Calendar steps back three calendar days in the default time zone and keeps the time
            // of day, even across a daylight-saving change.
            cal.add(Calendar.DATE, -3);
            db.notificationDao().deleteOldByStatus(cal.getTime(), NotificationStatus.NEW, AppState.tenantId);
        } catch (Exception e) {
            AppState.logException(e);
            throw e;
        }
    }

    public void clearTenantData( String orderId) {
        try {
            // Transaction rows go before the order row. The two deletes are separate statements,
            // so if the second fails the transactions stay deleted.
            db.transactionDao().deleteByOrderId(orderId, AppState.tenantId);
            db.syncEventDao().deleteByKey(orderId, AppState.tenantId);
        } catch (Exception e) {
            AppState.logException(e);
            throw e;
        }
    }

    public void updateInventory( List<Inventory> items) {
        try {
            // Bulk writes in this and the next three methods only touch the local store; unlike
            // the add methods, they upload nothing.
            db.inventoryDao().replaceInventory(items);
        } catch (Exception e) {
            AppState.logException(e);
            throw e;
        }
    }

    public void saveBarcodes( List<ReferenceBarcode> barcodes) {
        try {
            db.referenceBarcodeDao().insertAll(barcodes);
        } catch (Exception e) {
            AppState.logException(e);
            throw e;
        }
    }

    public void updateOrders( List<OrderHeader> transactions) {
        try {
            db.syncEventDao().saveAll(transactions);
        } catch (Exception e) {
            AppState.logException(e);
            throw e;
        }
    }

    public void updateTransactions( List<StockTransaction> transactions) {
        try {
            db.transactionDao().insertOrFailAll(transactions);
        } catch (Exception e) {
            AppState.logException(e);
            throw e;
        }
    }

    // Get the device ID.
    public String getDeviceId( Context context,  Activity activity) {
        // A null context gives null, and callers that call equals on the result would then throw.
        if (context == null) {
            return null;
        }

        String imei = null;
        try {
            // From Android 10 the telephony id is not available to ordinary apps, so ANDROID_ID is
            // used directly; on Android 8 and later it differs for each app signing key and user.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                imei = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            } else {
            imei = getImei(context, activity);
            }
        } catch (Exception e) {
            AppState.logException(e);
            throw e;
        }
        return imei;
    }

    @SuppressLint("HardwareIds")
    public final String getImei( Context context,  Activity activity) {
        if (context == null) {
            return null;
        }
        String imei = null;
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (manager != null) {
                // Without the permission and with an activity, the permission request starts and
                // the sentinel is returned at once. Without an activity the code goes on, and
                // getDeviceId then throws SecurityException, which is logged and rethrown.
                if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    if (activity != null) {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, 456);
                        return "no_permission_granted";
                    }
                }
                imei = manager.getDeviceId();
            }
            // Falls back to ANDROID_ID when there is no telephony service or it returns an empty
            // id.
            if (imei == null || imei.length() == 0) {
                imei = Settings.Secure.getString(context.getContentResolver(),
                        Settings.Secure.ANDROID_ID);
            }
        } catch (Exception e) {
            AppState.logException(e);
            throw e;
        }
        return imei;
    }

    // Get the MAC address.
    public String getMacAddress() {
        try {
            List<NetworkInterface> interfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : interfaces) {
                // Only the wlan0 interface counts; the first match returns, so other interfaces
                // are never read.
                if (!intf.getName().equalsIgnoreCase("wlan0")) continue;
                byte[] mac = intf.getHardwareAddress();
                // An interface without a readable hardware address gives an empty string, not the
                // fallback below.
                if (mac == null) return "";
                StringBuilder buf = new StringBuilder();
                // Each byte becomes two uppercase hex digits plus a colon: bytes 0A and 1B give
                // "0A:1B:", and the trailing colon is removed next.
                for (byte aMac : mac) buf.append(String.format("%02X:", aMac));
                if (buf.length() > 0) buf.deleteCharAt(buf.length() - 1);
                return buf.toString();
            }
        } catch (Exception ex) {
            AppState.logException(ex);
        }
        // Returned when there is no wlan0 interface or when listing the interfaces fails.
        return "02:00:00:00:00:00";
    }

    public String resolveBranchId( String codeOrBarcode) {
        try {
            // A reference barcode that maps to a code replaces the input; otherwise the input is
            // returned unchanged. The inventory lookups below repeat this same mapping inline.
            String potentialBranch = db.referenceBarcodeDao().findBranchId(codeOrBarcode, AppState.tenantId);
            return (potentialBranch != null && !TextUtils.isEmpty(potentialBranch))
                    ? potentialBranch : codeOrBarcode;
        } catch (Exception e) {
            AppState.logException(e);
            throw e;
        }
    }

    public List<ContactRecord> getBranchTransactions( String branchId) {
        try {
            List<ContactRecord> result = db.transactionDao().findSummariesByOrderId(branchId, AppState.tenantId);
            // Newest first by birthDate; a null birthDate on the left-hand side of a comparison
            // throws NullPointerException.
            Collections.sort(result, new Comparator<ContactRecord>() {
                @Override
                public int compare( ContactRecord lhs,  ContactRecord rhs) {
                    return rhs.birthDate.compareTo(lhs.birthDate);
                }
            });
            return result;
        } catch (Exception e) {
            AppState.logException(e);
            throw e;
        }
    }

    public List<PricingRecord> getTransactionsByItem( String itemCode,  String branchId) {
        try {
            List<PricingRecord> result = db.transactionDao().findGroupedByOrder(itemCode,
                    AppState.tenantId, branchId);
            // Newest first by validFrom; the DAO's list is sorted in place and returned.
            Collections.sort(result, new Comparator<PricingRecord>() {
                @Override
                public int compare( PricingRecord lhs,  PricingRecord rhs) {
                    return rhs.validFrom.compareTo(lhs.validFrom);
                }
            });
            return result;
        } catch (Exception e) {
            AppState.logException(e);
            throw e;
        }
    }

    public void markMachineActive( AppCompatActivity activity,  String mac) {
        try {
            // Called before the null check on mac, so a permission request may start even when
            // nothing is updated.
            String imei = getDeviceId(activity.getApplicationContext(), activity);
            if (mac == null) {
                return;
            }
            // The status changes only when the given identifier equals this device's identifier;
            // the sentinel or any other id returns silently.
            if (!imei.equals(mac)) {
                return;
            }
            ProductRecord machine = db.stockDao().getEntry(mac, AppState.tenantId);
            if (machine != null) {
                db.stockDao().updateStatus(machine.getCode(), DeviceType.Active, AppState.tenantId);
            }
        } catch (Exception e) {
            AppState.logException(e);
            throw e;
        }
    }

    /**
     * Requires a tenant. The identifier counts existing transactions of the same order: with
     * 4 already stored, it becomes "[<day>,5]". After the insert, that order is set
     * to Collecting and uploaded.
     */
    public StockTransaction addTransaction( String barcode,  String orderId, double quantity, int priceMethod, float salePrice, float totalPrice, String userId, String userName,  String machineId,  boolean reversed,  TransactionType transType,  String saleCurrency) throws Exception {
        try {
            if(TextUtils.isEmpty(AppState.tenantId)) {
                throw new Exception("Invalid Tenant Id");
            }
            int trxCount = db.transactionDao().countNonReversedSales(orderId, AppState.tenantId);
            String trxIdentifier="["+DateFormats.formatDay(DateFormats.now())+","+(trxCount+1)+"]";
            StockTransaction transaction = new StockTransaction(barcode, quantity, orderId, DateFormats.now(),
                    priceMethod, salePrice, totalPrice,
                    userId, userName, machineId,
                    reversed,
                    transType,
                    AppState.tenantId,false,trxIdentifier,saleCurrency);
            // Stored before any upload, so the transaction exists locally even when offline or if
            // the upload fails.
            db.transactionDao().insertAll(transaction);
            new AsyncTask<Void, Void, Void>() {
                @Override
                public  Void doInBackground(Void ... voids) {
                    try {
                        if(AppState.online) {
                            AppState.getServiceLib(AppState.mainActivity.getApplicationContext()).AddTransaction(transaction);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            // Every new transaction sets its order to Collecting, whatever status the order had
            // before.
            updateOrderStatus(orderId, OrderStatus.Collecting, userId,
                    userName);
            // Re-read after the status change so the upload sends the order with its new status.
            OrderHeader orderEntry = db.syncEventDao().findByKey(orderId, AppState.tenantId);
            // The two upload tasks run on a thread pool and can finish in either order. This one
            // catches nothing, and the boolean result of SetOrderStatus is ignored.
            new AsyncTask<Void, Void, Void>() {
                @Override
                public  Void doInBackground(Void ... voids) {
                    if (AppState.online) {
                        AppState.getServiceLib(AppState.mainActivity.getApplicationContext()).SetOrderStatus(orderEntry);
                    }
                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            return transaction;
        } catch (Exception e) {
            AppState.logException(e);
            throw e;
        }
    }

    public void addInventory( final Inventory inventory) throws JSONException {
        try {
            // Inserted locally before the upload; the upload uses the same object that was
            // inserted.
            db.inventoryDao().insertInventory(inventory);
            new AsyncTask<Void, Void, Void>() {
                @Override
                public  Void doInBackground(Void ... voids) {
                    try {
                        if(AppState.online) {
                            AppState.getServiceLib(AppState.mainActivity.getApplicationContext()).AddInventory(inventory);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    return null;
                }
            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } catch (Exception e) {
            AppState.logException(e);
            throw e;
        }
    }

    public void insertNotification( NotificationMessage nm) {
        try {
            db.notificationDao().insertAll(nm);
        } catch (Exception e) {
            AppState.logException(e);
            throw e;
        }
    }

    public String getOrCreateOrder( final String name,  final OrderType orderType,
                                      final OrderStatus status,  final String userId,  final String userName,  final String machineId,
                                      final String fromBranchId,  final String toBranchId) throws Exception {
        try {
            if(TextUtils.isEmpty(AppState.tenantId)) {
                throw new Exception("Invalid Tenant Id");
            }
            // Looks for an existing order with this name, type and machine, passing the Exported
            // status code as a filter. When one is found its id is returned and nothing is created
            // or uploaded.
            String orderNo = db.syncEventDao().findOrderId(name, OrderStatus.Exported.getCode(), orderType, machineId, AppState.tenantId);
            if (orderNo == null || TextUtils.isEmpty(orderNo)) {
                final OrderHeader order = new OrderHeader(name,
                        "", DateFormats.now(),
                        orderType,
                        status, userId, userName,
                        userId, userName, machineId,
                        AppState.tenantId, false, fromBranchId, toBranchId);
                // The new order's id is read from the object after the insert, so repeated calls
                // with the same name return the same order while the filter matches it.
                db.syncEventDao().insertAll(order);
                orderNo = order.getUuid();
                new AsyncTask<Void, Void, Void>() {
                    @Override
                    public  Void doInBackground(Void ... voids) {
                        try {
                            if(AppState.online) {
                                AppState.getServiceLib(AppState.mainActivity.getApplicationContext()).AddOrder(order);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        return null;
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            return orderNo;
        } catch (Exception e) {
            // Unlike most methods here, the exception is rethrown without being logged.
            throw e;
        }
    }

    public void resetProductSync() {
        try {
            // Inventory is cleared together with the Products and DailyPriceChange sync records,
            // so no sync record remains for data that has been removed.
            db.inventoryDao().deleteByTenant(AppState.tenantId);
            db.productSyncDao().deleteByType(AppState.tenantId, SyncType.Products);
            db.productSyncDao().deleteByType(AppState.tenantId, SyncType.DailyPriceChange);
        } catch (Exception e) {
            AppState.logException(e);
            throw e;
        }
    }

    public void clearOrders( String machineId) {
        try {
            // Removes orders belonging to machines other than machineId for the current tenant.
            db.syncEventDao().deleteOtherMachines(machineId, AppState.tenantId);
        } catch (Exception e) {
            AppState.logException(e);
            throw e;
        }
    }

    public void resetRefBarcodes() {
        try {
            // Reference barcodes and their RefBarcode sync records are removed together, so
            // resolveBranchId maps nothing afterwards.
            db.referenceBarcodeDao().deleteAll(AppState.tenantId);
            db.productSyncDao().deleteByType(AppState.tenantId, SyncType.RefBarcode);
        } catch (Exception e) {
            AppState.logException(e);
            throw e;
        }
    }

    public void deleteTransactions( String machineId) {
        try {
            // Removes transactions recorded by machines other than machineId.
            db.transactionDao().deleteByMachineIdNot(machineId, AppState.tenantId);
        } catch (Exception e) {
            AppState.logException(e);
            throw e;
        }
    }

    public void markMachineDisabled( AppCompatActivity activity,  String mac) {
        try {
            String imei = getDeviceId(activity.getApplicationContext(), activity);
            if (mac == null) {
                return;
            }
            // Same identifier check as markMachineActive, but it sets Disabled.
            if (!imei.equals(mac)) {
                return;
            }
            ProductRecord machine = db.stockDao().getEntry(mac, AppState.tenantId);
            if (machine != null) {
                db.stockDao().updateStatus(machine.getCode(), DeviceType.Disabled, AppState.tenantId);
            }
        } catch (Exception e) {
            AppState.logException(e);
            throw e;
        }
    }

    public String exportOrder( final OrderHeader order,  final String userId,  final String userName) {
        // A one-element array lets the anonymous Runnable write a result that the method returns,
        // since captured locals must be effectively final.
        final String[] response = {""};
        db.runInTransaction(new Runnable() {
            @Override
            public void run() {
                // A nested transaction inside runInTransaction. If it ends without being marked
                // successful, the local change to Exported is rolled back when the outer
                // transaction ends.
                db.beginTransaction();
                try {
                    updateOrderStatus(order.getUuid(),
                            OrderStatus.Exported, userId, userName);
                    final OrderHeader orderEntry = db.syncEventDao().findByKey(order.getUuid(), AppState.tenantId);
                    // The order is committed as Exported only if the re-read shows Exported and
                    // the service accepts the status. For example, a false from SetOrderStatus
                    // returns "Failed to export file" and leaves the old status. The remote call
                    // runs while the database transaction is open.
                    if (orderEntry != null && orderEntry.getStatus()==OrderStatus.Exported
                            && AppState.getServiceLib(AppState.mainActivity.getApplicationContext()).SetOrderStatus(orderEntry)) {
                        db.setTransactionSuccessful();
                        response[0] ="success";
                    }
                    else {
                        response[0] ="Failed to export file";
                    }
                } catch (Exception e) {
                    // Exception messages are returned as the result, and the transaction is still
                    // ended in the finally block without success.
                    response[0] = e.getMessage();
                } finally {
                    db.endTransaction();

                }
            }

        });
        return response[0];
    }

    public ProductRecord getActiveMachine( Activity ac) {
        try {
            String imei = getDeviceId(ac.getApplicationContext(), ac);
            // Gives null when there is no identifier, the permission sentinel, no stored entry, or
            // an entry that is not Active.
            if (imei == null) {
                return null;
            }
            if (imei.equals("no_permission_granted")) {
                return null;
            }
            ProductRecord machine = db.stockDao().getEntry(imei, AppState.tenantId);
            if (machine != null && machine.getDeviceType() == DeviceType.Active) {
                return machine;
            }
            return null;
        } catch (Exception e) {
            throw e;
        }
    }

    public List<Inventory> getInventoryWithOrders( String codeOrBarcode,  String tenantId) {
        try {
            // The code or barcode is first mapped to a code, and inventory rows are then loaded
            // for that code and the current tenant.
            String potentialBranch = db.referenceBarcodeDao().findBranchId(codeOrBarcode, AppState.tenantId);
            String branchId = (potentialBranch != null && !TextUtils.isEmpty(potentialBranch))
                    ? potentialBranch : codeOrBarcode;
            List<Inventory> list = db.inventoryDao().getInventoryByTenantAndKey(branchId, AppState.tenantId);

            for (Inventory stockItem : list) {
                // Each row's DEPSTK is looked up as a branch name. Rows with no match are skipped
                // and keep the order quantities they were loaded with.
                CatalogEntry refBarcode = AppState.findBranchByName(stockItem.getDEPSTK());
                if (refBarcode == null) continue;
                // OrderQTY and OtherOrderQTY are set on the loaded objects only; nothing is
                // written back. The tenantId argument is an extra filter in both sums, while the
                // AppState tenant still scopes each query.
                float exportQty = db.transactionDao().sumQuantityTypes2456(branchId, refBarcode.getCode(),
                        OrderStatus.Exported.getCode(), tenantId, AppState.tenantId);
                stockItem.setOrderQTY(exportQty);
                float otherQty = db.transactionDao().sumQuantityTypes2456Excluding(branchId, refBarcode.getCode(),
                        OrderStatus.Exported.getCode(), tenantId, AppState.tenantId);
                stockItem.setOtherOrderQTY(otherQty);
            }

            // Sorted after the quantities are filled in, so InventoryOrderComparator sees the
            // computed values.
            Collections.sort(list, new InventoryOrderComparator());
            return list;
        } catch (Exception e) {
            AppState.logException(e);
            throw e;
        }
    }

    public List<Inventory> getInventoryWithExportedQty( String codeOrBarcode,  String targetId) {
        try {
            String potentialBranch = db.referenceBarcodeDao().findBranchId(codeOrBarcode, AppState.tenantId);
            String branchId = (potentialBranch != null && !TextUtils.isEmpty(potentialBranch))
                    ? potentialBranch : codeOrBarcode;
            List<Inventory> list = db.inventoryDao().getInventoryByTenantAndKey(branchId, AppState.tenantId);

            for (Inventory stockItem : list) {
                CatalogEntry refBarcode = AppState.findBranchByName(stockItem.getDEPSTK());
                // An unmatched branch leaves OrderQTY as loaded.
                if(refBarcode==null) {

                }
                else {
                    // Only OrderQTY is replaced, using the type-7 sum filtered by targetId.
                    float exportQty = db.transactionDao().sumQuantityType7(branchId, refBarcode.getCode(),
                            OrderStatus.Exported.getCode(), targetId, AppState.tenantId);
                    stockItem.setOrderQTY(exportQty);
                }
            }

            Collections.sort(list, new InventoryOrderComparator());
            return list;
        } catch (Exception e) {
            AppState.logException(e);
            throw e;
        }
    }



    public List<Inventory> getInventoryByBranch( String codeOrBarcode,  String tenantId) {
        try {
            String potentialBranch = db.referenceBarcodeDao().findBranchId(codeOrBarcode, AppState.tenantId);
            String branchId = (potentialBranch != null && !TextUtils.isEmpty(potentialBranch))
                    ? potentialBranch : codeOrBarcode;
            // Returns the rows unsorted and without computed quantities; both ids are passed to
            // the DAO.
            List<Inventory> list = db.inventoryDao().getInventoryByKeys(branchId, tenantId, AppState.tenantId);

            return list;
        } catch (Exception e) {
            AppState.logException(e);
            throw e;
        }
    }

    public List<Inventory> getInventoryWithOtherQty( String codeOrBarcode,  String tenantId) {
        try {

            String potentialBranch = db.referenceBarcodeDao().findBranchId(codeOrBarcode, AppState.tenantId);
            String branchId = (potentialBranch != null && !TextUtils.isEmpty(potentialBranch))
                    ? potentialBranch : codeOrBarcode;
            List<Inventory> list = db.inventoryDao().getInventoryByTenantAndKey(branchId, AppState.tenantId);

            for (Inventory stockItem : list) {
                CatalogEntry refBarcode = AppState.findBranchByName(stockItem.getDEPSTK());
                if (refBarcode == null) continue;
                // Fills only OrderQTY, from the type-8 sum; OtherOrderQTY keeps its loaded value.
                float exportQty = db.transactionDao().sumQuantityType8(branchId, refBarcode.getCode(),
                        OrderStatus.Exported.getCode(), tenantId, AppState.tenantId);
                stockItem.setOrderQTY(exportQty);
            }

            Collections.sort(list, new InventoryOrderComparator());
            return list;
        } catch (Exception e) {
            AppState.logException(e);
            throw e;
        }
    }

    public List<String> getProductCodes( String codeOrBarcode,  String tenantId) {
        try {
            String potentialBranch = db.referenceBarcodeDao().findBranchId(codeOrBarcode, AppState.tenantId);
            String branchId = (potentialBranch != null && !TextUtils.isEmpty(potentialBranch))
                    ? potentialBranch : codeOrBarcode;
            // Returns codes only, for the same mapped key and tenant as the inventory lookups.
            return db.inventoryDao().listCodesByTenantAndKey(branchId, AppState.tenantId);
        } catch (Exception e) {
            AppState.logException(e);
            throw e;
        }
    }

    public List<OrderHeader> getExportedOrders( String machineId) {
        try {
            // Orders of this machine with Exported status for the current tenant.
            return db.syncEventDao().findByStatus(OrderStatus.Exported, machineId, AppState.tenantId);
        } catch (Exception e) {
            AppState.logException(e);
            throw e;
        }
    }

    public OrderHeader getOrder( String code) {
        try {
            return db.syncEventDao().findByKey(code, AppState.tenantId);
        } catch (Exception e) {
            AppState.logException(e);
            throw e;
        }
    }

    public List<StockTransaction> getTransactions( String orderId) {
        try {
            return db.transactionDao().findByOrderId(orderId, AppState.tenantId);
        } catch (Exception e) {
            AppState.logException(e);
            throw e;
        }
    }

    public List<MachineInfo> getOrdersSorted( String machineId) {
        try {
            // Each MachineInfo wraps an order; the list is sorted newest first by creation time.
            List<MachineInfo> list = db.syncEventDao().findByMachine(machineId, AppState.tenantId);
            Collections.sort(list, new Comparator<MachineInfo>() {
                @Override
                public int compare( MachineInfo lhs,  MachineInfo rhs) {
                    return rhs.order.getCreatedAt().compareTo(lhs.order.getCreatedAt());
                }
            });
            return list;
        } catch (Exception e) {
            AppState.logException(e);
            throw e;
        }
    }

    public List<Inventory> getInventoryByTenant( String codeOrBarcode,  String tenantId) {
        try {
            String potentialBranch = db.referenceBarcodeDao().findBranchId(codeOrBarcode, AppState.tenantId);
            String branchId = (potentialBranch != null && !TextUtils.isEmpty(potentialBranch))
                    ? potentialBranch : codeOrBarcode;
            // Passes both the mapped code and the tenantId argument, then sorts with the same
            // comparator as the other inventory lookups.
            List<Inventory> list = db.inventoryDao().getInventoryByCriteria(branchId, tenantId, AppState.tenantId);
            Collections.sort(list, new InventoryOrderComparator());
            return list;
        } catch (Exception e) {
            AppState.logException(e);
            throw e;
        }
    }

    public List<OrderHeader> getPendingOrders( String machineId) {
        try {
            // Passes Exported as the status filter; which orders count as pending is decided by
            // the DAO query.
            return db.syncEventDao().findPending(OrderStatus.Exported, machineId, AppState.tenantId);
        } catch (Exception e) {
            AppState.logException(e);
            throw e;
        }
    }

    public StockMovement getLatestSync( SyncType st) {
        try {
            // Loads every record of this sync type for the tenant; sorting newest first puts the
            // latest at index 0.
            List<StockMovement> list = db.productSyncDao().getByType(AppState.tenantId, st);
            if(list!=null && list.size()>0) {
                //return the most recent sync
                Collections.sort(list, new Comparator<StockMovement>() {
                    @Override
                    public int compare( StockMovement lhs,  StockMovement rhs) {
                        return rhs.getDate().compareTo(lhs.getDate());
                    }
                });
                return list.get(0);
            }
            else {
                // Null means no sync of this type has been recorded for the tenant, for example
                // right after resetProductSync or resetRefBarcodes.
                return null;
            }
        }
        catch (Exception e) {
            AppState.logException(e);
            throw e;
        }
    }

    public List<NotificationMessage> getDocumentsByStatus( NotificationStatus st) {
        try {
            // Filtered by status only, in the order the DAO returns, with no sorting.
            return db.notificationDao().findByStatus(st, AppState.tenantId);
        }
        catch (Exception e) {
            AppState.logException(e);
            throw e;
        }
    }

    public List<NotificationMessage> getAllDocuments() {
        try {
            // All of the tenant's notifications, sorted newest first by sentAt; a null sentAt on
            // the left-hand side of a comparison throws.
            List<NotificationMessage> list = db.notificationDao().findByTenant(AppState.tenantId);
            Collections.sort(list, new Comparator<NotificationMessage>() {
                @Override
                public int compare( NotificationMessage lhs,  NotificationMessage rhs) {
                    return rhs.getSentAt().compareTo(lhs.getSentAt());
                }
            });
            return list;
        }
        catch (Exception e) {
            AppState.logException(e);
            throw e;
        }
    }


}
