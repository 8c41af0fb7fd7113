/*
 * Drives the warehouse search screen through its order dialogs, hardware keys and check-barcodes
 * mode against stock rows stored on the device. Each test signs in and stores the olive item in
 * Downtown and Harbour and the pasta item in Downtown only. openWarehouse reaches the screen from
 * the control panel with Head Office picked. search types a barcode, clicks search and waits for
 * either a filled description (a hit) or an open dialog (a miss). rows flattens the adapter's
 * inventory into "branch quantity lastTrx" strings, so whole lists compare in one assertion.
 */
package com.quavero.stockmanager;

import static com.quavero.stockmanager.Screens.dialogWith;
import static com.quavero.stockmanager.Screens.key;
import static com.quavero.stockmanager.Screens.stock;
import static com.quavero.stockmanager.Screens.text;
import static com.quavero.stockmanager.Screens.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.quavero.stockmanager.roomdb.entities.Inventory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import app.data.MachineInfo;
import app.data.OrderType;
import app.model2.OrderHeader;
import app.model2.StockTransaction;
import app.order.AppState;
import app.order.SearchItemsFragment;

@RunWith(RobolectricTestRunner.class)
public class SearchItemsTest {
    /**
     * Both barcodes are 13 characters long, which the substring(1, 14) split in the check-barcodes
     * test relies on.
     */
    static final String OLIVE = "5000111000012", PASTA = "5000111000029";

    @Rule
    public StandIn standIn = new StandIn();
    MainActivity main;

    @Before
    public void signIn() {
        main = Screens.signIn(standIn);
        // Each branch's row gets index-based values from Screens.stock. For Harbour, at index 1,
        // the stock value is 30 - 1 = 29, next to the fixed 10 and 40.
        stock(OLIVE, "Olive Oil 1L", 12.5, "$", "Downtown", "Harbour");
        stock(PASTA, "Pasta 500g", 3.2, "$", "Downtown");
    }

    /** Warehouse control on the control panel, for the Head Office picked in its dialog. */
    SearchItemsFragment openWarehouse() {
        Screens.openFromPanel(main, R.id.warehouse_ctrl, R.id.select_From_HQ, "Head Office");
        assertTrue(AppState.searchFragment.isVisible());
        return AppState.searchFragment;
    }

    void search(SearchItemsFragment search, String barcode) {
        search.barcodeEditText.setText(barcode);
        search.searchButton.performClick();
        // The search may end in either a hit or a miss dialog, so waiting on just one of them
        // could hang.
        StandIn.waitFor(() -> !search.itemDescEditText.getText().toString().isEmpty() || search.dialogShowing);
    }

    List<String> rows(SearchItemsFragment search) {
        List<String> rows = new ArrayList<>();
        for (Inventory row : search.adapter.inventories) {
            // Before any order the quantity is 0 and the trx info is null, giving for example
            // "Downtown 0 null".
            rows.add(row.getDEPSTK() + " " + (int) row.getOrderQTY() + " " + row.getLatestTrxInfo());
        }
        return rows;
    }

    @Test
    public void aHitShowsTheItemAndConfirmingForTwoBranchesStoresAnOrderAndATransactionEach() {
        SearchItemsFragment search = openWarehouse();
        search(search, OLIVE);
        assertEquals("Olive Oil 1L", search.itemDescEditText.getText().toString());
        assertEquals("12.5", search.priceEditText.getText().toString());
        assertEquals("W: 10", search.priceLayout.getHint().toString());
        assertEquals(List.of("Downtown 0 null", "Harbour 0 null"), rows(search));
        // Position 1 is the Harbour row. Its dashboard shows that row's stored values 29, 10 and
        // 40.
        View row = search.recyclerView.getLayoutManager().findViewByPosition(1);
        assertEquals("Harbour", ((TextView) row.findViewById(R.id.StoreName)).getText().toString());
        assertEquals("(29/10/40)", ((TextView) row.findViewById(R.id.DashBoard)).getText().toString());

        // F2 opens the order dialog for all branches, shown as "ALL" in the branch field.
        key(main, KeyEvent.KEYCODE_F2);
        Dialog order = dialogWith(R.id.editOrderQTY);
        assertEquals("ALL", text(order, R.id.editDeptsk));
        assertEquals("Olive Oil 1L", text(order, R.id.editGONAME));
        type(order, R.id.editOrderQTY, "3");
        order.findViewById(R.id.btn_yes).performClick();
        // Waits for the dialog flag to drop, since the save runs off the main thread.
        StandIn.waitFor(() -> !search.dialogShowing);
        assertFalse(order.isShowing());

        // Reads the database through StandIn.inBackground, off the main thread. The TreeMap keys
        // on order name, so toString lists the orders in a fixed order.
        TreeMap<String, String> stored = StandIn.inBackground(() -> {
            TreeMap<String, String> orders = new TreeMap<>();
            for (MachineInfo listed : AppState.getDatabase(main).getOrdersSorted(AppState.activeMachine.getCode())) {
                OrderHeader header = listed.order;
                // Looks up each order's transactions by the order's uuid and the tenant "T-100".
                for (StockTransaction trx : AppState.getDatabase(main).db.transactionDao().findByOrderId(header.getUuid(), "T-100")) {
                    orders.put(header.getName(), header.getOrderType() + " " + trx.getCode() + " x" + (int) trx.getAmount());
                }
            }
            return orders;
        });
        // Confirming for ALL gives one WareHouse order per branch, named "<from>_<branch>", each
        // holding one transaction of 3.
        assertEquals("{Head Office_Downtown=WareHouse " + OLIVE + " x3, Head Office_Harbour=WareHouse " + OLIVE + " x3}", stored.toString());
        String ref = search.adapter.inventories.get(0).getLatestTrxInfo();
        // Both rows get the same reference, bracketed and ending in ",1", and their quantity
        // becomes the ordered 3.
        assertTrue(ref, ref.matches("\\[.*,1\\]"));
        assertEquals(List.of("Downtown 3 " + ref, "Harbour 3 " + ref), rows(search));
    }

