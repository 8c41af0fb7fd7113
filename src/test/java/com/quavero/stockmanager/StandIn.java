package com.quavero.stockmanager;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;

import androidx.preference.PreferenceManager;

import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.FirebaseAuth;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.net.ServerSocket;
import java.util.Date;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import app.data.OrderStatus;
import app.data.OrderType;
import app.model2.OrderHeader;
import app.model2.StockTransaction;
import app.model2.TransactionType;
import app.order.AppState;
import standin.StandInServer;

/**
 * The app's surroundings for a test: the stand-in server on a loopback port (one port for the whole
 * run, since RestService keeps its base URL), the Firebase Auth users of its data file, the products
 * server preferences, a Storage folder, the system's sticky connectivity broadcast, and AppState as
 * a fresh start leaves it.
 */
public class StandIn extends ExternalResource {
    private static int port;
    public StandInServer server;
    public File storage;

    @Override
    protected void before() throws Throwable {
        if (port == 0) {
            try (ServerSocket socket = new ServerSocket(0)) {
                port = socket.getLocalPort();
            }
            System.setProperty("stock.api.url", "http://127.0.0.1:" + port + "/");
        }
        server = StandInServer.start(port);
        for (StandInServer.User user : server.data.users) {
            FirebaseAuth.registerUser(user.uid, user.email, user.password, user.token);
        }
        FirebaseAuth.getInstance().signOut();
        storage = RuntimeEnvironment.getApplication().getDir("storage", 0);
        System.setProperty("firebase.storage.root", storage.getAbsolutePath());
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("URL_Products_Value", server.url())
                .putString("URL_Products_Password", server.data.productsPassword).commit();
        // A device has an ANDROID_ID; Robolectric's has none until one is set.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        resetAppState();
    }

    @Override
    protected void after() {
        settle();
        if (AppState.database != null) {
            AppState.database.db.close();
        }
        resetAppState();
        server.stop();
        FirebaseApp.clearInstancesForTest();
    }

    private static void resetAppState() {
        AppState.database = null;
        AppState.restService = null;
        AppState.serviceLib = null;
        AppState.productsService = null;
        AppState.mainActivity = null;
        AppState.loginActivity = null;
        AppState.notificationFragment = null;
        AppState.ordersFragment = null;
        AppState.searchFragment = null;
        AppState.activeMachine = null;
        AppState.printerManager = null;
        AppState.userSession = null;
        AppState.tenantId = "";
        AppState.labelCompanyName = "";
        AppState.currentBranch = null;
        AppState.branches = null;
        AppState.claims = null;
        AppState.branchModels = null;
        AppState.storeModels = null;
        AppState.hqModels = null;
        AppState.online = false;
        AppState.syncing = false;
        NetworkStateChangeReceiver.listener = null;
    }

    /** What the system sends when the network comes up (sticky, so later receivers get it too). */
    public static void networkUp() {
        shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /** Signs in on the launcher screen as a user would and returns the main screen it opens. */
    public MainActivity signIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Intent next = shadowOf(login).getNextStartedActivity();
        main = Robolectric.buildActivity(MainActivity.class, next).setup();
        waitFor(() -> AppState.claims != null && AppState.activeMachine != null);
        return main.get();
    }

    public MainActivity signIn() {
        return signIn("manager@demo.example", "stock-2026");
    }

    /** Runs the main looper's due work. */
    public static void idle() {
        ShadowLooper.idleMainLooper();
    }

    /** Lets background work (AsyncTasks, the server) run, idling the main looper, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting; last toast: " + ShadowToast.getTextOfLatestToast());
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The controller of the main screen the last signIn opened. */
    public ActivityController<MainActivity> main;

    /** What the system sends when the network goes away. */
    public static void networkDown() {
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        RuntimeEnvironment.getApplication().sendStickyBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    private static ConnectivityManager connectivity() {
        return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Runs database or client work off the main thread, as Room and the blocking clients require, and
     * returns its result; the work's own failure comes back with its message.
     */
    public static <T> T inBackground(Callable<T> work) {
        FutureTask<T> task = new FutureTask<>(work);
        new Thread(task).start();
        try {
            return task.get();
        } catch (ExecutionException e) {
            throw new RuntimeException(e.getCause().getMessage(), e.getCause());
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** An order of this machine with one line, as the order screens store it while offline. */
    public static OrderHeader collectOrder(OrderStatus status) {
        String machine = AppState.activeMachine.getCode();
        OrderHeader order = new OrderHeader("Downtown", "", new Date(), OrderType.Physical_Count, status,
                AppState.userSession.getUserId(), AppState.userSession.getUserName(), AppState.userSession.getUserId(),
                AppState.userSession.getUserName(), machine, AppState.tenantId, false, "B-01", "");
        StockTransaction line = new StockTransaction("5000111000012", 3, order.getUuid(), new Date(), 1, 0, 0,
                AppState.userSession.getUserId(), AppState.userSession.getUserName(), machine, false, TransactionType.Normal,
                AppState.tenantId, false, "[1]", "");
        return inBackground(() -> {
            AppState.getDatabase(RuntimeEnvironment.getApplication()).db.syncEventDao().insertAll(order);
            AppState.getDatabase(RuntimeEnvironment.getApplication()).db.transactionDao().insertAll(line);
            return order;
        });
    }

    /** Fast-loads the stand-in's products and reference barcodes from the control panel, and lets the branch load it starts end. */
    public static void fastLoad(MainActivity main) {
        main.findViewById(R.id.fastLoad).performClick();
        waitFor(() -> ShadowToast.showedToast("Success in fast import"));
        settle();
    }

    /** Lets the background work a test started finish here, so that none of it lands in the next test. */
    static void settle() {
        long end = System.currentTimeMillis() + 10000;
        do {
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        } while (backgroundBusy() && System.currentTimeMillis() < end);
        idle();
    }

    /** Lets the screens' background work end, leaving what it posts to the main thread queued. */
    static void backgroundDone() throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (backgroundBusy() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
    }

    /** Whether the screens' background work (AsyncTask's pool) still runs or waits. */
    private static boolean backgroundBusy() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        return pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
    }
}
