/*
 * Tests tab 1's order list and each row's buttons. Setup writes two inventory items, a physical
 * count with two lines and an empty B2B transfer straight into StockRepository while offline. It
 * then switches the bottom navigation to tab 1 and waits for AppState.ordersFragment and its
 * adapter. Each test reaches rows by laying out a RecyclerView at a fixed size and taking the
 * holder at a position, clicks a row button, and answers the confirm AlertDialog. It then checks
 * both the screen and the stored rows, and export also checks StandInServer's records.
 */
package com.quavero.stockmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.quavero.stockmanager.roomdb.entities.Inventory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adapters.OrderDetailsAdapter2;
import app.data.ItemCategory;
import app.data.OrderStatus;
import app.data.OrderType;
import app.data.StockRepository;
import app.model2.DateFormats;
import app.model2.StockTransaction;
import app.model2.TransactionType;
import app.order.AppState;
import app.order.PhysicalCountFragment;
import standin.StandInServer;

/** Tab 1: the active machine's orders and each row's actions, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OrdersTabTest {
    /**
     * Both barcodes are stocked by setup and used as the count's lines.
     */
    private static final String OIL = "5000111000012";
    private static final String PASTA = "5000111000029";

    @Rule
    public StandIn standIn = new StandIn();

    private MainActivity main;
    private StockRepository repository;
    /** A physical count with two lines, and a newer B2B transfer with none. */
    private String count;

    @Before
    public void signInWithOrders() throws Exception {
        StandIn.networkUp();
        main = standIn.signIn();
        repository = AppState.getDatabase(main);
        // Collected offline, so nothing has reached the server before the tests send it.
        AppState.online = false;
        StandIn.inBackground(() -> {
            repository.updateInventory(Arrays.asList(item(OIL, "Olive Oil 1L"), item(PASTA, "Pasta 500g")));
            count = order("Count 1", OrderType.Physical_Count);
            line(count, OIL, 3);
            line(count, PASTA, 2);
            // Puts the transfer's creation more than a second after the count's, so the
            // newest-first list shows it at row 0.
            Thread.sleep(1100);
            order("Transfer 2", OrderType.B2B);
            return null;
        });
        // Restored before the tab opens so the export test can reach the server.
        AppState.online = true;
        main.bottomNavigation.setCurrentItem(1);
        StandIn.waitFor(() -> AppState.ordersFragment != null && AppState.ordersFragment.orderAdapter != null);
    }

    @Test
    public void listShowsTheOrdersNewestFirstWithTheirStateAndCollectReopensTheScreen() {
        assertEquals("Transfer 2", text(row(0), R.id.FileName));
        assertEquals("Status: Created", text(row(0), R.id.Status));
        assertEquals("Transaction Count: 0", text(row(0), R.id.trxCount));
        assertEquals("Count 1", text(row(1), R.id.FileName));
        assertEquals("Status: Collecting", text(row(1), R.id.Status));
        assertEquals("Type: Physical_Count", text(row(1), R.id.OrderType));
        assertEquals("Transaction Count: 2", text(row(1), R.id.trxCount));

        // The Collecting row shows its collect button; clicking it opens PhysicalCountFragment
        // with the order's fileId as its argument.
        assertEquals(View.VISIBLE, row(1).findViewById(R.id.btn_collectsingle).getVisibility());
        row(1).findViewById(R.id.btn_collectsingle).performClick();
        StandIn.idle();
        Fragment shown = main.getVisibleFragment();
        assertTrue(shown instanceof PhysicalCountFragment);
        assertEquals(count, shown.getArguments().getString("fileId"));
    }

    @Test
    public void detailsListTheLinesAndReverseMarksTheTransactionReversed() {
        RecyclerView lines = openDetails(1);
        assertEquals(2, lines.getAdapter().getItemCount());
        List<String> barcodes = new ArrayList<>();
        // Line order is not assumed; barcodes are gathered and the oil's position found among
        // them.
        for (int i = 0; i < 2; i++) {
            barcodes.add(text(child(lines, i), R.id.Barcode));
        }
        assertTrue(barcodes.containsAll(Arrays.asList(OIL, PASTA)));
        int oil = barcodes.indexOf(OIL);
        assertEquals("QTY: 3", text(child(lines, oil), R.id.QUANTITY));

        // The adapter entry's firstName is the id the test then looks up as a transaction.
        String trxId = ((OrderDetailsAdapter2) lines.getAdapter()).orders.get(oil).firstName;
        child(lines, oil).findViewById(R.id.cancelTrx).performClick();
        confirm();
        // Reversing adds a line rather than removing one: 2 becomes 3, with the reversal at -3
        // against the oil's 3.
        StandIn.waitFor(() -> lines.getAdapter().getItemCount() == 3);
        assertTrue(StandIn.inBackground(() -> repository.db.transactionDao().findByTransactionId(trxId, AppState.tenantId)).isReversed());
        StockTransaction reversal = null;
        for (StockTransaction t : StandIn.inBackground(() -> repository.getTransactions(count))) {
            if (t.getTransactionType() == TransactionType.Reverse) reversal = t;
        }
        assertNotNull(reversal);
        assertEquals(OIL, reversal.getCode());
        assertEquals(-3.0, reversal.getAmount(), 0.001);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void reverseOnAMachineThatIsNotRegisteredShowsItsMessage() {
        RecyclerView lines = openDetails(1);
        StandIn.inBackground(() -> {
            // The machine is disabled after the details open, so the refusal comes from the
            // reverse action itself.
            repository.markMachineDisabled(main, repository.getDeviceId(main, main));
            return null;
        });
        child(lines, 0).findViewById(R.id.cancelTrx).performClick();
        confirm();
        StandIn.waitFor(() -> "Machine Not Registred Or Approved".equals(ShadowToast.getTextOfLatestToast()));
        StandIn.idle();
        // Nothing was added, and the progress dialog is dismissed even though the action failed.
        assertEquals(2, StandIn.inBackground(() -> repository.getTransactions(count)).size());
        assertFalse(((OrderDetailsAdapter2) lines.getAdapter()).getProgressDialog().isShowing());
    }

    @Test
    public void deleteRemovesTheOrderAndItsLines() {
        row(1).findViewById(R.id.btn_delete).performClick();
        confirm();
        // Row 1 is the count; after it is removed only the transfer remains, now at row 0.
        StandIn.waitFor(() -> AppState.ordersFragment.orderAdapter.getItemCount() == 1);
        assertNull(StandIn.inBackground(() -> repository.getOrder(count)));
        assertTrue(StandIn.inBackground(() -> repository.getTransactions(count)).isEmpty());
        assertEquals("Transfer 2", text(row(0), R.id.FileName));
    }

    @Test
    public void exportSendsTheOrderAndItsLinesToTheServer() {
        row(1).findViewById(R.id.btn_Export).performClick();
        confirm();
        StandIn.waitFor(() -> "success".equals(ShadowToast.getTextOfLatestToast()));
        StandInServer server = standIn.server;
        // The server keys orders by fileId, and the status comes back as "Exported".
        assertEquals("Exported", server.orders.get(count).OrderStatus);
        assertEquals(2, server.transactions.values().stream().filter(t -> count.equals(t.OrderId)).count());
        assertEquals(OrderStatus.Exported, StandIn.inBackground(() -> repository.getOrder(count)).getStatus());
        assertEquals("Status: Exported", text(row(1), R.id.Status));
    }

    private Inventory item(String barcode, String name) {
        // Every item gets the same figures at Downtown in $, so only barcode and name differ.
        return new Inventory("P-" + barcode, barcode, "Downtown", name, 10, 40, 10, 30, 8, 0,
                AppState.tenantId, DateFormats.now(), AppState.userSession.getUserId(), true, "$");
    }

    private String order(String name, OrderType type) throws Exception {
        // Orders are created with status Created, from B-01 to B-02, on the active machine.
        return repository.getOrCreateOrder(name, type, OrderStatus.Created, AppState.userSession.getUserId(),
                AppState.userSession.getUserName(), AppState.activeMachine.getCode(), "B-01", "B-02");
    }

    private void line(String order, String barcode, double qty) throws Exception {
        // A Normal line with Unknown category and zero prices, so only barcode and quantity
        // matter.
        repository.addTransaction(barcode, order, qty, ItemCategory.Unknown.getCode(), 0f, 0f,
                AppState.userSession.getUserId(), AppState.userSession.getUserName(),
                AppState.activeMachine.getCode(), false, TransactionType.Normal, "");
    }

    private RecyclerView openDetails(int position) {
        row(position).findViewById(R.id.btn_view_details).performClick();
        StandIn.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The lines list lives in the popup dialog, not in the tab's view.
        RecyclerView lines = ShadowDialog.getLatestDialog().findViewById(R.id.popup_recycler_view);
        layOut(lines);
        return lines;
    }

    /** Says yes to the confirm dialog on screen. */
    private static void confirm() {
        // Idling before lets the dialog appear; idling after lets the click's handlers run.
        StandIn.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.idle();
    }

    private View row(int position) {
        RecyclerView list = AppState.ordersFragment.recyclerView;
        layOut(list);
        return child(list, position);
    }

    private static View child(RecyclerView list, int position) {
        layOut(list);
        // findViewHolderForAdapterPosition returns null for a position with no bound holder, so
        // layout is forced first.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void layOut(RecyclerView list) {
        StandIn.idle();
        // An exact 1080 × 4000 measure and layout binds holders for these few rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
