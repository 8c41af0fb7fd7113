/*
 * Robolectric tests deliver push messages to MyFirebaseMessagingService and check what lands in
 * the local tables and on the notifications tab. Each test starts from the @Before sign-in, which
 * waits for the branch-loading toast and then keeps the activity, repository, service and tenant
 * id in fields. push builds a RemoteMessage bundle whose from names a tenant topic and runs
 * onMessageReceived through StandIn.inBackground; notify packs a user message into one
 * semicolon-separated field on the user's own topic. openTab2, row and tap reach into
 * AppState.notificationFragment and its adapter to lay out rows and press their action buttons,
 * while zip places import files under the rule's storage folder.
 */
package com.quavero.stockmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.ProgressDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import adapters.NotificationAdapter;
import app.data.OrderStatus;
import app.data.OrderType;
import app.data.StockRepository;
import app.model2.NotificationMessage;
import app.model2.NotificationStatus;
import app.model2.NotificationType;
import app.order.AppState;
import app.order.SearchItemsFragment;

/** Push messages into the local tables, and tab 2's notifications with each row type's action. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTabTest {
    @Rule
    public StandIn standIn = new StandIn();

    private MainActivity main;
    private StockRepository repository;
    private MyFirebaseMessagingService service;
    /**
     * The tenant id is copied at sign-in because one test blanks AppState.tenantId, and push still
     * needs it for the topic prefix.
     */
    private String tenant;

    @Before
    public void signIn() {
        StandIn.networkUp();
        main = standIn.signIn();
        // Waiting for this toast means all three branches are loaded before a test looks one up,
        // such as B-HQ.
        StandIn.waitFor(() -> ShadowToast.showedToast("Successfuly loaded all branches with count 3 and network status Connected"));
        repository = AppState.getDatabase(main);
        tenant = AppState.tenantId;
        // setupService runs the service's creation so onMessageReceived can be called on it
        // directly.
        service = Robolectric.setupService(MyFirebaseMessagingService.class);
    }

    @Test
    public void aMessageOnEachSyncTopicChangesItsTableAndOneFromThisMachineIsIgnored() {
        String machine = AppState.activeMachine.getCode();
        // T-9 comes from another machine and is stored with quantity 4; T-10 carries this
        // machine's code and is not stored.
        push(AppState.trxSyncSuffix, "TransactionId", "T-9", "Barcode", "5000111000012", "OrderId", "O-9",
                "machineId", "M-OTHER", "Quantity", "4", "reversed", "false", "transactionType", "Normal");
        push(AppState.trxSyncSuffix, "TransactionId", "T-10", "Barcode", "5000111000012", "OrderId", "O-9",
                "machineId", machine, "Quantity", "1", "reversed", "false", "transactionType", "Normal");
        push(AppState.ordersSyncSuffix, "FileId", "O-9", "FileName", "Count at Harbour", "FileStatus", "Collecting",
                "OrderType", "Physical_Count", "machineId", "M-OTHER", "fromBranchId", "B-02", "toBranchId", "B-02");
        // A message that finds the app not running reads the tenant back from the database.
        AppState.tenantId = "";
        push(AppState.inventorySyncSuffix, "depstk", "Harbour", "goid", "5000111000777", "goname", "Rice 1kg",
                "saleprice", "2.5", "orderQTY", "6", "creationDate", "07-11-2026 10:00:00", "createdByUserId", "u-other");

        // The tenant id was restored while the inventory message was handled.
        assertEquals(tenant, AppState.tenantId);
        // The assertions themselves run inside inBackground, so the DAO calls happen off the main
        // thread.
        StandIn.inBackground(() -> {
            assertEquals(4.0, repository.db.transactionDao().findByTransactionId("T-9", AppState.tenantId).getAmount(), 0.001);
            assertNull(repository.db.transactionDao().findByTransactionId("T-10", AppState.tenantId));
            assertEquals("Count at Harbour", repository.getOrder("O-9").getName());
            assertEquals(OrderStatus.Collecting, repository.getOrder("O-9").getStatus());
            assertEquals("Rice 1kg", repository.getInventoryByBranch("5000111000777", "Harbour").get(0).getGONAME());
            return null;
        });

        // The same order exported on the other machine leaves this one.
        push(AppState.ordersSyncSuffix, "FileId", "O-9", "FileName", "Count at Harbour", "FileStatus", "Exported",
                "OrderType", "Physical_Count", "machineId", "M-OTHER", "fromBranchId", "B-02", "toBranchId", "B-02");
        // The Exported status removes O-9 locally rather than updating it.
        assertNull(StandIn.inBackground(() -> repository.getOrder("O-9")));
    }

    @Test
    public void aUserNotificationIsStoredShownOnTab2CountedAndNotified() {
        // The tab is opened before the message arrives, so the row has to appear in an adapter
        // that already exists.
        openTab2();
        notify("N-1", NotificationType.GetLookupData, "Inventory file ready", "08-11-2026 09:00:00");

        StandIn.waitFor(() -> adapter().getItemCount() == 1 && "1".equals(badge()));
        assertEquals("Inventory file ready", text(row("N-1"), R.id.txt_msg));
        assertEquals("NEW", text(row("N-1"), R.id.txt_status));
        assertEquals(View.VISIBLE, row("N-1").findViewById(R.id.btn_process).getVisibility());

        // The service creates its notification channel and posts a system notification whose
        // content intent is immutable.
        NotificationManager manager = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel(MyFirebaseMessagingService.CHANNEL_ID));
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Inventory file ready", shadowOf(shown).getContentText());
        assertTrue(shadowOf(shown.contentIntent).isImmutable());

        // A newer message of the same type outdates the older one, which loses its action.
        notify("N-2", NotificationType.GetLookupData, "Inventory file ready again", "08-11-2026 10:00:00");
        StandIn.waitFor(() -> adapter().getItemCount() == 2);
        assertEquals("OUTDATED", text(row("N-1"), R.id.txt_status));
        assertEquals(View.GONE, row("N-1").findViewById(R.id.btn_process).getVisibility());
        // The badge stays at 1 because N-1 is now OUTDATED and only N-2 is NEW.
        assertEquals("1", badge());
    }

    @Test
    public void lookupAndReferenceBarcodeZipsFromStorageAreImported() throws Exception {
        // Each CSV line ends with CRLF; the lookup file has two rows, which the toast reports as
        // loaded 2.
        zip("lookup.zip", "5000111000777,Harbour,Rice 1kg,1,0,1,2.5,2,$\r\n5000111000888,Downtown,Salt,1,0,1,0.5,0.4,$\r\n");
        zip("barcoderef.zip", "5000111000777,0777\r\n5000111000888,0888\r\n");
        notify("N-1", NotificationType.GetLookupData, "Inventory file ready", "08-11-2026 09:00:00");
        notify("N-2", NotificationType.GetReferenceBarcode, "Barcodes ready", "08-11-2026 10:00:00");
        openTab2();

        // The returned dialog is the adapter's instance, so its isShowing can be checked once the
        // import ends.
        ProgressDialog progress = tap("N-1");
        StandIn.waitFor(() -> ShadowToast.showedToast("Successfully loaded 2"));
        assertEquals(NotificationStatus.PROCESSED, status("N-1"));
        StandIn.inBackground(() -> {
            assertEquals("Salt", repository.getInventoryByBranch("5000111000888", "Downtown").get(0).getGONAME());
            return null;
        });
        assertFalse(progress.isShowing());

        ProgressDialog progress2 = tap("N-2");
        StandIn.waitFor(() -> !progress2.isShowing());
        assertEquals(NotificationStatus.PROCESSED, status("N-2"));
        // The reference barcode 0777 maps back to the lookup barcode it was paired with in the
        // file.
        assertEquals("5000111000777", StandIn.inBackground(() -> repository.db.referenceBarcodeDao().findBranchId("0777", AppState.tenantId)));
    }

    @Test
    public void aFailedDownloadShowsItsMessageAndLeavesNoDialog() {
        notify("N-1", NotificationType.GetReferenceBarcode, "Barcodes ready", "08-11-2026 09:00:00");
        notify("N-2", NotificationType.GetLookupData, "Inventory file ready", "08-11-2026 10:00:00");
        openTab2();
        for (String[] row : new String[][]{{"N-1", "barcoderef.zip"}, {"N-2", "lookup.zip"}}) {
            // No zip is written here, so the toast carries the file error built from the same path
            // that zip would use.
            File missing = new File(standIn.storage, "app-bucket.example/" + AppState.tenantId + "_Inventory/" + row[1]);
            ProgressDialog progress = tap(row[0]);
            StandIn.waitFor(() -> ShadowToast.showedToast(missing.getPath() + " (No such file or directory)"));
            assertFalse(progress.isShowing());
            // A failed download leaves the status at NEW.
            assertEquals(NotificationStatus.NEW, status(row[0]));
        }
    }

    @Test
    public void aLookupImportIsRefusedWhileAnOrderIsCollecting() throws Exception {
        zip("lookup.zip", "5000111000777,Harbour,Rice 1kg,1,0,1,2.5,2,$\r\n");
        notify("N-1", NotificationType.GetLookupData, "Inventory file ready", "08-11-2026 09:00:00");
        // An open Collecting order makes the lookup import refuse, leaving the inventory empty and
        // the notification NEW.
        StandIn.inBackground(() -> repository.getOrCreateOrder("Count 1", OrderType.Physical_Count, OrderStatus.Collecting,
                AppState.userSession.getUserId(), AppState.userSession.getUserName(), AppState.activeMachine.getCode(), "B-01", "B-01"));
        openTab2();
        ProgressDialog progress = tap("N-1");
        StandIn.waitFor(() -> ShadowToast.showedToast("Cannot import inventory. Orders still collecting!"));
        assertTrue(StandIn.inBackground(() -> repository.getInventoryByBranch("5000111000777", "Harbour")).isEmpty());
        assertEquals(NotificationStatus.NEW, status("N-1"));
        assertFalse(progress.isShowing());
    }

    @Test
    public void anImportOnAMachineThatIsNotRegisteredShowsOnlyItsMessage() throws Exception {
        zip("lookup.zip", "5000111000777,Harbour,Rice 1kg,1,0,1,2.5,2,$\r\n");
        notify("N-1", NotificationType.GetLookupData, "Inventory file ready", "08-11-2026 09:00:00");
        StandIn.inBackground(() -> {
            // Disabling this device's machine entry makes the import stop with the registration
            // toast, compared as the app spells it.
            repository.markMachineDisabled(main, repository.getDeviceId(main, main));
            return null;
        });
        openTab2();
        ProgressDialog progress = tap("N-1");
        StandIn.waitFor(() -> !progress.isShowing());
        assertEquals("Machine Not Registred Or Approved", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void checkBarcodeOpensTheItemSearchWithTheBarcodesAndMarksItProcessed() {
        // The message body holds the barcodes separated by a comma; the search receives them as
        // the checkBarcodes array.
        notify("N-1", NotificationType.CheckBarcode, "5000111000012,5000111000029", "08-11-2026 09:00:00");
        openTab2();
        // The current branch is set before the tap, and the opened search receives it back as
        // fromBranchId.
        AppState.currentBranch = AppState.findBranchByCode("B-HQ");
        tap("N-1");
        StandIn.waitFor(() -> status("N-1") == NotificationStatus.PROCESSED);
        Fragment shown = main.getVisibleFragment();
        assertTrue(shown instanceof SearchItemsFragment);
        assertArrayEquals(new String[]{"5000111000012", "5000111000029"}, shown.getArguments().getStringArray("checkBarcodes"));
        assertEquals("WareHouse", shown.getArguments().getString("orderType"));
        assertEquals("B-HQ", shown.getArguments().getString("fromBranchId"));

        // A processed check keeps its button in a view that a processed lookup row had before.
        NotificationAdapter adapter = new NotificationAdapter(Arrays.asList(
                new NotificationMessage("N-2", "Stock", "Inventory file ready", new Date(), NotificationStatus.PROCESSED, NotificationType.GetLookupData, tenant),
                new NotificationMessage("N-3", "Stock", "5000111000012", new Date(), NotificationStatus.PROCESSED, NotificationType.CheckBarcode, tenant)));
        // One holder is bound twice, as recycling would do: first the processed lookup row, then
        // the processed check row, which must show its button again.
        NotificationAdapter.ViewHolder holder = adapter.onCreateViewHolder(AppState.notificationFragment.recyclerView, 0);
        adapter.onBindViewHolder(holder, 0);
        adapter.onBindViewHolder(holder, 1);
        assertEquals(View.VISIBLE, holder.actionButton.getVisibility());
    }

    @Test
    public void aProductPushWithTheProductsServerDownStillListsItsRow() {
        // With the fake server stopped, the row is still listed and counted, and tapping it gives
        // the Invalid product sync toast.
        standIn.server.stop();
        notify("N-P", NotificationType.NewOnlineProducts, "New products", "08-11-2026 09:00:00");
        openTab2();
        StandIn.waitFor(() -> adapter().getItemCount() == 1 && "1".equals(badge()));
        tap("N-P");
        StandIn.waitFor(() -> ShadowToast.showedToast("Invalid product sync"));
    }

    @Test
    public void aDenyDeviceMessageDisablesThisMachine() {
        String device = StandIn.inBackground(() -> repository.getDeviceId(main, main));
        // The body is Deny- followed by this device's id; afterwards no active machine is found.
        notify("N-1", NotificationType.DenyDevice, "Deny-" + device, "08-11-2026 09:00:00");
        assertNull(StandIn.inBackground(() -> repository.getActiveMachine(main)));
    }

    /** Delivers a message as FCM does: on a worker thread, "from" naming the topic. */
    private void push(String topicSuffix, String... data) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "/topics/" + tenant + topicSuffix);
        // data holds keys and values in turn and must have an even count; an odd count throws
        // ArrayIndexOutOfBoundsException on the last key.
        for (int i = 0; i < data.length; i += 2) {
            bundle.putString(data[i], data[i + 1]);
        }
        StandIn.inBackground(() -> {
            service.onMessageReceived(new RemoteMessage(bundle));
            return null;
        });
        // Idling runs the main-thread work the service posted before the caller asserts.
        StandIn.idle();
    }

    /** A message to the signed-in user: reference;title;body;createdOn;status;type;id. */
    private void notify(String id, NotificationType type, String body, String date) {
        push("_" + AppState.userSession.getUserName().replace('@', '_'), "message",
                "R-" + id + ";Stock;" + body + ";" + date + ";0;" + type.getCode() + ";" + id);
    }

    private void openTab2() {
        main.bottomNavigation.setCurrentItem(2);
        // Both the fragment and its adapter are checked, because either may still be null right
        // after the tab switch.
        StandIn.waitFor(() -> AppState.notificationFragment != null && AppState.notificationFragment.notificationAdapter != null);
    }

    private static RecyclerView.Adapter<?> adapter() {
        return AppState.notificationFragment.notificationAdapter;
    }

    private String badge() {
        return ((TextView) main.bottomNavigation.getViewAtPosition(2).findViewById(R.id.bottom_navigation_notification)).getText().toString();
    }

    private NotificationStatus status(String id) {
        return StandIn.inBackground(() -> repository.db.notificationDao().findById(id, AppState.tenantId)).getStatus();
    }

    /** Taps the row's action; returns the progress dialog its adapter shows. */
    private static ProgressDialog tap(String id) {
        View button = row(id).findViewById(R.id.btn_process);
        // The adapter's progressDialog field is read before the click, and that same instance is
        // returned for later isShowing checks.
        ProgressDialog progress = ((NotificationAdapter) AppState.notificationFragment.recyclerView.getAdapter()).progressDialog;
        button.performClick();
        StandIn.idle();
        return progress;
    }

    private static View row(String id) {
        StandIn.idle();
        List<NotificationMessage> items = AppState.notificationFragment.notificationAdapter.items;
        int position = 0;
        // This is a linear scan; an id missing from the list runs past its end and throws
        // IndexOutOfBoundsException.
        while (!items.get(position).getReference().equals(id)) {
            position++;
        }
        RecyclerView list = AppState.notificationFragment.recyclerView;
        // The RecyclerView is given a fixed 1080 by 4000 size and laid out by hand so a holder is
        // bound for the position; a row below that height would return null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** Puts a zip of one UTF-16LE CSV where the app's storage URL and the tenant's folder point. */
    private void zip(String name, String csv) throws Exception {
        // The path mirrors where the app downloads from: the bucket folder, then the tenant id
        // followed by _Inventory.
        File file = new File(standIn.storage, "app-bucket.example/" + AppState.tenantId + "_Inventory/" + name);
        file.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // The single entry takes the zip's name with .csv in place of .zip.
            out.putNextEntry(new ZipEntry(name.replace(".zip", ".csv")));
            // getBytes with UTF_16LE writes two bytes per character and no byte order mark.
            out.write(csv.getBytes(StandardCharsets.UTF_16LE));
            out.closeEntry();
        }
    }
}
