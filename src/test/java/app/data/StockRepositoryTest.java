/*
 * Exercises StockRepository as the app's callers reach it, through the instance
 * AppState.getDatabase returns, under Robolectric with the StandIn rule providing the server and
 * sign-in that repository calls reach. Each test relies on AppState.tenantId being set before any
 * write, and runs every repository call through inBackground, taking back its result or its
 * exception. Orders and their numbered transaction lines, inventory found by reference barcode,
 * branches, notifications, machine registration and activation, order export against the server,
 * tenant checks, the 42-to-43 schema upgrade and the daily exception log are each covered by one
 * test.
 */
package app.data;

import static com.quavero.stockmanager.StandIn.inBackground;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.widget.EditText;

import androidx.preference.PreferenceManager;

import com.google.firebase.auth.FirebaseAuth;

import com.quavero.stockmanager.LoginActivity;
import com.quavero.stockmanager.MainActivity;
import com.quavero.stockmanager.R;
import com.quavero.stockmanager.StandIn;
import com.quavero.stockmanager.roomdb.entities.Inventory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import app.model2.CatalogEntry;
import app.model2.ContactRecord;
import app.model2.DateFormats;
import app.model2.NotificationMessage;
import app.model2.NotificationStatus;
import app.model2.NotificationType;
import app.model2.OrderHeader;
import app.model2.PricingRecord;
import app.model2.ProductRecord;
import app.model2.ReferenceBarcode;
import app.model2.Session;
import app.model2.StockTransaction;
import app.model2.TransactionType;
import app.order.AppState;
import standin.StandInServer;

/** The database layer as the app's callers use it, through AppState.getDatabase. */
@RunWith(RobolectricTestRunner.class)
public class StockRepositoryTest {
    /**
     * Barcode of the product most rows use; the reference-barcode test maps the short code "0012"
     * to it.
     */
    private static final String OIL = "5000111000012";

    /**
     * Rule that gives each test a server in standIn.server; the export test stops it and puts a
     * new one in its place.
     */
    @Rule
    public StandIn standIn = new StandIn();
    private final Application app = RuntimeEnvironment.getApplication();
    private StockRepository repo;

    @Before
    public void setUp() {
        // Writes are checked against this tenant: with it empty, order and line fail with "Invalid
        // Tenant Id", so every row built here carries the same tenant.
        AppState.tenantId = "T-100";
        // The upgrade test nulls AppState.database and calls this again so the database file is
        // opened anew.
        repo = AppState.getDatabase(app);
    }

    /**
     * Opens an order with status Created from branch B-01 to B-02 and returns its id; a second
     * call with the same name, type and machine returns the same id while the order is still open.
     */
    private String order(String name, OrderType type, String machine) throws Exception {
        return inBackground(() -> repo.getOrCreateOrder(name, type, OrderStatus.Created, "u-manager", "manager@demo.example", machine, "B-01", "B-02"));
    }

    /**
     * Adds one line at price 12.5 with total qty times 12.5, so a quantity of 2 gives 25.0 and 3
     * gives 37.5, which the reversal test checks against getVolume.
     */
    private StockTransaction line(String barcode, String orderId, double qty, String machine) throws Exception {
        return inBackground(() -> repo.addTransaction(barcode, orderId, qty, 1, 12.5f, (float) (qty * 12.5), "u-manager",
                "manager@demo.example", machine, false, TransactionType.Normal, "$"));
    }

    /**
     * Inventory row keyed as barcode-branch, for example OIL plus "-Downtown"; bal comes back from
     * getBal and branch from getDEPSTK.
     */
    private static Inventory stock(String goid, String branch, double bal) {
        return new Inventory(goid + "-" + branch, goid, branch, "Olive Oil 1L", 12.5, 40, 10, bal, 9.75, 0,
                "T-100", DateFormats.now(), "u-manager", true, "$");
    }

