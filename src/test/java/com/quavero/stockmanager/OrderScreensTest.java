/*
 * Drives the customer order, physical count and B2B transfer screens after sign-in and after the
 * server's product list is written into the local Inventory table. Each test opens a fragment
 * through MainActivity.showFragment with a Bundle of string pairs. It then types into fields,
 * clicks buttons and waits on toasts or list counts through StandIn. The field screen holds the
 * last opened fragment's view, so every helper acts on the screen opened most recently. Stored
 * results are read back from StockRepository by the fragment's fileId as an OrderHeader and its
 * StockTransaction lines.
 */
package com.quavero.stockmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.vision.barcode.Barcode;
import com.quavero.stockmanager.Services.Entities.LegacyProdEx;
import com.quavero.stockmanager.roomdb.entities.Inventory;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.data.OrderStatus;
import app.data.OrderType;
import app.data.StockRepository;
import app.model2.DateFormats;
import app.model2.OrderHeader;
import app.model2.StockTransaction;
import app.order.AppState;
import app.order.B2bTransferFragment;
import app.order.CustomerOrderFragment;
import app.order.PhysicalCountFragment;

/**
 * The order screens, each opened with the Bundle the control panel hands to showFragment, over the
 * stand-in's products stored as the products sync stores them.
 */
@RunWith(RobolectricTestRunner.class)
public class OrderScreensTest {
    /**
     * Supplies signIn and the server data whose products setup copies into the database.
     */
    @Rule
    public StandIn standIn = new StandIn();
    private MainActivity main;
    private StockRepository repository;
    /**
     * Set by open and read by text, type, click, lines and search; after another open, these
     * helpers find their ids in the new view only.
     */
    private View screen;

    @Before
    public void signInWithInventory() throws Exception {
        StandIn.networkUp();
        main = standIn.signIn();
        // Waiting for the branch-load toast makes sign-in's own loading finish before the
        // inventory is written, so the two cannot interleave.
        StandIn.waitFor(() -> ShadowToast.showedToast("Successfuly loaded all branches with count 3 and network status Connected"));
        repository = AppState.getDatabase(main);
        // Each product becomes an Inventory row carrying its own fields, stamped with the current
        // tenant and user and its parsed date. Barcode and branch lookups on the screens then find
        // these rows.
        List<Inventory> inventories = new ArrayList<>();
        for (LegacyProdEx item : standIn.server.data.products) {
            inventories.add(new Inventory(item.stk_Id, item.barcode, item.desptk, item.description, item.price, item.qin,
                    item.qout, item.bal, item.wholesalePrice, 0D, AppState.tenantId, DateFormats.parseDateTime(item.date),
                    AppState.userSession.getUserId(), true, item.priceCurrency));
        }
        // The callable returns null only because inBackground expects a value; the insert is all
        // that matters here.
        StandIn.inBackground(() -> {
            repository.updateInventory(inventories);
            return null;
        });
    }