    @Test
    public void aMissShowsDataNotFoundAndItsDialogAddsTheNewItemToThePickedBranches() {
        SearchItemsFragment search = openWarehouse();
        search(search, "4000000000017");
        // A barcode with no stock row shows the toast and opens the dialog with the barcode
        // pre-filled.
        assertEquals("DATA NOT FOUND", ShadowToast.getTextOfLatestToast());
        Dialog order = dialogWith(R.id.editOrderQTY);
        assertEquals("ALL", text(order, R.id.editDeptsk));
        assertEquals("4000000000017", text(order, R.id.editGOID));

        // Both branches come ticked; untick Harbour.
        order.findViewById(R.id.select_branches).performClick();
        // Picking toggles each named entry, so naming the already ticked Harbour unticks it and
        // leaves only Downtown.
        Screens.pick(main, "Harbour");
        type(order, R.id.editOrderQTY, "2");
        type(order, R.id.editGONAME, "Rice 1kg");
        type(order, R.id.editPrice, ".");
        order.findViewById(R.id.btn_yes).performClick();
        // A price of "." fails to parse. The parse error's message becomes the toast and the
        // dialog stays open.
        assertEquals("For input string: \".\"", ShadowToast.getTextOfLatestToast());
        assertTrue(order.isShowing());
        type(order, R.id.editPrice, "2.75");
        order.findViewById(R.id.btn_yes).performClick();
        StandIn.waitFor(() -> !search.dialogShowing);
        // Only the picked Downtown branch gets the new item, both in the list and in the inventory
        // table.
        assertEquals(1, rows(search).size());
        assertTrue(rows(search).get(0), rows(search).get(0).matches("Downtown 2 \\[.*,1\\]"));
        List<Inventory> stored = StandIn.inBackground(() -> AppState.getDatabase(main).db.inventoryDao().getInventoryByTenantAndKey("4000000000017", "T-100"));
        assertEquals(1, stored.size());
        assertEquals("Downtown Rice 1kg 2.75", stored.get(0).getDEPSTK() + " " + stored.get(0).getGONAME() + " " + stored.get(0).getSALEPRICE());
    }