    @Test
    public void ordersAreOpenedOnceAndListedWithTheirTransactionCounts() throws Exception {
        String id = order("Alice", OrderType.Customer_Order, "M-1");
        assertEquals(id, order("Alice", OrderType.Customer_Order, "M-1"));
        line(OIL, id, 2, "M-1");
        // Bob's order is on machine M-2, so listing M-1 must leave it out and return only Alice's
        // order.
        line(OIL, order("Bob", OrderType.Customer_Order, "M-2"), 1, "M-2");

        List<MachineInfo> mine = inBackground(() -> repo.getOrdersSorted("M-1"));
        assertEquals(1, mine.size());
        assertEquals("Alice", mine.get(0).order.getName());
        // Created on opening but Collecting once a line has been added.
        assertEquals(OrderStatus.Collecting, mine.get(0).order.getStatus());
        assertEquals("B-02", mine.get(0).order.getToBranchId());
        assertEquals(1, mine.get(0).transactionCount);

        // Once exported the order is listed as exported, no longer pending, and reopening Alice's
        // name on M-1 yields a new order id.
        inBackground(() -> { repo.updateOrderStatus(id, OrderStatus.Exported, "u-manager", "manager@demo.example"); return null; });
        assertEquals(id, inBackground(() -> repo.getExportedOrders("M-1")).get(0).getUuid());
        assertTrue(inBackground(() -> repo.getPendingOrders("M-1")).isEmpty());
        assertNotEquals(id, order("Alice", OrderType.Customer_Order, "M-1"));

        // clearTenantData removes the order together with its lines.
        inBackground(() -> { repo.clearTenantData(id); return null; });
        assertNull(inBackground(() -> repo.getOrder(id)));
        assertTrue(inBackground(() -> repo.getTransactions(id)).isEmpty());
        // After clearOrders the sync event table holds exactly one row for the tenant.
        inBackground(() -> { repo.clearOrders("M-1"); return null; });
        assertEquals(1, inBackground(() -> repo.db.syncEventDao().findByTenant("T-100")).size());
    }

    @Test
    public void transactionsAreNumberedSummedAndReversed() throws Exception {
        // The inventory row supplies the product name that getBranchTransactions returns for each
        // line.
        inBackground(() -> { repo.updateInventory(Arrays.asList(stock(OIL, "Downtown", 30))); return null; });
        String id = order("Alice", OrderType.Customer_Order, "M-1");
        StockTransaction first = line(OIL, id, 2, "M-1");
        StockTransaction second = line(OIL, id, 3, "M-1");
        // Lines are numbered per day as "[day,n]": the second line of the day gets 2.
        String day = DateFormats.formatDay(DateFormats.now());
        assertEquals("[" + day + ",2]", second.getRef());

        // Each line comes back as a ContactRecord with its quantity as text in city and the
        // product name in email.
        List<ContactRecord> lines = inBackground(() -> repo.getBranchTransactions(id));
        assertEquals(2, lines.size());
        List<Double> quantities = new ArrayList<>();
        for (ContactRecord l : lines) {
            quantities.add(Double.parseDouble(l.city));
            assertEquals("Olive Oil 1L", l.email);
        }
        assertTrue(quantities.containsAll(Arrays.asList(2.0, 3.0)));
        // One row per item for the branch, its quantities summed into weight: 2 + 3 = 5.
        List<PricingRecord> perItem = inBackground(() -> repo.getTransactionsByItem(id, "Downtown"));
        assertEquals(1, perItem.size());
        assertEquals(5.0, perItem.get(0).weight, 0);

        inBackground(() -> { repo.finishTransaction(first.getUuid(), "u-clerk", "clerk@demo.example"); return null; });
        for (StockTransaction t : inBackground(() -> repo.getTransactions(id))) {
            assertEquals(t.getUuid().equals(first.getUuid()), t.isReversed());
            // Reversal flags only the chosen line and leaves volumes as they were: 25.0 for
            // quantity 2, 37.5 for quantity 3.
            assertEquals(t.getAmount() == 2 ? 25.0f : 37.5f, t.getVolume(), 0);
        }
        // With the first line reversed one live line remains, so the next line is numbered 2
        // rather than 3.
        assertEquals("[" + day + ",2]", line(OIL, id, 1, "M-1").getRef());
    }