    /** Room refuses the main thread. */
    private Fragment open(Fragment fragment, String... keysAndValues) {
        // Arguments are read in pairs, key at an even index and its value next. For example
        // ("fromBranch", "Harbour", "fromBranchId", "B-02") yields two string extras. An odd count
        // indexes past the end.
        Bundle bundle = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            bundle.putString(keysAndValues[i], keysAndValues[i + 1]);
        }
        main.showFragment(fragment, bundle);
        // Idling lets the fragment transaction commit and create its view; without it getView
        // could still return null.
        StandIn.idle();
        screen = fragment.getView();
        return fragment;
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private void type(int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private void click(int id) {
        screen.findViewById(id).performClick();
        StandIn.idle();
    }

    /**
     * Counts adapter items rather than laid-out children, and gives 0 before any adapter is set,
     * so waits on a count work from an empty screen.
     */
    private int lines() {
        RecyclerView list = screen.findViewById(R.id.recycler_view);
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * Clearing toasts first means a later check of the latest toast sees only what this search
     * produced.
     */
    private void search(String barcode) {
        type(R.id.editSearchByBarcode, barcode);
        ShadowToast.reset();
        click(R.id.btn_search);
    }

    /** Adds a line and waits for the list to show it. */
    private void add(String quantity) {
        // Taken before the click so the wait is for exactly one new line; with one line shown it
        // waits for two.
        int before = lines();
        type(qtyId, quantity);
        click(R.id.btn_add_order);
        StandIn.waitFor(() -> lines() == before + 1);
    }

    /**
     * The customer order and B2B screens use txtNewQty; the physical count test switches to
     * txtQTY. JUnit builds a new instance per test, so the switch never reaches other tests.
     */
    private int qtyId = R.id.txtNewQty;

    /** The refusals every screen gives before a line is added. */
    private void quantityRefusals(String barcode) {
        type(R.id.editSearchByBarcode, barcode);
        // An empty quantity is clicked first with no toast asserted, then a quantity equal to the
        // barcode, then six digits against the five-digit limit.
        type(qtyId, "");
        click(R.id.btn_add_order);
        type(qtyId, barcode);
        click(R.id.btn_add_order);
        assertEquals("Quantiy is equal to barcode!", ShadowToast.getTextOfLatestToast());
        type(qtyId, "123456");
        click(R.id.btn_add_order);
        assertEquals("Cannot input more than 5 digits in Quantity!", ShadowToast.getTextOfLatestToast());
        // A lone point is refused with its message, from the button and from Enter.
        type(qtyId, ".");
        click(R.id.btn_add_order);
        assertEquals("For input string: \".\"", ShadowToast.getTextOfLatestToast());
        // Reset so the Enter check cannot pass on the toast left by the button.
        ShadowToast.reset();
        // Enter is sent to the quantity field itself, the second way a line can be added.
        screen.findViewById(qtyId).dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("For input string: \".\"", ShadowToast.getTextOfLatestToast());
    }

    private List<StockTransaction> stored(String fileId) throws Exception {
        return StandIn.inBackground(() -> repository.getTransactions(fileId));
    }

    private OrderHeader order(String fileId) throws Exception {
        return StandIn.inBackground(() -> repository.getOrder(fileId));
    }

    @Test
    public void customerOrderListsLinesAndTotalsPerCurrency() throws Exception {
        CustomerOrderFragment fragment = (CustomerOrderFragment) open(new CustomerOrderFragment(),
                "fromBranch", "Harbour", "fromBranchId", "B-02", "customerName", "ACME Ltd");
        // The title comes from customerName, not the branch.
        assertEquals("ACME Ltd", main.getSupportActionBar().getTitle().toString());

        // An empty search leaves the quantity field disabled; only a found item enables it.
        search("");
        assertFalse(screen.findViewById(R.id.txtNewQty).isEnabled());
        search("5000111000036");
        StandIn.waitFor(() -> text(R.id.textITEMDESC).equals("Coffee Beans 1kg"));
        // Prices show thousands separators and a trailing currency; branch balances read as
        // branch:balance.
        assertEquals("150,000 LL", text(R.id.txtPRICE));
        assertEquals("Harbour:12||", text(R.id.branchBalancestxt));
        assertEquals("0", text(R.id.txtOldQTY));
        assertTrue(screen.findViewById(R.id.txtNewQty).isEnabled());
        quantityRefusals("5000111000036");
        add("2");
        // A successful add clears the barcode field for the next scan.
        assertEquals("", text(R.id.editSearchByBarcode));

        search("5000111000043");
        StandIn.waitFor(() -> text(R.id.textITEMDESC).equals("Sparkling Water"));
        // The line goes to the item looked up, whatever the barcode field says since.
        type(R.id.editSearchByBarcode, "5000111000036");
        add("3");
        // The total is split on ", " and compared as a set, so currency order does not matter. 2 ×
        // 150,000 LL gives 300,000 LL, and 3 waters give 3.3 $, i.e. 1.1 each.
        assertEquals(new HashSet<>(Arrays.asList("300,000 LL", "3.3 $")),
                new HashSet<>(Arrays.asList(text(R.id.txtTotalAmount).split(", "))));

        OrderHeader order = order(fragment.fileId);
        assertEquals(OrderType.Customer_Order, order.getOrderType());
        assertEquals("ACME Ltd", order.getName());
        assertEquals("B-02", order.getFromBranchId());
        List<StockTransaction> lines = stored(fragment.fileId);
        assertEquals(2, lines.size());
        // Amounts are summed per barcode so the check does not depend on the order rows come back
        // in.
        double coffee = 0, water = 0;
        for (StockTransaction line : lines) {
            coffee += line.getCode().equals("5000111000036") ? line.getAmount() : 0;
            water += line.getCode().equals("5000111000043") ? line.getAmount() : 0;
        }
        assertEquals(2.0, coffee, 0);
        assertEquals(3.0, water, 0);

        // The quantity already ordered shows on the next lookup; an item the branch lacks is not found.
        search("5000111000036");
        StandIn.waitFor(() -> text(R.id.txtOldQTY).equals("2"));
        // This barcode is stocked at Downtown in the other tests but has no Harbour row, so the
        // Harbour order cannot find it.
        search("5000111000012");
        StandIn.waitFor(() -> "DATA NOT FOUND".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", text(R.id.textITEMDESC));

        // Opened again for the same customer, the open order goes on with its lines.
        open(new CustomerOrderFragment(), "fromBranch", "Harbour", "fromBranchId", "B-02", "customerName", "ACME Ltd");
        // The reopened screen loads the existing order asynchronously, hence the wait for both
        // lines.
        StandIn.waitFor(() -> lines() == 2);
        assertEquals("Harbour", text(R.id.fromBranchTxt));

        // Opened with no branch name, the first add takes it from the order it creates.
        CustomerOrderFragment noBranch = (CustomerOrderFragment) open(new CustomerOrderFragment(), "fromBranchId", "B-02", "customerName", "Beta Co");
        // Adds directly with quantity 1, barcode, price and currency, skipping the search, so the
        // branch name must come from the created order.
        noBranch.addOrderItem(1, "5000111000036", 150000f, "LL");
        StandIn.waitFor(() -> lines() == 1);
        assertEquals("Harbour", noBranch.fromBranch);
    }

    @Test
    public void physicalCountStoresCountedLinesAndNewItems() throws Exception {
        qtyId = R.id.txtQTY;
        PhysicalCountFragment fragment = (PhysicalCountFragment) open(new PhysicalCountFragment(),
                "fromBranch", "Downtown", "fromBranchId", "B-01");
        Barcode scanned = new Barcode();
        scanned.displayValue = "5000111000012";
        // Feeds the scanner's result as the fragment receives it: SUCCESS and an Intent holding a
        // Barcode under "barcode". It fills the item just as a typed search does.
        fragment.onActivityResult(617, CommonStatusCodes.SUCCESS, new Intent().putExtra("barcode", scanned));
        StandIn.waitFor(() -> text(R.id.item_desc).equals("Olive Oil 1L"));
        assertEquals("0", text(R.id.txtOldQTY));
        quantityRefusals("5000111000012");
        add("7");
        search("5000111000029");
        StandIn.waitFor(() -> text(R.id.item_desc).equals("Pasta 500g"));
        add("4");

        OrderHeader order = order(fragment.fileId);
        assertEquals(OrderType.Physical_Count, order.getOrderType());
        // The count's name is "Physical_Count_" followed by the branch name.
        assertEquals("Physical_Count_Downtown", order.getName());
        assertEquals("B-01", order.getFromBranchId());
        assertEquals(2, stored(fragment.fileId).size());

        // An unknown item: the quantity dialog takes its name and price, and adds an inventory row.
        search("7770001");
        // dialogOpen is set when the unknown barcode brings up the new-item dialog.
        StandIn.waitFor(() -> fragment.dialogOpen);
        // Back closes it as Cancel does, and the next search opens another.
        Screens.back(ShadowDialog.getLatestDialog());
        search("7770001");
        // Waits for a showing dialog that has editGOID, proving Back did not leave the next search
        // blocked.
        StandIn.waitFor(() -> Screens.dialogWith(R.id.editGOID).isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog arrives filled with the searched barcode.
        assertEquals("7770001", ((TextView) dialog.findViewById(R.id.editGOID)).getText().toString());
        dialog.findViewById(R.id.btn_yes).performClick();
        assertEquals("Insert Quantity or Press Cancel", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.editOrderQTY)).setText("5");
        ((EditText) dialog.findViewById(R.id.editGONAME)).setText("Hand Soap");
        ((EditText) dialog.findViewById(R.id.editPrice)).setText(".");
        dialog.findViewById(R.id.btn_yes).performClick();
        // The price parse fails on a lone point with the same message as the quantity field.
        assertEquals("For input string: \".\"", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.editPrice)).setText("2.25");
        dialog.findViewById(R.id.btn_yes).performClick();
        StandIn.waitFor(() -> lines() == 3);
        assertFalse(dialog.isShowing());
        // The new item is stored under the count's branch, Downtown, with the typed name and
        // price.
        Inventory added = StandIn.inBackground(() -> repository.getInventoryByBranch("7770001", "Downtown")).get(0);
        assertEquals("Hand Soap", added.getGONAME());
        assertEquals(2.25, added.getSALEPRICE(), 0);
        assertEquals(3, stored(fragment.fileId).size());

        // Opened with no branch name, the first add takes it from the count it creates (a moment
        // after the last search, whose delayed focus needs its screen).
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        PhysicalCountFragment noBranch = (PhysicalCountFragment) open(new PhysicalCountFragment(), "fromBranchId", "B-01");
        // Adds quantity 2 directly, so the branch name must come from the count it creates.
        noBranch.addToOrder(2, "5000111000012");
        StandIn.waitFor(() -> lines() == 1);
        assertEquals("Downtown", noBranch.fromBranch);
    }

    @Test
    public void anOrderThatIsGoneIsReportedByEachScreen() {
        // Each fragment gets a fileId that matches no order and must show exactly one toast. The
        // per-loop reset keeps the counts from adding up.
        for (Fragment fragment : new Fragment[]{new CustomerOrderFragment(), new PhysicalCountFragment(), new B2bTransferFragment()}) {
            ShadowToast.reset();
            open(fragment, "fileId", "no-such-order");
            StandIn.waitFor(() -> ShadowToast.shownToastCount() == 1);
        }
    }

    @Test
    public void b2bTransferAddsLinesAndAZeroStockRowAtTheDestination() throws Exception {
        open(new B2bTransferFragment(), "fromBranch", "Downtown", "toBranch", "Harbour",
                "fromBranchId", "B-01", "toBranchId", "B-02");
        // The transfer's title joins both branch names.
        assertEquals("B2B_Downtown_Harbour", main.getSupportActionBar().getTitle().toString());
        search("5000111000012");
        StandIn.waitFor(() -> text(R.id.textITEMDESC).equals("Olive Oil 1L"));
        assertEquals("12.5", text(R.id.txtPRICE));
        assertEquals("30/40/10", text(R.id.txtBal));
        // Harbour has no row for the oil yet, so the destination balance is blank.
        assertEquals("", text(R.id.to_txtBal));
        quantityRefusals("5000111000012");
        add("5");
        search("5000111000029");
        StandIn.waitFor(() -> text(R.id.textITEMDESC).equals("Pasta 500g"));
        add("10");

        // Harbour had no row for the oil: it has one now, with no stock, and the ordered quantity shows.
        search("5000111000012");
        StandIn.waitFor(() -> text(R.id.to_txtBal).equals("0/0/0"));
        Inventory harbour = StandIn.inBackground(() -> repository.getInventoryByBranch("5000111000012", "Harbour")).get(0);
        // The destination row takes the source price, 12.5, but a balance of 0.
        assertEquals(12.5, harbour.getSALEPRICE(), 0);
        assertEquals(0, harbour.getBal(), 0);
        assertEquals("5", text(R.id.txtOldQTY));
        // F3 goes to the activity, which clears the looked-up item from the screen.
        main.onKeyDown(KeyEvent.KEYCODE_F3, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F3));
        assertEquals("", text(R.id.textITEMDESC));

        search("7770001");
        StandIn.waitFor(() -> "DATA NOT FOUND".equals(ShadowToast.getTextOfLatestToast()));
        // The transfer fragment was not kept, so its order id is found by the name shown in the
        // title, with type, machine and tenant as passed here.
        String fileId = StandIn.inBackground(() -> repository.db.syncEventDao().findOrderId("B2B_Downtown_Harbour", OrderStatus.Exported.getCode(), OrderType.B2B,
                AppState.activeMachine.getCode(), AppState.tenantId));
        OrderHeader order = order(fileId);
        assertEquals("B-01", order.getFromBranchId());
        assertEquals("B-02", order.getToBranchId());
        assertEquals(2, stored(fileId).size());
    }
}