    @Test
    public void theDialogsChecksGiveTheirMessagesAndKeysReachTheSearch() {
        SearchItemsFragment search = openWarehouse();
        // Enter in the barcode field searches too.
        search.barcodeEditText.setText(OLIVE);
        // Enter on the barcode field runs the search like the button does, here giving the olive
        // item's 2 rows.
        search.barcodeEditText.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        StandIn.waitFor(() -> search.adapter.getItemCount() == 2);

        // Up from no selection stays there; F1 then opens the dialog with no branch picked.
        key(main, KeyEvent.KEYCODE_DPAD_UP);
        // selectedPosition -1 means no row is selected, and Up does not move it.
        assertEquals(-1, search.adapter.selectedPosition);
        key(main, KeyEvent.KEYCODE_F1);
        Dialog order = dialogWith(R.id.editOrderQTY);
        order.findViewById(R.id.btn_yes).performClick();
        // Confirming with no branch picked is refused with this toast.
        assertEquals("Please select branches", ShadowToast.getTextOfLatestToast());
        order.findViewById(R.id.btn_no).performClick();

        // Down selects the first row; F1 then picks its branch.
        key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        key(main, KeyEvent.KEYCODE_DPAD_DOWN);
        // With 2 rows, Down selects position 0, then 1, and a third Down stays at the last row, 1.
        assertEquals(1, search.adapter.selectedPosition);
        key(main, KeyEvent.KEYCODE_F1);
        order = dialogWith(R.id.editOrderQTY);
        // With a row selected, F1 fills in that row's branch.
        assertEquals("Harbour", text(order, R.id.editDeptsk));
        // Each pair holds a quantity and the toast it must raise. They cover empty input, the
        // barcode typed as the quantity, six digits against the five allowed, and a comma that
        // fails to parse. After each, the dialog must stay open.
        String[][] checks = {
                {"", "Insert Quantity or Press Cancel"},
                {OLIVE, "Quantiy is equal to barcode!"},
                {"100000", "Cannot input more than 5 digits in Quantity!"},
                {"1,5", "For input string: \"1,5\""},
        };
        for (String[] check : checks) {
            type(order, R.id.editOrderQTY, check[0]);
            order.findViewById(R.id.btn_yes).performClick();
            // Waits on the toast text, since some checks may answer asynchronously.
            StandIn.waitFor(() -> check[1].equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(order.isShowing());
        }
        // Back closes it as Cancel does, and the next F1 opens another.
        Screens.back(order);
        assertFalse(order.isShowing());
        key(main, KeyEvent.KEYCODE_F1);
        order = dialogWith(R.id.editOrderQTY);
        assertTrue(order.isShowing());
        order.findViewById(R.id.btn_no).performClick();

        // F3 clears the search; an order for no barcode is refused.
        key(main, KeyEvent.KEYCODE_F3);
        assertEquals("", search.barcodeEditText.getText().toString());
        assertEquals(0, search.adapter.getItemCount());
        key(main, KeyEvent.KEYCODE_F2);
        order = dialogWith(R.id.editOrderQTY);
        type(order, R.id.editOrderQTY, "1");
        order.findViewById(R.id.btn_yes).performClick();
        // With no barcode, an order is refused even with a valid quantity, and no order is stored.
        StandIn.waitFor(() -> "Main Barcode is emtpy!".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(StandIn.inBackground(() -> AppState.getDatabase(main).getOrdersSorted(AppState.activeMachine.getCode())).isEmpty());
    }

    @Test
    public void leavingWhileASearchOrASaveRunsCrashesNothing() throws Exception {
        List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler before = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions thrown on any thread are collected instead of ending the run, so a late
        // callback that reaches a removed screen shows up as a failure. The previous handler is
        // restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            SearchItemsFragment search = openWarehouse();
            search.barcodeEditText.setText(OLIVE);
            search.searchButton.performClick();
            StandIn.backgroundDone();
            // Leaves the screen while its search result is still to be delivered.
            Screens.leave(main);
            StandIn.idle();

            // The order dialog stays over the next screen; confirmed there, its save ends quietly.
            search = openWarehouse();
            search(search, OLIVE);
            key(main, KeyEvent.KEYCODE_F2);
            Dialog order = dialogWith(R.id.editOrderQTY);
            type(order, R.id.editOrderQTY, "3");
            Screens.leave(main);
            // The dialog outlives its screen, so it is confirmed after the screen has gone.
            order.findViewById(R.id.btn_yes).performClick();
            StandIn.settle();
            // Neither the late search nor the orphaned save may have thrown.
            assertEquals(List.of(), crashes);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before);
        }
    }

    @Test
    public void checkBarcodesModeStepsThroughItsList() {
        // As a CheckBarcode notification opens it.
        Bundle args = new Bundle();
        // These arguments put the screen in check-barcodes mode, with the barcodes to step through
        // and the source branch and order type.
        args.putStringArray("checkBarcodes", new String[]{OLIVE, PASTA});
        args.putString("fromBranch", "Head Office");
        args.putString("fromBranchId", "B-HQ");
        args.putString("orderType", OrderType.WareHouse.toString());
        AppState.searchFragment = new SearchItemsFragment();
        main.showFragment(AppState.searchFragment, args);
        SearchItemsFragment search = AppState.searchFragment;
        // The first listed barcode loads on its own, without a search.
        StandIn.waitFor(() -> search.isVisible() && "Olive Oil 1L".equals(search.itemDescEditText.getText().toString()));
        assertEquals(View.GONE, search.searchButton.getVisibility());
        assertEquals(View.VISIBLE, search.nextBarcodeButton.getVisibility());

        // Each step is a direction letter, a 13-character barcode and an item name. For example,
        // "R5000111000029Pasta 500g" means Right, then expect the pasta barcode and name. The
        // repeated steps show the list stays put at each end rather than wrapping.
        String[] steps = {"R" + PASTA + "Pasta 500g", "R" + PASTA + "Pasta 500g", "L" + OLIVE + "Olive Oil 1L", "L" + OLIVE + "Olive Oil 1L"};
        for (String step : steps) {
            // Clearing the description lets the wait below detect the next load.
            search.itemDescEditText.setText("");
            key(main, step.charAt(0) == 'R' ? KeyEvent.KEYCODE_DPAD_RIGHT : KeyEvent.KEYCODE_DPAD_LEFT);
            StandIn.waitFor(() -> !search.itemDescEditText.getText().toString().isEmpty());
            assertEquals(step.substring(1, 14), search.barcodeEditText.getText().toString());
            assertEquals(step.substring(14), search.itemDescEditText.getText().toString());
        }
    }
}