    @Test
    public void inventoryIsFoundByReferenceBarcodeWithOpenOrderQuantities() throws Exception {
        // Same barcode stocked at two branches, plus a reference barcode mapping "0012" to it.
        inBackground(() -> {
            repo.updateInventory(Arrays.asList(stock(OIL, "Downtown", 30), stock(OIL, "Harbour", 12)));
            repo.saveBarcodes(Arrays.asList(new ReferenceBarcode("R-1", "P-1001", OIL, "0012", "T-100")));
            return null;
        });
        // Branch list the open-order quantities are matched against: the order helper sends to
        // B-02, named Harbour here.
        AppState.branches = Arrays.asList(
                new CatalogEntry("B-01", "Downtown", BranchType.STORE, "T-100", true, VerificationState.VERIFIED),
                new CatalogEntry("B-02", "Harbour", BranchType.STORE, "T-100", true, VerificationState.VERIFIED));
        // A B2B order of 4 is the open quantity expected on the Harbour row.
        line(OIL, order("to harbour", OrderType.B2B, "M-1"), 4, "M-1");

        assertEquals(OIL, inBackground(() -> repo.resolveBranchId("0012")));
        // Branch names of every row for the reference code, in insertion order.
        assertEquals(Arrays.asList("Downtown", "Harbour"), inBackground(() -> repo.getProductCodes("0012", "")));
        // The open-order quantity shows only on Harbour's row; Downtown's stays 0.
        for (Inventory row : inBackground(() -> repo.getInventoryWithOrders("0012", "M-1"))) {
            assertEquals(row.getDEPSTK().equals("Harbour") ? 4.0 : 0.0, row.getOrderQTY(), 0);
        }
        // Filtered to Harbour, whose balance was set to 12.
        assertEquals(12.0, inBackground(() -> repo.getInventoryByBranch("0012", "Harbour")).get(0).getBal(), 0);

        // Added with false where the stock rows pass true, so getInventoryByTenant returns only
        // this row.
        Inventory counted = new Inventory("P-2-Downtown", "5000111000029", "Downtown", "Pasta 500g", 3.2, 0, 0, 7, 2.4, 0,
                "T-100", DateFormats.now(), "u-clerk", false, "$");
        inBackground(() -> { repo.addInventory(counted); return null; });
        List<Inventory> unsent = inBackground(() -> repo.db.inventoryDao().getInventoryByTenant("T-100"));
        assertEquals(1, unsent.size());
        assertEquals("Pasta 500g", unsent.get(0).getGONAME());
    }

    @Test
    public void branchesAreReplacedAndLookedUpAsTheBranchLoaderDoes() throws Exception {
        // HQ row has the flag true and is verified; Airport has it false and is pending
        // verification.
        List<CatalogEntry> branches = Arrays.asList(
                new CatalogEntry("B-HQ", "Head Office", BranchType.HQ, "T-100", true, VerificationState.VERIFIED),
                new CatalogEntry("B-09", "Airport", BranchType.STORE, "T-100", false, VerificationState.PENDING_VERIFICATION));
        // Old rows deleted for the tenant before the new list is inserted, so only the two new
        // branches remain.
        inBackground(() -> {
            repo.db.branchDao().insertAll(Arrays.asList(new CatalogEntry("B-OLD", "Old", BranchType.STORE, "T-100", true, VerificationState.VERIFIED)));
            repo.db.branchDao().deleteByUser("T-100");
            repo.db.branchDao().insertAll(branches);
            return null;
        });
        assertEquals(2, inBackground(() -> repo.db.branchDao().findByUser("T-100")).size());
        // findAllByUser returns only rows whose flag is false, here Airport.
        List<CatalogEntry> unsent = inBackground(() -> repo.db.branchDao().findAllByUser("T-100"));
        assertEquals(1, unsent.size());
        assertEquals("Airport", unsent.get(0).getLabel());
        // findByCode returns the code itself, and null for the deleted B-OLD.
        assertEquals("B-HQ", inBackground(() -> repo.db.branchDao().findByCode("B-HQ", "T-100")));
        assertNull(inBackground(() -> repo.db.branchDao().findByCode("B-OLD", "T-100")));
        assertEquals(BranchType.HQ, inBackground(() -> repo.db.branchDao().getRow("B-HQ", "T-100")).getCategory());
        assertEquals("B-09", inBackground(() -> repo.db.branchDao().findByLabel("Airport", "T-100")).getCode());
    }

