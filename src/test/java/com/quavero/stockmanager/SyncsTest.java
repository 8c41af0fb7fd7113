package com.quavero.stockmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.abdeveloper.library.MultiSelectModel;
import com.google.firebase.messaging.RemoteMessage;
import com.quavero.stockmanager.Services.Entities.LegacyBarcodeRefEx;
import com.quavero.stockmanager.Services.Entities.LegacyProdEx;
import com.quavero.stockmanager.Services.Entities.OrdersEx;
import com.quavero.stockmanager.Services.Entities.TransactionsEx;
import com.quavero.stockmanager.roomdb.entities.Inventory;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import app.data.BranchType;
import app.data.OrderStatus;
import app.data.OrderType;
import app.data.StockRepository;
import app.data.VerificationState;
import app.model2.CatalogEntry;
import app.model2.DateFormats;
import app.model2.NotificationType;
import app.model2.OrderHeader;
import app.model2.ReferenceBarcode;
import app.model2.StockTransaction;
import app.model2.TransactionType;
import app.order.AppState;

/** The background syncs and fast load, each started where the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class SyncsTest {
    /**
     * The StandIn rule gives each test a fresh server, fresh preferences and a reset AppState.
     */
    @Rule
    public StandIn standIn = new StandIn();

    /** The stand-in's five products as both imports store them. */
    static final String PRODUCTS = "SELECT StkId, GOID, DEPSTK, GONAME, SALEPRICE, QIN, QOUT, bal, WHOLESALEPRICE, PriceCurrency FROM Inventory ORDER BY StkId";
    /**
     * Both the notification import and fast load must end with exactly these five rows; StkId is
     * the barcode joined to the branch name by "-", and the rows are sorted on it.
     */
    static final List<String> PRODUCT_ROWS = Arrays.asList("5000111000012-Downtown|5000111000012|Downtown|Olive Oil 1L|12.5|40|10|30|9.75|$",
            "5000111000029-Downtown|5000111000029|Downtown|Pasta 500g|3.2|120|20|100|2.4|$", "5000111000036-Harbour|5000111000036|Harbour|Coffee Beans 1kg|150000|15|3|12|120000|LL",
            "5000111000043-Harbour|5000111000043|Harbour|Sparkling Water|1.1|300|50|250|0.8|$", "5000111000050-Head Office|5000111000050|Head Office|Green Tea 100 bags|7.9|60|0|60|6.1|$");

    /** The rows of a query, each row's columns joined by "|", read on a connection of its own. */
    static List<String> rows(String sql, String... args) {
        List<String> rows = new ArrayList<>();
        // The database file is opened by path rather than through Room, so the assertions read
        // only what the app has committed, on a connection that try-with-resources closes.
        String path = RuntimeEnvironment.getApplication().getDatabasePath("InventoryDB").getPath();
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY); Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                List<String> row = new ArrayList<>();
                for (int i = 0; i < c.getColumnCount(); i++) {
                    // getString returns numeric columns as text, and a NULL column becomes the
                    // word "null" once String.join joins the row.
                    row.add(c.getString(i));
                }
                rows.add(String.join("|", row));
            }
        }
        return rows;
    }

    /** Runs database work in turn with the app's AsyncTasks (off the main thread, as Room asks) and waits for it. */
    static void inBackground(Runnable work) {
        AtomicBoolean done = new AtomicBoolean();
        // SERIAL_EXECUTOR runs one job at a time in submission order, so this work waits behind
        // any AsyncTasks the app has already queued there.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            // If work throws, done is never set, and waitFor fails after 15 seconds with the
            // latest toast in its message.
            work.run();
            done.set(true);
        });
        // waitFor keeps idling the main looper, so queued tasks whose main-thread steps are posted
        // there can finish while this waits.
        StandIn.waitFor(done::get);
    }

    /** Waits until the AsyncTasks started so far have run. */
    static void finishTasks() {
        // The empty job runs only after every task queued on the serial executor before it.
        inBackground(() -> { });
    }

    static StockRepository db() {
        // AppState.mainActivity is the context here, so this is only usable after signIn has
        // opened the main screen.
        return AppState.getDatabase(AppState.mainActivity);
    }

    /** A push message to the signed-in user, delivered as FCM does (reference;title;body;createdOn;status;type;id). */
    static void notify(String id, String body, NotificationType type) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "/topics/T-100_" + AppState.userSession.getUserName().replace('@', '_'));
        // The seven ';' fields are the reference "R-"+id, the title, the body, the current time,
        // status 0, the type's code, and the id.
        bundle.putString("message", "R-" + id + ";Stock;" + body + ";" + DateFormats.formatDateTime(DateFormats.now())
                + ";0;" + type.getCode() + ";" + id);
        MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
        // onMessageReceived runs off the main thread, as the platform calls it, and in turn with
        // the app's other tasks.
        inBackground(() -> service.onMessageReceived(new RemoteMessage(bundle)));
    }

    /** Opens the notifications tab and taps the action of the row showing the given text. */
    static void tapNotification(MainActivity main, String body) {
        // Tab 2 holds the notifications; the wait lasts until its list has laid out at least one
        // row.
        main.bottomNavigation.setCurrentItem(2);
        StandIn.waitFor(() -> main.findViewById(R.id.recycler_view_msg) != null && ((RecyclerView) main.findViewById(R.id.recycler_view_msg)).getChildCount() > 0);
        RecyclerView list = main.findViewById(R.id.recycler_view_msg);
        // Only the rows the RecyclerView has attached are searched, so a notification scrolled out
        // of view is not found and the test fails.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.txt_msg)).getText().toString().equals(body)) {
                row.findViewById(R.id.btn_process).performClick();
                return;
            }
        }
        throw new AssertionError("no notification " + body);
    }

    static List<String> names(List<MultiSelectModel> models) {
        return models.stream().map(MultiSelectModel::getName).collect(Collectors.toList());
    }

    @Test
    public void goingOnlinePushesPendingRowsAndBringsOtherMachinesOrdersAndNewInventory() {
        StandIn.networkUp();
        standIn.signIn();
        // The local order carries this machine's code; the stale "Gone" order belongs to M-OTHER.
        String machine = AppState.activeMachine.getCode();
        OrderHeader order = new OrderHeader("Count 1", "", DateFormats.now(), OrderType.Physical_Count, OrderStatus.Collecting,
                "u-manager", "", "u-manager", "", machine, "T-100", false, "B-01", "");
        OrderHeader stale = new OrderHeader("Gone", "", DateFormats.now(), OrderType.B2B, OrderStatus.Collecting,
                "u-clerk", "", "u-clerk", "", "M-OTHER", "T-100", true, "B-01", "B-02");
        inBackground(() -> {
            db().db.syncEventDao().insertAll(order, stale);
            db().db.transactionDao().insertAll(new StockTransaction("5000111000012", 2.0, order.getUuid(), DateFormats.now(),
                    1, 12.5f, 25f, "u-manager", "manager@demo.example", machine, false, TransactionType.Normal, "T-100", false, "", "$"));
            db().db.inventoryDao().insertInventory(new Inventory("5000111000067-Downtown", "5000111000067", "Downtown", "Rice 1kg",
                    2.5, 0, 0, 0, 2, 0, "T-100", DateFormats.parseDateTime("01-12-2026 08:00:00"), "u-manager", false, "$"));
        });
        // What another machine sent: an order with its line, a row counted after this machine's latest and one before it.
        OrdersEx other = new OrdersEx();
        other.ID = "O-77"; other.Name = "Transfer 7"; other.CreationDate = "01-11-2026 10:00:00"; other.OrderStatus = "Collecting";
        other.OrderType = OrderType.B2B.getCode(); other.MachineId = "M-OTHER"; other.TenantId = "T-100"; other.fromBranchId = "B-01"; other.toBranchId = "B-02";
        standIn.server.orders.put(other.ID, other);
        TransactionsEx line = new TransactionsEx();
        line.ID = "TX-77"; line.OrderId = "O-77"; line.Barcode = "5000111000029"; line.Quantity = 3; line.CreationDate = "01-11-2026 10:05:00";
        line.TransactionType = 1; line.MachineId = "M-OTHER"; line.TenantId = "T-100"; line.Reversed = false;
        standIn.server.transactions.put(line.ID, line);
        standIn.server.inventory.add(new Inventory("5000111000074-Harbour", "5000111000074", "Harbour", "Flour 1kg", 1.5, 0, 0, 8, 1, 0, "T-100",
                DateFormats.parseDateTime("02-12-2026 08:00:00"), "u-clerk", true, "$"));
        standIn.server.inventory.add(new Inventory("5000111000081-Harbour", "5000111000081", "Harbour", "Salt 1kg", 0.5, 0, 0, 4, 0.4, 0, "T-100",
                DateFormats.parseDateTime("02-11-2026 08:00:00"), "u-clerk", true, "$"));

        // This second broadcast is what starts the sync; finishTasks then waits for the tasks it
        // queued.
        StandIn.networkUp();
        finishTasks();

        // Only two orders remain, so the locally stored "Gone" order does not survive the sync;
        // both remaining orders read sentOnline 1.
        assertEquals(Arrays.asList(order.getUuid() + "|Count 1|1", "O-77|Transfer 7|1"), rows("SELECT FileId, FileName, sentOnline FROM Orders ORDER BY FileName"));
        assertEquals("2|4|M-OTHER|B-01|B-02", rows("SELECT Status, OrderType, MachineId, fromBranchId, toBranchId FROM Orders WHERE FileId='O-77'").get(0));
        assertEquals(Arrays.asList("5000111000012|2|1", "5000111000029|3|1"), rows("SELECT Barcode, Quantity, sentOnline FROM Transactions ORDER BY Barcode"));
        // The local Rice row is now marked sent, and Flour is the only server row that was pulled
        // in.
        assertEquals(Arrays.asList("5000111000067-Downtown|1", "5000111000074-Harbour|1"), rows("SELECT StkId, sentOnline FROM Inventory ORDER BY StkId"));
        assertEquals("Count 1", standIn.server.orders.get(order.getUuid()).Name);
        // The server-side line for the pushed order must carry quantity 2.0 exactly.
        assertEquals(2.0, standIn.server.transactions.values().stream().filter(t -> t.OrderId.equals(order.getUuid())).findFirst().get().Quantity, 0);
        assertTrue(standIn.server.inventory.stream().anyMatch(i -> i.getStkId().equals("5000111000067-Downtown")));
    }

    @Test
    public void refusedPushLeavesRowsUnsent() {
        StandIn.networkUp();
        standIn.signIn();
        OrderHeader order = new OrderHeader("Count 1", "", DateFormats.now(), OrderType.Physical_Count, OrderStatus.Collecting,
                "u-manager", "", "u-manager", "", AppState.activeMachine.getCode(), "T-100", false, "B-01", "");
        inBackground(() -> db().db.syncEventDao().insertAll(order));
        standIn.server.findUser("manager@demo.example").token = "revoked";

        StandIn.networkUp();
        finishTasks();

        // The order stays at sentOnline 0 and nothing reaches the server.
        assertEquals(Arrays.asList("0"), rows("SELECT sentOnline FROM Orders"));
        assertTrue(standIn.server.orders.isEmpty());
    }

    @Test
    public void branchesLoadAtStartAndFromSettingsAndTheAssignedBranchFollows() {
        StandIn.networkUp();
        MainActivity main = standIn.signIn();
        // The first load, with its count of 3, comes from sign-in and must end before the settings
        // load starts.
        StandIn.waitFor(() -> ShadowToast.showedToast("Successfuly loaded all branches with count 3 and network status Connected"));
        assertEquals(Arrays.asList("B-01|Downtown|1", "B-02|Harbour|1", "B-HQ|Head Office|2"), rows("SELECT BranchId, BranchName, BranchType FROM Branch ORDER BY BranchId"));

        // A branch made on this machine, and an assigned branch the server has since given another id.
        inBackground(() -> db().db.branchDao().insertAll(Arrays.asList(
                new CatalogEntry("B-03", "Airport", BranchType.STORE, "T-100", false, VerificationState.PENDING_VERIFICATION))));
        // The assigned branch is swapped for one with Downtown's name but an id the server does
        // not know.
        AppState.currentBranch = new CatalogEntry("B-OLD", "Downtown", BranchType.STORE, "T-100", true, VerificationState.VERIFIED);
        main.findViewById(R.id.settingsLayout).performClick();
        // Robolectric only records the intent that the click starts, so the settings screen is
        // built here from that intent.
        StockSettingsActivity settings = Robolectric.buildActivity(StockSettingsActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(R.id.settings);
        fragment.findPreference("LOAD_BRANCHES").performClick();
        StandIn.waitFor(() -> ShadowToast.showedToast("Successfuly loaded all branches with count 4 and network status Connected"));

        // The local B-03 branch, pending verification, reaches the server, which makes the
        // reloaded count 4.
        assertTrue(standIn.server.data.branches.stream().anyMatch(b -> b.BranchId.equals("B-03") && b.BranchName.equals("Airport")));
        assertEquals(4, rows("SELECT BranchId FROM Branch").size());
        // Store-type branches go to storeModels and Head Office alone to hqModels, each listed in
        // name order.
        assertEquals(Arrays.asList("Airport", "Downtown", "Harbour"), names(AppState.storeModels));
        assertEquals(Arrays.asList("Head Office"), names(AppState.hqModels));
        // After the reload the assigned branch is B-01 again, both in AppState and in the Machines
        // table.
        assertEquals("B-01", AppState.currentBranch.getCode());
        assertEquals(Arrays.asList("B-01"), rows("SELECT BranchId FROM Machines"));
    }

    @Test
    public void productsNotificationImportsEveryPageAndTheDeletions() {
        StandIn.networkUp();
        MainActivity main = standIn.signIn();
        // A batch size of "2" splits the five products into pages of 2, 2 and 1, so the import has
        // to follow every page.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("prod_batch_size", "2").commit();
        // Old Soap exists only locally; PRODUCT_ROWS leaves it out, so the import must remove it.
        inBackground(() -> db().db.inventoryDao().insertInventory(new Inventory("5000111000999-Downtown", "5000111000999", "Downtown",
                "Old Soap", 1, 0, 0, 0, 1, 0, "T-100", DateFormats.parseDateTime("01-10-2026 09:00:00"), "u-manager", true, "$")));
        notify("N-1", "New products online", NotificationType.NewOnlineProducts);

        tapNotification(main, "New products online");
        StandIn.waitFor(() -> ShadowToast.showedToast("SUCCESS"));

        assertEquals(PRODUCT_ROWS, rows(PRODUCTS));
        // The CASE prints SyncId only on the SyncType 1 row, which is the notification's own
        // record of 5 processed out of 5.
        assertEquals(Arrays.asList("N-1|5|5|05-11-2026 09:00:00|1", "1|1|06-11-2026 08:00:00|4"),
                rows("SELECT CASE SyncType WHEN 1 THEN SyncId || '|' ELSE '' END || ProcessedRecords, TotalRecords, LastSyncDate, SyncType FROM ProductsSync ORDER BY SyncType"));
        // The notification's message is replaced by the processed count and the last date.
        assertEquals(Arrays.asList("1|Completed processing of products with count 5 / 5.\nLast date: 05-11-2026 09:00:00"), rows("SELECT Status, Message FROM NotificationMsg WHERE ID='N-1'"));
        assertEquals(Arrays.asList("1"), rows("SELECT Status FROM NotificationMsg WHERE Type=11"));

        // The next sync starts after the last one's date and brings only the item added since.
        LegacyProdEx rice = new LegacyProdEx();
        rice.barcode = "5000111000067"; rice.stk_Id = "5000111000067-Downtown"; rice.desptk = "Downtown"; rice.description = "Rice 1kg";
        rice.priceCurrency = "$"; rice.sync_date = ""; rice.date = "07-11-2026 09:00:00";
        standIn.server.data.products.add(rice);
        notify("N-3", "More products online", NotificationType.NewOnlineProducts);
        // Clearing the toasts keeps the earlier "SUCCESS" from satisfying the next wait at once.
        ShadowToast.reset();
        tapNotification(main, "More products online");
        StandIn.waitFor(() -> ShadowToast.showedToast("SUCCESS"));

        // The N-3 record counts 1 out of 1, with Rice's date as its last date.
        assertEquals(Arrays.asList("1|1|07-11-2026 09:00:00"), rows("SELECT ProcessedRecords, TotalRecords, LastSyncDate FROM ProductsSync WHERE SyncId='N-3'"));
        assertEquals(Arrays.asList("5000111000067|Rice 1kg"), rows("SELECT GOID, GONAME FROM Inventory WHERE StkId='5000111000067-Downtown'"));
    }

    @Test
    public void refBarcodesNotificationImportsEveryPageAndTheDeletions() {
        StandIn.networkUp();
        MainActivity main = standIn.signIn();
        // More than the task's page of 500.
        for (int i = 0; i < 600; i++) {
            LegacyBarcodeRefEx ref = new LegacyBarcodeRefEx();
            ref.mainbarcode = "5000111000050"; ref.referencebarcode = "R" + i; ref.id = ref.stkId = ref.mainbarcode + "-" + ref.referencebarcode;
            ref.date = "04-11-2026 09:00:00";
            standIn.server.data.refBarcodes.add(ref);
        }
        // This local barcode is not on the server, so the import must delete it.
        inBackground(() -> db().saveBarcodes(Arrays.asList(new ReferenceBarcode("5000111000999-0999", "5000111000999-0999", "5000111000999", "0999", "T-100"))));
        notify("N-2", "New reference barcodes", NotificationType.NewOnlineRefBarcodes);

        tapNotification(main, "New reference barcodes");
        StandIn.waitFor(() -> ShadowToast.showedToast("SUCCESS"));

        // 600 added rows plus the data file's 3 give 603, and the local 0999 row is gone.
        assertEquals(Arrays.asList("603"), rows("SELECT count(*) FROM ReferenceBarcode"));
        // The IN list asks for three ids but gets two rows, which shows the local one was deleted.
        assertEquals(Arrays.asList("5000111000036|0036", "5000111000050|R599"), rows("SELECT MainBarcode, OtherBarcode FROM ReferenceBarcode WHERE Id IN (?, ?, ?)",
                "5000111000036-0036", "5000111000050-R599", "5000111000999-0999"));
        // With the task's page of 500, the 603 rows need two pages, of 500 and 103, and the N-2
        // record must count all of them.
        assertEquals(Arrays.asList("N-2|603|603|3", "1|1|5"),
                rows("SELECT CASE SyncType WHEN 3 THEN SyncId || '|' ELSE '' END || ProcessedRecords, TotalRecords, SyncType FROM ProductsSync ORDER BY SyncType"));
        assertEquals(Arrays.asList("1"), rows("SELECT Status FROM NotificationMsg WHERE ID='N-2'"));
        assertEquals(Arrays.asList("1"), rows("SELECT Status FROM NotificationMsg WHERE Type=12"));
    }

    @Test
    public void productsServerErrorLeavesTheTablesAndTheNotification() {
        StandIn.networkUp();
        MainActivity main = standIn.signIn();
        notify("N-1", "New products online", NotificationType.NewOnlineProducts);
        standIn.server.data.products = null;

        tapNotification(main, "New products online");
        StandIn.waitFor(() -> ShadowToast.showedToast("Internal Server Error"));

        // Nothing is imported, the sync record stays at 0 processed, and the notification keeps
        // status 0 and its original text.
        assertEquals(Arrays.asList("0"), rows("SELECT count(*) FROM Inventory"));
        assertEquals(Arrays.asList("N-1|0"), rows("SELECT SyncId || '|' || ProcessedRecords FROM ProductsSync"));
        assertEquals(Arrays.asList("0|New products online"), rows("SELECT Status, Message FROM NotificationMsg WHERE ID='N-1'"));
    }

    @Test
    public void fastLoadTileImportsThePasswordProtectedZips() {
        StandIn.networkUp();
        MainActivity main = standIn.signIn();
        // StandIn.fastLoad waits for the success toast and then lets the branch load that fast
        // load starts finish.
        StandIn.fastLoad(main);

        assertEquals(PRODUCT_ROWS, rows(PRODUCTS));
        assertEquals(Arrays.asList("5000111000012-0012|5000111000012|0012", "5000111000029-0029|5000111000029|0029", "5000111000036-0036|5000111000036|0036"),
                rows("SELECT Id, MainBarcode, OtherBarcode FROM ReferenceBarcode ORDER BY Id"));
        // One record per zip: 5 products under SyncType 1 and 3 reference barcodes under SyncType
        // 3.
        assertEquals(Arrays.asList("5|5|05-11-2026 09:00:00|1", "3|3|03-11-2026 09:00:00|3"), rows("SELECT ProcessedRecords, TotalRecords, LastSyncDate, SyncType FROM ProductsSync ORDER BY SyncType"));
        assertTrue(rows("SELECT BranchName FROM Branch").containsAll(Arrays.asList("Downtown", "Harbour", "Head Office")));
    }

    @Test
    public void fastLoadSkipsAReferenceBarcodeRowOfOneField() {
        StandIn.networkUp();
        MainActivity main = standIn.signIn();
        LegacyBarcodeRefEx lone = new LegacyBarcodeRefEx();
        // An empty reference barcode makes a row with only one field.
        lone.mainbarcode = "5000111000050"; lone.referencebarcode = ""; lone.date = "01-11-2026 09:00:00";
        standIn.server.data.refBarcodes.add(lone);
        StandIn.fastLoad(main);
        // The count stays at the data file's 3, so that row is skipped without failing the import.
        assertEquals(Arrays.asList("3"), rows("SELECT count(*) FROM ReferenceBarcode"));
    }

    @Test
    public void fastLoadWithAWrongProductsPasswordLeavesTheTables() {
        StandIn.networkUp();
        MainActivity main = standIn.signIn();
        inBackground(() -> db().db.inventoryDao().insertInventory(new Inventory("5000111000067-Downtown", "5000111000067", "Downtown", "Rice 1kg",
                2.5, 0, 0, 0, 2, 0, "T-100", DateFormats.now(), "u-manager", true, "$")));
        // The wrong password makes the products server answer Unauthorized.
        PreferenceManager.getDefaultSharedPreferences(main).edit().putString("URL_Products_Password", "guess").commit();

        main.findViewById(R.id.fastLoadLayout).performClick();
        StandIn.waitFor(() -> ShadowToast.showedToast("Unauthorized"));

        // The existing local row stays and no sync record is written.
        assertEquals(Arrays.asList("5000111000067-Downtown"), rows("SELECT StkId FROM Inventory"));
        assertEquals(Arrays.asList("0"), rows("SELECT count(*) FROM ProductsSync"));
    }

    @Test
    public void fastLoadThatCannotSaveTheProductsRecordsNoProductsSync() {
        StandIn.networkUp();
        MainActivity main = standIn.signIn();
        String path = RuntimeEnvironment.getApplication().getDatabasePath("InventoryDB").getPath();
        // The trigger is created on a connection of its own that closes before the click, so every
        // later insert into Inventory aborts with "disk full".
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE)) {
            db.execSQL("CREATE TRIGGER full BEFORE INSERT ON Inventory BEGIN SELECT RAISE(ABORT, 'disk full'); END");
        }

        main.findViewById(R.id.fastLoadLayout).performClick();
        // The toast carries the database error's message at its start.
        StandIn.waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("disk full"));
        // No sync record is written when the products cannot be saved.
        assertEquals(Arrays.asList("0"), rows("SELECT count(*) FROM ProductsSync"));
    }
}
