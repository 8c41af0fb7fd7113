/*
 * Process-wide static state shared across the app: activity and fragment references, the user
 * session, branch lists, selection models and flags live in public static fields that any class
 * may read or overwrite. The repository and the three service objects are built lazily from a
 * Context by their getters and then reused. Helpers append exceptions to a daily log file on
 * external storage, parse typed numbers with a toast on failure, and look up branches by code or
 * label in the branches list, which must be assigned before those lookups can find anything.
 */
package app.order;

import android.content.Context;
import android.os.Environment;
import android.widget.Toast;

import com.abdeveloper.library.MultiSelectModel;
import com.quavero.stockmanager.LoginActivity;
import com.quavero.stockmanager.MainActivity;
import com.quavero.stockmanager.Services.ProductsServiceLib;
import com.quavero.stockmanager.Services.RestService;
import com.quavero.stockmanager.Services.ServiceLib;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import app.printer.PrinterManager;
import app.model2.CatalogEntry;
import app.model2.DateFormats;
import app.model2.ProductRecord;
import app.model2.Session;

import app.data.StockRepository;

public class AppState {
    public static OrdersFragment ordersFragment;
    public static StockRepository database;
    public static ProductsServiceLib productsService;
    public static RestService restService;
    public static ServiceLib serviceLib;
    public static MainActivity mainActivity;
    public static NotificationFragment notificationFragment;
    public static LoginActivity loginActivity;
    public static ProductRecord activeMachine;
    public static PrinterManager printerManager;
    public static String appGuid = "00000000-0000-0000-0000-000000000000";
    public static String tenantId = "";
    public static String labelCompanyName = "";
    public static String stockSuffix = "_STOCK";
    public static String inventorySyncSuffix = "_INVENTORY_SYNC";
    public static String trxSyncSuffix = "_TRX_SYNC";
    public static String ordersSyncSuffix = "_ORDERS_SYNC";
    public static boolean syncing = false;
    public static String printerModel = "RG-MTP80B";
    public static CatalogEntry currentBranch;
    public static List<CatalogEntry> branches;
    public static List<String> claims;
    public static ArrayList<String> tempCodes = new ArrayList();
    public static ArrayList<String> tempNames = new ArrayList();
    public static ArrayList<String> tempIds = new ArrayList();
    public static ArrayList<MultiSelectModel> branchModels;
    public static ArrayList<MultiSelectModel> storeModels;
    public static ArrayList<MultiSelectModel> hqModels;
    public static boolean online = false;
    public static SearchItemsFragment searchFragment;
    public static Session userSession;

    /**
     * Builds the repository on the first call only; later calls ignore their Context and return
     * that first instance, and assigning null to the field forces a rebuild on the next call.
     */
    public static StockRepository getDatabase(Context activity) {
        if (database == null) {
            database = new StockRepository(activity);
        }
        return database;
    }

    /**
     * Same lazy pattern as getDatabase: only the first caller's Context is used to construct the
     * instance.
     */
    public static ServiceLib getServiceLib(Context activity) {
        if (serviceLib == null) {
            serviceLib = new ServiceLib(activity);
        }
        return serviceLib;
    }

    public static RestService getRestService(Context activity) {
        if (restService == null) {
            restService = new RestService(activity);
        }
        return restService;
    }

    public static ProductsServiceLib getProductsService(Context activity) {
        if (productsService == null) {
            productsService = new ProductsServiceLib(activity);
        }
        return productsService;
    }

    // Appends the exception and its stack trace to a daily log file on external storage
    public static void logException(Exception ex) {
        String stacktrace = "";
        try {
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            ex.printStackTrace(pw);
            stacktrace = sw.toString();
            // Missing parent folders are created with mkdirs, whose result is not checked; a
            // failure surfaces later as an IOException from the FileWriter.
            File root = new File(Environment.getExternalStorageDirectory(), "stock_log");
            if (!root.exists()) {
                root.mkdirs();
            }
            // The date from DateFormats.today() is part of the file name, so each day gets its own
            // file and calls on the same day add to one file.
            File logFile = new File(root, "STOCK_LOG_" + DateFormats.today() + ".txt");
            if (!logFile.exists()) {
                try {
                    // A failure here is only printed; the FileWriter below then tries to open the
                    // file itself, and its IOException goes to the outer catch.
                    logFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Append mode keeps earlier entries instead of truncating the file.
            FileWriter logWriter = new FileWriter(logFile, true);
            BufferedWriter out = new BufferedWriter(logWriter);
            try {
                // Each entry is two timestamped lines, the exception summary and then the full
                // stack trace.
                out.append(DateFormats.formatDateTime(DateFormats.now()) + "---" + ex.toString() + "\n");
                out.append(DateFormats.formatDateTime(DateFormats.now()) + "---" + stacktrace + "\n");
                // The extra newline leaves a blank line between entries.
                out.newLine();
            } finally {
                // Closing in finally flushes the buffer and releases the file even when an append
                // throws.
                out.close();
            }
        } catch (IOException e) {
            // The IOException from logging is dropped; the trace of the original exception is
            // printed to standard error instead.
            ex.printStackTrace();
        }
    }

    /**
     * The number typed in text, or null after a toast with the reason it is not one (a lone
     * point, a comma decimal), so a malformed entry is refused instead of thrown.
     */
    public static Double parseNumber(Context context, String text) {
        try {
            // parseDouble accepts surrounding whitespace and forms such as "1e3" (giving 1000.0)
            // or "NaN"; null text throws NullPointerException, which this catch does not handle.
            return Double.parseDouble(text);
        } catch (NumberFormatException e) {
            logException(e);
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            return null;
        }
    }

    /**
     * Linear scan returning the first row whose code equals the argument; null when branches is unset
     * or nothing matches.
     */
    public static CatalogEntry findBranchByCode(String code) {
        if (branches != null) {
            for (int i = 0; i < branches.size(); i++) {
                // An entry with a null code throws here; a null argument simply never matches, so
                // the method returns null.
                if (branches.get(i).getCode().equals(code)) {
                    return branches.get(i);
                }

            }
        }
        return null;
    }

    /**
     * Same as findBranchByCode, matching on the label instead.
     */
    public static CatalogEntry findBranchByName(String name) {
        if (branches != null) {
            for (int i = 0; i < branches.size(); i++) {
                // Comparison is exact and case-sensitive, and the first of several entries sharing
                // a label wins.
                if (branches.get(i).getLabel().equals(name)) {
                    return branches.get(i);
                }

            }
        }
        return null;
    }
}