    @Test
    public void notificationsAreListedNewestFirstAndUpdated() throws Exception {
        // N-1 is an hour older, so newest-first puts N-2 ahead of it.
        Date earlier = new Date(System.currentTimeMillis() - 3600_000);
        inBackground(() -> {
            repo.insertNotification(new NotificationMessage("N-1", "products", "5 new products", earlier,
                    NotificationStatus.NEW, NotificationType.NewOnlineProducts, "T-100"));
            repo.insertNotification(new NotificationMessage("N-2", "barcodes", "2 new barcodes", DateFormats.now(),
                    NotificationStatus.PROCESSED, NotificationType.DeletedOnlineRefBarcodes, "T-100"));
            return null;
        });
        List<NotificationMessage> all = inBackground(() -> repo.getAllDocuments());
        assertEquals(Arrays.asList("N-2", "N-1"), Arrays.asList(all.get(0).getReference(), all.get(1).getReference()));
        assertEquals(NotificationType.DeletedOnlineRefBarcodes, all.get(0).getType());
        // Only N-1 is NEW; filtering also by type NewOnlineProducts still finds that one row.
        assertEquals("N-1", inBackground(() -> repo.getDocumentsByStatus(NotificationStatus.NEW)).get(0).getReference());
        assertEquals(1, inBackground(() -> repo.getTransactionsByType(NotificationStatus.NEW, NotificationType.NewOnlineProducts)).size());

        // Sets status and replaces the body text; afterwards nothing is left with status NEW.
        inBackground(() -> { repo.updateItemStatus("N-1", NotificationStatus.PROCESSED, "Completed 5 / 5"); return null; });
        NotificationMessage done = inBackground(() -> repo.db.notificationDao().findById("N-1", "T-100"));
        assertEquals(NotificationStatus.PROCESSED, done.getStatus());
        assertEquals("Completed 5 / 5", done.getBody());
        assertTrue(inBackground(() -> repo.getDocumentsByStatus(NotificationStatus.NEW)).isEmpty());
    }

    @Test
    public void signingInRegistersTheMachineWhichCanBeDisabledAndActivatedAgain() throws Exception {
        // Signs in through the login form; the next started activity shows sign-in has finished.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText("manager@demo.example");
        ((EditText) login.findViewById(R.id.password)).setText("stock-2026");
        login.findViewById(R.id.btn_login).performClick();
        StandIn.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        String imei = "9774d56d682e549c";

        // The active machine carries this value as its alternate code, a different code of its own
        // and the tenant in its ref.
        ProductRecord machine = inBackground(() -> repo.getActiveMachine(login));
        assertEquals(imei, machine.getAltCode());
        assertNotEquals(imei, machine.getCode());
        assertEquals("T-100", machine.getRef());
        assertEquals("Demo Stores", inBackground(() -> repo.db.tenantDao().findByImei(imei)).tenantName);
        // The server keys the machine as tenant/value, and it is expected to have status 1 after
        // sign-in.
        assertEquals(1, standIn.server.machines.get("T-100/" + imei).Status);

        // A disabled machine is not active, so getActiveMachine returns null until activateMachine
        // returns "Active".
        inBackground(() -> { repo.markMachineDisabled(login, imei); return null; });
        assertNull(inBackground(() -> repo.getActiveMachine(login)));
        assertEquals("Active", inBackground(() -> repo.activateMachine(login, "")));
        assertEquals(DeviceType.Active, inBackground(() -> repo.getActiveMachine(login)).getDeviceType());
    }

    @Test
    public void anOrderIsExportedOnlyWhenTheServerTakesTheNewStatus() throws Exception {
        // Signed-in user, stored token and AppState.mainActivity are put in place before
        // exporting.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("manager@demo.example", "stock-2026");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("token", "tok-manager-7f3a").commit();
        AppState.mainActivity = Robolectric.buildActivity(MainActivity.class).get();
        String id = order("Alice", OrderType.Customer_Order, "M-1");
        OrderHeader open = inBackground(() -> repo.getOrder(id));

        // Port kept so the server restarted below answers at the same address.
        int port = new URL(standIn.server.url()).getPort();
        standIn.server.stop();
        // With the server down the export returns "Failed to export file" and the order stays
        // Created.
        assertEquals("Failed to export file", inBackground(() -> repo.exportOrder(open, "u-manager", "manager@demo.example")));
        assertEquals(OrderStatus.Created, inBackground(() -> repo.getOrder(id)).getStatus());

        // Restarted on the same port, the export returns "success" and the status becomes
        // Exported.
        standIn.server = StandInServer.start(port);
        assertEquals("success", inBackground(() -> repo.exportOrder(open, "u-manager", "manager@demo.example")));
        assertEquals(OrderStatus.Exported, inBackground(() -> repo.getOrder(id)).getStatus());
    }

