/*
 * Robolectric tests drive MainActivity after a sign-in through the StandIn rule and check its
 * tabs, topic subscriptions, sign-out, rotation, order deletion and export, notification badge,
 * connectivity colours, background timeout and function keys. Each test calls StandIn.networkUp
 * before signing in, and several switch the network down and up again to reach the offline
 * branches. The helpers repository and topicQueue read state the app keeps outside the activity:
 * the StockRepository held by AppState, and the FirebaseMessaging topic queue in the application's
 * shared preferences. The @Before step clears a static topic store so that queue is written to the
 * current test's application.
 */
package com.quavero.stockmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.firebase.auth.FirebaseAuth;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.data.OrderStatus;
import app.data.OrderType;
import app.data.StockRepository;
import app.model2.NotificationMessage;
import app.model2.NotificationStatus;
import app.model2.NotificationType;
import app.model2.OrderHeader;
import app.order.AppState;
import app.order.ControlPanelFragment;
import app.order.OrdersFragment;
import app.order.PriceCheckerFragment;

/** The main screen after signing in through the launcher screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Rule
    public StandIn standIn = new StandIn();

    /**
     * Without this reset, a later test would queue its topic operations through an earlier
     * application's SharedPreferences, and topicQueue, which reads the current application's
     * preferences, would not see them.
     */
    @Before
    public void forgetTheTopicsStoreOfAnEarlierTest() throws Exception {
        // FirebaseMessaging keeps its topic store, with the SharedPreferences of the application
        // that first asked, in a static field that outlives the test's application.
        Field store = Class.forName("com.google.firebase.messaging.TopicsStore").getDeclaredField("topicsStoreWeakReference");
        // The field is private, so reflection has to lift the access check before it can be
        // written.
        store.setAccessible(true);
        // The field is static, so the target object is null, and writing null drops the cached
        // weak reference.
        store.set(null, null);
    }

    @Test
    public void tabsFollowTheUsersClaims() {
        StandIn.networkUp();
        MainActivity main = standIn.signIn("clerk@demo.example", "count-only");
        // The count-only user still has Orders as the title of tab 1, yet tapping it leaves the
        // control panel visible, so tab 1 does not switch to OrdersFragment for this account.
        assertTrue(main.getVisibleFragment() instanceof ControlPanelFragment);
        assertEquals("Orders", ((TextView) main.bottomNavigation.getViewAtPosition(1).findViewById(R.id.bottom_navigation_item_title)).getText().toString());
        main.bottomNavigation.getViewAtPosition(1).performClick();
        // The tab switch is checked only after StandIn.idle, which comes between the click and the
        // read of the visible fragment.
        StandIn.idle();
        assertTrue(main.getVisibleFragment() instanceof ControlPanelFragment);

        // A second user in the same run gets the tiles and tabs of their own claims.
        MainActivity manager = standIn.signIn();
        assertEquals(View.VISIBLE, manager.findViewById(R.id.settingsLayout).getVisibility());
        manager.bottomNavigation.getViewAtPosition(1).performClick();
        StandIn.idle();
        assertTrue(manager.getVisibleFragment() instanceof OrdersFragment);
    }

    @Test
    public void theUsersTopicsAreSubscribed() {
        StandIn.networkUp();
        standIn.signIn();
        // FirebaseMessaging queues each topic operation in its store before talking to its server.
        StandIn.waitFor(() -> topicQueue().split(",").length == 5);
        assertEquals(Arrays.asList("S!T-100_STOCK", "S!T-100_manager_demo.example", "S!T-100_INVENTORY_SYNC",
                "S!T-100_TRX_SYNC", "S!T-100_ORDERS_SYNC"), Arrays.asList(topicQueue().split(",")));
    }

    @Test
    public void signOutAsksAndEndsTheSessionAsDestroyDoes() {
        StandIn.networkUp();
        MainActivity main = standIn.signIn();
        // The menu tap only opens a confirmation dialog; the positive button is what finishes the
        // activity, signs out of FirebaseAuth, clears AppState.userSession and queues the
        // U!T-100_ORDERS_SYNC operation checked below.
        shadowOf(main).clickMenuItem(R.id.nav_signOut);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.waitFor(main::isFinishing);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertNull(AppState.userSession);
        StandIn.waitFor(() -> topicQueue().contains("U!T-100_ORDERS_SYNC"));

        // The second half signs in again and destroys the activity through its controller, with no
        // dialog, and expects the same end state.
        standIn.signIn();
        standIn.main.destroy();
        StandIn.waitFor(() -> AppState.userSession == null);
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
    }

    @Test
    public void turningTheDeviceKeepsTheSession() {
        StandIn.networkUp();
        standIn.signIn();
        // After the land qualifier and configurationChange, the activity is read again from
        // standIn.main.get(), so the check holds whichever instance the controller now holds.
        RuntimeEnvironment.setQualifiers("+land");
        standIn.main.configurationChange();
        StandIn.idle();
        assertTrue(standIn.main.get().getVisibleFragment() instanceof ControlPanelFragment);
        assertEquals("manager@demo.example", AppState.userSession.getUserName());
    }

    @Test
    public void deletingExportedOrdersIsRefusedOffline() throws Exception {
        StandIn.networkUp();
        MainActivity main = standIn.signIn();
        // The order is already Exported and created while online; going offline before the menu
        // tap makes the delete refuse with a toast and keep the row.
        OrderHeader order = StandIn.collectOrder(OrderStatus.Exported);

        StandIn.networkDown();
        shadowOf(main).clickMenuItem(R.id.nav_delete_orders);
        assertEquals("Cannot delete orders in offline mode", ShadowToast.getTextOfLatestToast());
        // Repository calls go through StandIn.inBackground, as every database read in these tests
        // does.
        assertEquals(order.getUuid(), StandIn.inBackground(() -> repository().getOrder(order.getUuid())).getUuid());

        StandIn.networkUp();
        // Once the network is back, the same menu item deletes both the order and its
        // transactions.
        shadowOf(main).clickMenuItem(R.id.nav_delete_orders);
        StandIn.waitFor(() -> "Successfully Cleaned Orders".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(StandIn.inBackground(() -> repository().getOrder(order.getUuid())));
        assertTrue(StandIn.inBackground(() -> repository().getTransactions(order.getUuid())).isEmpty());
    }

    @Test
    public void exportSendsTheOrdersAndMarksThemExported() throws Exception {
        StandIn.networkUp();
        MainActivity main = standIn.signIn();
        // An order with no lines yet stays pending, and the export goes on to the next order.
        OrderHeader empty = new OrderHeader("Harbour", "", new Date(), OrderType.Physical_Count, OrderStatus.Collecting, "u-manager",
                "manager@demo.example", "u-manager", "manager@demo.example", AppState.activeMachine.getCode(), AppState.tenantId, false, "B-02", "");
        // The header is written straight through the DAO, so it has no transaction rows, unlike
        // the order from collectOrder.
        StandIn.inBackground(() -> { repository().db.syncEventDao().insertAll(empty); return null; });
        OrderHeader order = StandIn.collectOrder(OrderStatus.Collecting);

        // A claims load that returns no list leaves export refused, as a list without its claim does.
        List<String> claims = AppState.claims;
        // A null list stands for a failed claims load; the saved list is passed back afterwards so
        // the second export attempt has its claims again.
        main.onListResult(null, null);
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(main).clickMenuItem(R.id.nav_exportAllOrders);
        // The latest dialog is the same object as before the tap, which proves the tap opened no
        // confirmation.
        assertSame(before, ShadowDialog.getLatestDialog());
        main.onListResult(claims, null);

        shadowOf(main).clickMenuItem(R.id.nav_exportAllOrders);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After confirming, the fake server holds the order as Exported with one transaction, the
        // local row turns Exported, and the activity shows OrdersFragment.
        StandIn.waitFor(() -> "SUCCESS".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Exported", standIn.server.orders.get(order.getUuid()).OrderStatus);
        assertEquals(order.getUuid(), standIn.server.transactions.values().iterator().next().OrderId);
        assertEquals(OrderStatus.Exported, StandIn.inBackground(() -> repository().getOrder(order.getUuid())).getStatus());
        assertTrue(main.getVisibleFragment() instanceof OrdersFragment);
    }

    @Test
    public void theBadgeCountsNewNotifications() {
        StandIn.networkUp();
        MainActivity main = standIn.signIn();
        // Two NEW messages and one PROCESSED message are stored; Math.random in the id keeps the
        // two NEW ids from colliding.
        for (NotificationStatus status : new NotificationStatus[]{NotificationStatus.NEW, NotificationStatus.NEW, NotificationStatus.PROCESSED}) {
            NotificationMessage message = new NotificationMessage("n-" + status + Math.random(), "Prices", "New prices", new Date(),
                    status, NotificationType.values()[0], AppState.tenantId);
            StandIn.inBackground(() -> {
                repository().insertNotification(message);
                return null;
            });
        }
        main.bottomNavigation.getViewAtPosition(0).performClick();
        TextView badge = main.bottomNavigation.getViewAtPosition(2).findViewById(R.id.bottom_navigation_notification);
        // The expected 2 counts only the two NEW messages, not the PROCESSED one.
        StandIn.waitFor(() -> "2".equals(badge.getText().toString()));
    }

    @Test
    public void connectivityRecoloursAndGoingOnlineStartsTheSyncs() throws Exception {
        StandIn.networkUp();
        MainActivity main = standIn.signIn();
        StandIn.networkDown();
        // Going offline clears AppState.online and turns the bar background black; the order
        // collected next exists only locally until the network returns.
        assertFalse(AppState.online);
        assertEquals(Color.BLACK, main.bottomNavigation.getDefaultBackgroundColor());
        OrderHeader order = StandIn.collectOrder(OrderStatus.Collecting);

        StandIn.networkUp();
        // Back online, the flag and the white background return, and the pending order and its
        // transaction reach the fake server without any further call from the test.
        assertTrue(AppState.online);
        assertEquals(Color.WHITE, main.bottomNavigation.getDefaultBackgroundColor());
        // PushPendingDataTask sends what was collected offline.
        StandIn.waitFor(() -> standIn.server.orders.containsKey(order.getUuid()) && !standIn.server.transactions.isEmpty());
    }

    @Test
    public void theSessionEndsAfterFifteenMinutesInTheBackground() {
        StandIn.networkUp();
        MainActivity main = standIn.signIn();
        // The intent MainActivity started for LogoutService is used to build and create the
        // service by hand, since Robolectric records started services without running them.
        Robolectric.buildService(LogoutService.class, shadowOf(main).getNextStartedService()).create();

        standIn.main.pause().stop();
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        // Two ten-minute background stretches split by a resume add up to twenty minutes, yet the
        // activity does not finish, so each return to the foreground resets the count.
        standIn.main.restart().start().resume();
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        assertFalse(main.isFinishing());

        standIn.main.pause().stop();
        // One uninterrupted fifteen-minute stop is enough: the activity finishes and
        // AppState.userSession is cleared.
        ShadowLooper.idleMainLooper(15, TimeUnit.MINUTES);
        StandIn.waitFor(main::isFinishing);
        assertNull(AppState.userSession);
    }

    @Test
    public void functionKeysReachTheVisibleScreen() {
        StandIn.networkUp();
        MainActivity main = standIn.signIn();
        Bundle bundle = new Bundle();
        bundle.putString("branchName", "Downtown");
        main.showFragment(new PriceCheckerFragment(), bundle);
        // Idling lets the fragment transaction commit before the barcode field is looked up in the
        // activity.
        StandIn.idle();
        EditText barcode = main.findViewById(R.id.editSearchByBarcode);
        barcode.setText("5000111000012");

        // F3 is sent to the activity, not the field, and still clears the visible fragment's
        // barcode text.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F3));
        assertEquals("", barcode.getText().toString());
        // Bluetooth permission is granted first; with it, F4 answers that a search must come
        // before printing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH);
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F4));
        assertEquals("Please search before printing!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Opens the app database through AppState, with the Robolectric application as context.
     */
    private static StockRepository repository() {
        return AppState.getDatabase(RuntimeEnvironment.getApplication());
    }

    /**
     * The queue is stored as one comma-separated string under topic_operation_queue; the default
     * empty string comes back when nothing is queued.
     */
    private static String topicQueue() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE)
                .getString("topic_operation_queue", "");
    }
}
