package com.quavero.stockmanager.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.preference.PreferenceManager;

import com.google.firebase.auth.FirebaseAuth;
import com.quavero.stockmanager.MainActivity;
import com.quavero.stockmanager.Services.Entities.LegacyProdEx;
import com.quavero.stockmanager.Services.Entities.OrdersEx;
import com.quavero.stockmanager.Services.Entities.PagingCriteriaEx;
import com.quavero.stockmanager.Services.Entities.UserApp;
import com.quavero.stockmanager.StandIn;
import com.quavero.stockmanager.roomdb.entities.Inventory;
import com.quavero.stockmanager.roomdb.entities.db.InventoryDB;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.data.DeviceType;
import app.data.OrderStatus;
import app.data.OrderType;
import app.model2.DateFormats;
import app.model2.OrderHeader;
import app.model2.ProductRecord;
import app.model2.StockTransaction;
import app.model2.TransactionType;
import app.order.AppState;

/** The two REST clients as the app calls them, against the stand-in server (issue 4). */
@RunWith(RobolectricTestRunner.class)
public class ServiceLibTest {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();

    @Rule
    public StandIn standIn = new StandIn();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // What LoginActivity leaves: the Firebase user and the token the stock API checks.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("manager@demo.example", "stock-2026");
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("token", "tok-manager-7f3a").commit();
        AppState.currentUser = "T-100";
        // The products client reads its preferences through the main screen.
        AppState.mainActivity = Robolectric.buildActivity(MainActivity.class).get();
    }

    /** The clients block on execute(), so the app calls them off the main thread. */
    private static <T> T bg(Callable<T> call) throws Exception {
        try {
            return WORKER.submit(call).get();
        } catch (ExecutionException e) {
            throw (Exception) e.getCause();
        }
    }

    @Test
    public void anOrderPostedWithItsTransactionsIsFetchedByAnotherMachine() throws Exception {
        OrderHeader order = new OrderHeader("Alice", "", DateFormats.now(), OrderType.Customer_Order, OrderStatus.Collecting,
                "u-manager", "manager@demo.example", "u-manager", "manager@demo.example", "M-1", "T-100", false, "B-01", "B-02");
        StockTransaction line = new StockTransaction("5000111000012", 2, order.getUuid(), DateFormats.now(), 1, 12.5f, 25f,
                "u-manager", "manager@demo.example", "M-1", false, TransactionType.Normal, "T-100", false, "[01,1]", "$");
        Inventory counted = new Inventory("P-1002-Downtown", "5000111000029", "Downtown", "Pasta 500g", 3.2, 0, 0, 7, 2.4, 0,
                "T-100", DateFormats.now(), "u-manager", false, "$");
        InventoryDB db = AppState.getDatabase(app).db;
        bg(() -> { db.syncEventDao().insertAll(order); db.transactionDao().insertAll(line); db.inventoryDao().insertInventory(counted); return null; });
        ServiceLib lib = AppState.getServiceLib(app);
        assertTrue(bg(() -> lib.AddOrder(order)));
        assertTrue(bg(() -> lib.AddTransaction(line)));
        assertTrue(bg(() -> lib.AddInventory(counted)));
        order.kind = OrderStatus.Exported;
        assertTrue(bg(() -> lib.SetOrderStatus(order)));
        // What PushPendingDataTask reads as still unsent.
        assertTrue(bg(() -> db.syncEventDao().findByTenant("T-100")).isEmpty());
        assertTrue(bg(() -> db.transactionDao().findUnsentByTenant("T-100")).isEmpty());
        assertTrue(bg(() -> db.inventoryDao().getInventoryByTenant("T-100")).isEmpty());
        assertEquals("Pasta 500g", bg(() -> lib.FetchInventory("01-01-1978 00:00:00")).get(0).getGONAME());

        assertTrue(bg(() -> lib.FetchOrders("M-1")).isEmpty());
        List<OrdersEx> fetched = bg(() -> lib.FetchOrders("M-2"));
        assertEquals(1, fetched.size());
        assertEquals("Alice", fetched.get(0).Name);
        assertEquals("Exported", fetched.get(0).OrderStatus);
        assertEquals("B-02", fetched.get(0).toBranchId);
        assertEquals("5000111000012", fetched.get(0).Transactions.get(0).Barcode);
        assertEquals(2.0, fetched.get(0).Transactions.get(0).Quantity, 0);
    }

    @Test
    public void claimsAndTenantAreLoadedForAUserAndActivationIsAnswered() throws Exception {
        ServiceLib lib = AppState.getServiceLib(app);
        assertEquals("T-100", bg(() -> lib.LoadUserTenant("u-clerk")));
        assertEquals("Demo Stores", bg(() -> lib.LoadTenant("T-100")).TenantName);
        assertNull(bg(() -> lib.LoadTenant("T-999")));
        assertEquals(Arrays.asList("canSearchItem", "canUsePhysicalCount", "canViewPrices"),
                bg(() -> lib.LoadUserClaimApp(new UserApp("u-clerk", AppState.appGuid))));

        ProductRecord machine = new ProductRecord("M-1", "imei-1", "02:00:00:00:00:00", "Pixel", "Google", "google", 35,
                "fp", "15", "T-100", "Demo Stores", "T-100", "Demo Stores", DateFormats.now(), "", DateFormats.now(), "",
                DeviceType.Disabled, DateFormats.now(), "", "", "T-100", "", false);
        assertEquals("Active", bg(() -> lib.RequestMachineActivation(machine)));
        standIn.server.machines.get("T-100/imei-1").Status = DeviceType.Disabled.getCode();
        assertEquals("Disabled", bg(() -> lib.RequestMachineActivation(machine)));
    }

    @Test
    public void productsArePagedByOffsetAndSize() throws Exception {
        PagingCriteriaEx criteria = new PagingCriteriaEx();
        criteria.Date = "01-01-1978 00:00:00";
        criteria.Page = 2;
        List<String> barcodes = new ArrayList<>();
        for (criteria.OffSet = 0; criteria.OffSet < 8; criteria.OffSet += criteria.Page) {
            List<LegacyProdEx> page = bg(() -> AppState.getProductsService(app).FetchLegacyProducts(criteria));
            assertTrue(page.size() <= 2);
            for (LegacyProdEx p : page) {
                barcodes.add(p.barcode);
            }
        }
        assertEquals(Arrays.asList("5000111000012", "5000111000029", "5000111000036", "5000111000043", "5000111000050"), barcodes);
        criteria.Date = "04-11-2026 00:00:00";
        criteria.OffSet = 0;
        assertEquals(2, bg(() -> AppState.getProductsService(app).FetchLegacyProducts(criteria)).size());
    }

    @Test
    public void aRefusedOrMissingProductsServerRaisesItsMessage() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("URL_Products_Password", "wrong").commit();
        assertEquals("Unauthorized", refusal(() -> AppState.getProductsService(app).FetchProduct("5000111000012")));
        AppState.restService = null;
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("URL_Products_Value", "").commit();
        assertEquals("Invalid Product URL. Contact System Admin",
                refusal(() -> AppState.getProductsService(app).FetchProduct("5000111000012")));
    }

    private static String refusal(Callable<?> call) {
        try {
            bg(call);
        } catch (Exception e) {
            return e.getMessage();
        }
        throw new AssertionError("no exception");
    }
}