    @Test
    public void writesNeedATenantAndActivationNeedsAKnownTenant() throws Exception {
        AppState.tenantId = "";
        // Both the order and the line helper must throw with the same message when the tenant is
        // empty.
        for (Callable<?> write : Arrays.<Callable<?>>asList(() -> order("Alice", OrderType.Customer_Order, "M-1"),
                () -> line(OIL, "any", 1, "M-1"))) {
            try {
                write.call();
                fail();
            } catch (Exception e) {
                assertEquals("Invalid Tenant Id", e.getMessage());
            }
        }

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        FirebaseAuth.getInstance().signInWithEmailAndPassword("manager@demo.example", "stock-2026");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("token", "tok-manager-7f3a").commit();
        // A tenant the server does not know: activation returns "Invalid Tenant" and no tenant row
        // is saved for the machine.
        AppState.tenantId = "T-999";
        AppState.userSession = new Session("u-manager", "manager@demo.example", "T-999", "Gone");
        assertEquals("Invalid Tenant", inBackground(() -> repo.activateMachine(login, "")));
        assertNull(inBackground(() -> repo.db.tenantDao().findByImei("9774d56d682e549c")));
    }

    @Test
    public void aVersion42FileIsUpgradedTo43KeepingItsRows() throws Exception {
        // The v42 file: the v43 schema of InventoryDB_Impl less the column MIGRATION_42_43 adds.
        inBackground(() -> repo.db.getOpenHelper().getWritableDatabase());
        // Closed and cleared so the next getDatabase opens the rewritten file.
        repo.db.close();
        AppState.database = null;
        SQLiteDatabase file = SQLiteDatabase.openDatabase(app.getDatabasePath("InventoryDB").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        List<String> ddl = new ArrayList<>();
        // Table and index statements for Transactions; type DESC puts 'table' before 'index', so
        // the table is recreated before its indexes.
        try (Cursor c = file.rawQuery("SELECT sql FROM sqlite_master WHERE tbl_name = 'Transactions' AND sql IS NOT NULL ORDER BY type DESC", null)) {
            while (c.moveToNext()) {
                // Removing this column gives the version 42 shape of the table.
                ddl.add(c.getString(0).replace("`SaleCurrency` TEXT, ", ""));
            }
        }
        file.execSQL("DROP TABLE Transactions");
        for (String statement : ddl) {
            file.execSQL(statement);
        }
        // Rows stored with raw integer codes, which the checks below read back through the
        // entities.
        file.execSQL("INSERT INTO Orders (FileId, FileName, CreationDate, Status, OrderType, MachineId, TenantId, sentOnline, toBranchId)"
                + " VALUES ('O-42', 'Count 42', '01-11-2026 09:00:00', 2, 5, 'M-1', 'T-100', 1, 'B-01')");
        file.execSQL("INSERT INTO Transactions (TransactionId, Barcode, Quantity, OrderId, CreationDate, PriceMethod, SalePrice,"
                + " TotalPrice, MachineId, Reversed, TrxType, TenantId, sentOnline, trxIdentifier)"
                + " VALUES ('X-42', '" + OIL + "', 7, 'O-42', '01-11-2026 09:05:00', 1, 12.5, 87.5, 'M-1', 0, 1, 'T-100', 1, '[01,1]')");
        // Version 42 on the file makes the next open run the 42-to-43 migration.
        file.setVersion(42);
        file.close();

        repo = AppState.getDatabase(app);
        // The old order and its line survive the upgrade, with quantity, type and ref unchanged.
        List<MachineInfo> orders = inBackground(() -> repo.getOrdersSorted("M-1"));
        assertEquals("Count 42", orders.get(0).order.getName());
        assertEquals(OrderType.Physical_Count, orders.get(0).order.getOrderType());
        assertEquals(1, orders.get(0).transactionCount);
        StockTransaction kept = inBackground(() -> repo.getTransactions("O-42")).get(0);
        assertEquals(7.0, kept.getAmount(), 0);
        assertEquals("[01,1]", kept.getRef());
        assertNull(kept.getDescription());
        // The file is at version 43 after the migration.
        assertEquals(43, inBackground(() -> repo.db.getOpenHelper().getReadableDatabase().getVersion()).intValue());
    }

    @Test
    public void logExceptionAppendsToTheDaysFile() throws Exception {
        // Two calls on the same day append to one file under stock_log in external storage, each
        // entry starting with "---" and the exception text, the first before the second.
        AppState.logException(new IllegalStateException("first failure"));
        AppState.logException(new IllegalArgumentException("second failure"));
        File log = new File(Environment.getExternalStorageDirectory(), "stock_log/STOCK_LOG_" + DateFormats.today() + ".txt");
        String text = new String(Files.readAllBytes(log.toPath()));
        int first = text.indexOf("---java.lang.IllegalStateException: first failure");
        assertTrue(first >= 0);
        assertTrue(text.indexOf("---java.lang.IllegalArgumentException: second failure") > first);
    }
}
