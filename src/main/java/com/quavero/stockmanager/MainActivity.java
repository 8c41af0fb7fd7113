/*
 * Hosts the app's main screen: a three-tab bottom bar (control panel, orders, notifications) whose
 * tabs are enabled or disabled by the user's claims, which load asynchronously after onCreate. It
 * shares state with the rest of the app through static AppState fields, including claims, the
 * online flag, the active machine and a reference to this activity that background tasks call back
 * into. It also manages messaging topic subscriptions, recolours the bar and starts background
 * syncs when the network state changes, and handles the options menu for sign-out, clearing
 * exported orders and exporting orders. Hardware keys (F1 to F4 and the D-pad) are routed to
 * whichever fragment is visible, and a logout timer is stopped while the screen is in front and
 * started once it stops.
 */
package com.quavero.stockmanager;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.aurelhubert.ahbottomnavigation.AHBottomNavigationAdapter;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;

import app.order.AppState;
import app.order.B2bTransferFragment;
import app.order.ControlPanelFragment;
import app.order.CustomerOrderFragment;
import app.order.NotificationFragment;
import app.order.OrdersFragment;
import app.order.PhysicalCountFragment;
import app.order.PriceCheckerFragment;
import app.order.SearchItemsFragment;

import app.fastload.ExportCallback;
import app.fastload.LoadBranchesTask;
import app.fastload.LoadUserClaimsTask;
import app.fastload.OrderExportTask;
import app.fastload.PushPendingDataTask;
import app.fastload.SyncInventoryTask;
import app.fastload.UploadOrdersTask;

import app.model2.NotificationStatus;
import app.model2.OrderHeader;
import app.model2.ProductRecord;

import java.util.List;

/**
 * ExportCallback supplies two entry points. onListResult receives the claims from
 * LoadUserClaimsTask, and onResult receives the outcome of OrderExportTask. NetworkStateListener
 * supplies onNetworkStateChanged, registered in onResume.
 */
public class MainActivity extends AppCompatActivity implements ExportCallback, NetworkStateChangeReceiver.NetworkStateListener {


    /**
     * -1 means no tab has been selected yet. onListResult opens tab 0 on its own only while the
     * value is still -1.
     */
    public int currentTab = -1;
    /**
     * Positions 0, 1 and 2 are the control panel, orders and notification tabs, in the order used
     * by selectTab and onListResult. Position 2 also shows the count of new notifications as a
     * badge.
     */
    public AHBottomNavigation bottomNavigation;
    public FirebaseAuth auth;
    public AHBottomNavigationAdapter navigationMenu;
    /**
     * One dialog instance, shared with ClearOrdersTask, which shows it in onPreExecute and
     * dismisses it in onPostExecute.
     */
    public ProgressDialog progressDialog;
    public String storageUrl = "gs://app-bucket.example";
    /**
     * Passed as the arguments of the next tab the user taps, then cleared, so each bundle reaches
     * at most one fragment.
     */
    public Bundle pendingBundle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set before anything else, so that tasks and the export dialog can reach this instance.
        // confirmExportOrders uses this reference as the export callback.
        AppState.mainActivity = MainActivity.this;
        progressDialog = new ProgressDialog(this);
        auth = FirebaseAuth.getInstance();
        setContentView(R.layout.activity_main_page);

        bottomNavigation = findViewById(R.id.bottom_navigation);
        navigationMenu = new AHBottomNavigationAdapter(this, R.menu.drawer_view);
        navigationMenu.setupWithBottomNavigation(bottomNavigation);
        bottomNavigation.setOnTabSelectedListener(new AHBottomNavigation.OnTabSelectedListener() {
            @Override
            public boolean onTabSelected(int position, boolean wasSelected) {
                // Every tap, including a tap on the tab already selected, recounts the
                // notification badge and builds a fresh fragment for the tab.
                refreshNotificationBadge();
                selectTab(position, pendingBundle);
                pendingBundle = null;
                return true;
            }
        });


        // Claims left from an earlier load let tab 0 open at once, without waiting for
        // onListResult.
        if (AppState.claims != null) {
            if (AppState.claims.contains("canSearchItem")) {
                selectTab(0, new Bundle());
            }

        }
        // The service exposes LogoutService.logoutTimer, which onResume cancels and onStop starts.
        startService(new Intent(this, LogoutService.class));

        // Topic setup runs off the main thread. With DISABLE_SYNC on, the five topics are
        // unsubscribed; otherwise the same five are subscribed.
        new AsyncTask<Void, Void, Void>() {

            public Void doInBackground(Void... params) {
                try {
                    boolean syncDisabled = PreferenceManager.getDefaultSharedPreferences(MainActivity.this).getBoolean("DISABLE_SYNC", false);
                    if (syncDisabled) {
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(AppState.tenantId + AppState.stockSuffix);
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(AppState.tenantId + "_" + AppState.userSession.getUserName().replace('@', '_'));
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(AppState.tenantId + AppState.inventorySyncSuffix);
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(AppState.tenantId + AppState.trxSyncSuffix);
                        FirebaseMessaging.getInstance().unsubscribeFromTopic(AppState.tenantId + AppState.ordersSyncSuffix);
                    } else {
                        FirebaseMessaging.getInstance().subscribeToTopic(AppState.tenantId + AppState.stockSuffix);
                        FirebaseMessaging.getInstance().subscribeToTopic(AppState.tenantId + "_" + AppState.userSession.getUserName().replace('@', '_'));
                        FirebaseMessaging.getInstance().subscribeToTopic(AppState.tenantId + AppState.inventorySyncSuffix);
                        FirebaseMessaging.getInstance().subscribeToTopic(AppState.tenantId + AppState.trxSyncSuffix);
                        FirebaseMessaging.getInstance().subscribeToTopic(AppState.tenantId + AppState.ordersSyncSuffix);
                    }
                    // Read from the local database on this worker thread. The result is published
                    // in AppState for other screens.
                    AppState.activeMachine = AppState.getDatabase(MainActivity.this.getApplicationContext()).getActiveMachine(MainActivity.this);
                    // currentBranch is loaded only when the record has a non-empty tag. Otherwise it
                    // keeps whatever value it already had.
                    if (AppState.activeMachine != null && !TextUtils.isEmpty(AppState.activeMachine.getTag())) {
                        AppState.currentBranch = AppState.getDatabase(MainActivity.this.getApplicationContext()).db.branchDao().getRow(AppState.activeMachine.getTag(), AppState.tenantId);
                    }

                } catch (Exception e) {
                    // doInBackground runs off the main thread, so the toast is posted back to the
                    // UI thread.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });

                }

                return null;
            }


        }.execute();


        // Runs here as well as on each tab tap, so the badge is correct before the user touches
        // the bar.
        refreshNotificationBadge();

        // Only the offline case is handled here. When online, no colours are set and no syncs
        // start from onCreate; those come from applyTheme when onNetworkStateChanged fires.
        if (AppState.online == false) {
            applyDarkTheme();
        }


        // Runs last, so the bar is already set up when onListResult enables or disables its items.
        loadClaimsAndBranches();
    }


    /**
     * Claims arrive in onListResult through callback = this. Branches load on their own, with no
     * callback.
     */
    public final void loadClaimsAndBranches() {
        try {
            LoadUserClaimsTask task = new LoadUserClaimsTask();
            task.callback = this;
            task.execute();
            new LoadBranchesTask().execute();


        } catch (Exception e) {
            // The exception is logged and rethrown, so onCreate fails instead of continuing
            // without claims.
            Log.w("EmailPassword", "REAL TIME DATABASE Attach", e);
            throw e;

        }
    }

    /**
     * Starts three independent tasks with no callback. Each call creates new task instances, and
     * applyTheme makes this call every time it runs with online true.
     */
    public final void startBackgroundSyncs() {
        try {
            new UploadOrdersTask().execute();
            new SyncInventoryTask().execute();
            new PushPendingDataTask().execute();

        } catch (Exception e) {
            // Same handling as loadClaimsAndBranches: log, then rethrow to the caller, here
            // applyTheme.
            Log.w("EmailPassword", "REAL TIME DATABASE Attach", e);
            throw e;

        }
    }

    @Override
    public void onResult(Object result, Exception exception) {
        // An export error is shown as a toast, but tab 1 is opened either way, so the orders list
        // is rebuilt after every export attempt.
        if (exception != null) {
            Toast.makeText(MainActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();

        }
        selectTab(1, new Bundle());
    }

    @Override
    public void onNetworkStateChanged(boolean activeNetwork) {
        // The argument is not read. The theme, and whether syncs start, follow AppState.online.
        applyTheme(AppState.online);
    }

    /**
     * Tabs 0, 1 and 2 follow canSearchItem, canViewOrders and canViewNotification. With a claim
     * the tab is enabled, without it disabled. On an error or null claims, all three are disabled.
     */
    @Override
    public void onListResult(List<String> claims, Exception exception) {
        try {
            // On an error, AppState.claims keeps its previous value.
            if (exception != null) {
                bottomNavigation.disableItemAtPosition(0);
                bottomNavigation.disableItemAtPosition(1);
                bottomNavigation.disableItemAtPosition(2);
                Toast.makeText(MainActivity.this, exception.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
            // A null list is stored here too. The export menu item then refuses the export.
            AppState.claims = claims;
            if (claims == null) {
                bottomNavigation.disableItemAtPosition(0);
                bottomNavigation.disableItemAtPosition(1);
                bottomNavigation.disableItemAtPosition(2);
                return;
            }
            // Example: claims ["canSearchItem"] enable tab 0, disable tabs 1 and 2, and open tab 0
            // if no tab has been chosen yet.
            if (!claims.contains("canViewOrders")) {
                bottomNavigation.disableItemAtPosition(1);
            } else {
                bottomNavigation.enableItemAtPosition(1);
            }
            if (!AppState.claims.contains("canSearchItem")) {
                bottomNavigation.disableItemAtPosition(0);
            } else {
                bottomNavigation.enableItemAtPosition(0);
            }
            if (!AppState.claims.contains("canViewNotification")) {
                bottomNavigation.disableItemAtPosition(2);
            } else {
                bottomNavigation.enableItemAtPosition(2);
            }
            if (AppState.claims.contains("canSearchItem") && currentTab == -1) {
                selectTab(0, new Bundle());
            }
        } catch (Exception ex) {
            // Errors are only printed, so a failure partway through leaves some tabs in their
            // earlier enabled state.
            ex.printStackTrace();
        }
    }

    /**
     * Offline colours: black background, orange accent, white inactive items.
     */
    public final void applyDarkTheme() {

        bottomNavigation.setDefaultBackgroundColor(Color.parseColor("#000000"));
        bottomNavigation.setAccentColor(Color.parseColor("#EE7600"));
        bottomNavigation.setInactiveColor(Color.parseColor("#ffffff"));
    }

    /**
     * Online colours: white background, red accent, grey inactive items.
     */
    public final void applyLightTheme() {

        bottomNavigation.setDefaultBackgroundColor(Color.parseColor("#ffffff"));
        bottomNavigation.setAccentColor(Color.parseColor("#ff4c4c"));
        bottomNavigation.setInactiveColor(Color.parseColor("#808080"));
    }

    /**
     * Returns the first visible fragment in the fragment manager's list order, or null when none
     * is visible. onKeyDown uses it to decide which screen handles a key.
     */
    public Fragment getVisibleFragment() {
        List<Fragment> list = MainActivity.this.getSupportFragmentManager().getFragments();
        if (list != null) {
            for (Fragment fragment : list) {
                if (fragment != null && fragment.isVisible()) {
                    return fragment;
                }
            }
        }
        return null;
    }


    /**
     * Going online also starts the three background syncs, so each offline-to-online change
     * triggers a new sync round.
     */
    public final void applyTheme(boolean online) {
        if (online == false) {
            applyDarkTheme();
        } else {
            applyLightTheme();
            startBackgroundSyncs();
        }


    }


    /**
     * Replaces whatever is in fragmentLayout with frag and its arguments. commit() only schedules
     * the change and throws if called after the activity state is saved. Any exception here is
     * logged and rethrown to selectTab's caller.
     */
    public void showFragment(Fragment frag, Bundle data) {
        try {
            frag.setArguments(data);
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.fragmentLayout, frag);
            transaction.commit();
        } catch (Exception ex) {
            ex.printStackTrace();
            AppState.logException(ex);
            throw ex;
        }
    }


    /**
     * Any request code returns to tab 0 on RESULT_OK; other results leave the current tab as it
     * is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            selectTab(0, new Bundle());
        }
    }

    /**
     * currentTab is updated even for an index outside 0 to 2. Such an index shows no new fragment,
     * but because currentTab is no longer -1, onListResult will not auto-open tab 0.
     */
    public void selectTab(int tabIndex, Bundle data) {
        currentTab = tabIndex;
        Fragment frag = null;
        switch (tabIndex) {
            case 0:
                frag = new ControlPanelFragment();
                break;

            case 1:
                frag = new OrdersFragment();
                break;

            case 2:
                frag = new NotificationFragment();
                break;
        }
        if (frag != null) {
            showFragment(frag, data);
        }

        // Redraws the bar, so the selection and any badge change become visible.
        bottomNavigation.refresh();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        try {
            getMenuInflater().inflate(R.menu.top_menu, menu);
            // Labels sign-out with the current user name. If userSession is null this throws, but
            // the menu is already inflated and true is still returned, so it still shows.
            menu.findItem(R.id.nav_signOut).setTitle("SignOut-" + AppState.userSession.getUserName());
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            AppState.logException(ex);
            Toast.makeText(MainActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            return true;
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        try {
            int id = item.getItemId();


            // Sign-out needs confirmation; the actual sign-out happens only after the topics are
            // unsubscribed.
            if (id == R.id.nav_signOut) {
                confirmSignOut();
                return true;
            }
            if (id == R.id.nav_delete_orders) {
                // Connectivity for deleting orders is checked live with ConnectivityManager, while
                // the export item below relies on AppState.online.
                ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                boolean isConnected = activeNetwork != null &&
                        activeNetwork.isConnected();
                if (isConnected) {

                    // The task shows the progress dialog, deletes the exported orders off the main
                    // thread, then reopens tab 1.
                    ClearOrdersTask task = new ClearOrdersTask();
                    task.execute();
                } else {
                    Toast.makeText(MainActivity.this, "Cannot delete orders in offline mode", Toast.LENGTH_SHORT).show();
                }

                return true;
            }

            if (id == R.id.nav_exportAllOrders) {
                // Export needs three things: online state, loaded claims and the canExportOrders
                // claim. Only the online check gives the user feedback.
                if (AppState.online) {
                    // With no claims loaded, or a list without canExportOrders, the tap is
                    // consumed and does nothing.
                    if (AppState.claims != null) {
                        if (!AppState.claims.contains("canExportOrders")) {
                            return true;
                        } else {

                            confirmExportOrders();
                        }
                    } else {
                        return true;
                    }


                } else {
                    Toast.makeText(MainActivity.this, "Cannot export orders in offline mode", Toast.LENGTH_SHORT).show();

                }
                return true;
            }
            // Items not handled here go to the default handling.
            return super.onOptionsItemSelected(item);
        } catch (Exception ex) {
            ex.printStackTrace();
            AppState.logException(ex);
            Toast.makeText(MainActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();

            // On an exception the item is reported as unhandled after the toast.
            return false;
        }
    }

    /**
     * Asks for confirmation before starting OrderExportTask. A No answer only closes the dialog.
     */
    public final void confirmExportOrders() {

        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.exportAll_Alert);
            builder.setMessage(R.string.exportAll_confirm);

            builder.setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        OrderExportTask task = new OrderExportTask();
                        // AppState.mainActivity is this activity (set in onCreate), so the export
                        // result arrives in onResult, which then opens tab 1.
                        task.callback = AppState.mainActivity;
                        task.execute();
                        dialog.dismiss();
                    } catch (Exception ex) {
                        // A failure to start the export is logged only; the dialog stays open
                        // because dismiss comes after execute.
                        AppState.logException(ex);
                    }
                }
            });
            //setting negative button
            builder.setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }

            });

            builder.show();


        } catch (Exception e) {
            AppState.logException(e);
            Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();

        }
    }


    /**
     * Signs out of Firebase when auth exists, clears the session in AppState, then closes the
     * activity.
     */
    public final void signOut() {
        if (auth != null) auth.signOut();
        AppState.userSession = null;
        finish();
    }

    /**
     * Yes runs unsubscribeNotifications, which removes the five topic subscriptions and then calls
     * signOut.
     */
    public final void confirmSignOut() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.exit_Alert);
            builder.setMessage(R.string.exit_confirm);

            builder.setPositiveButton(R.string.alert_yes, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    unsubscribeNotifications();
                    dialog.dismiss();
                }
            });
            //setting negative button
            builder.setNegativeButton(R.string.alert_no, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }

            });

            builder.show();


        } catch (Exception ex) {
            ex.printStackTrace();
            AppState.logException(ex);
            Toast.makeText(MainActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();

        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // The back key is consumed and nothing else happens, so back never leaves this screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;//do nothing
        }

        try {
            // Every branch below depends on this fragment. When none is visible it is null, every
            // instanceof test fails, and the key goes to the default handling.
            Fragment currentFrag = getVisibleFragment();
            // F1 and F2 reach showNewOrderDialog (false and true) only while
            // AppState.searchFragment is set. Otherwise the key falls through to the checks below.
            if (currentFrag instanceof SearchItemsFragment) {
                if (keyCode == KeyEvent.KEYCODE_F1) {
                    if (AppState.searchFragment != null) {
                        AppState.searchFragment.showNewOrderDialog(AppState.searchFragment.adapter, false);
                        return super.onKeyDown(keyCode, event);
                    }

                }

                if (keyCode == KeyEvent.KEYCODE_F2) {
                    if (AppState.searchFragment != null) {
                        AppState.searchFragment.showNewOrderDialog(AppState.searchFragment.adapter, true);
                        return super.onKeyDown(keyCode, event);
                    }
                }
            }

            // F3 clears the inputs of whichever supported screen is visible. On the search screen
            // the key is passed on even when AppState.searchFragment is null and nothing was
            // cleared.
            if (keyCode == KeyEvent.KEYCODE_F3) {
                if (currentFrag instanceof B2bTransferFragment) {
                    B2bTransferFragment b2bFragment = (B2bTransferFragment) currentFrag;
                    b2bFragment.clearInputs();
                    return super.onKeyDown(keyCode, event);
                }
                if (currentFrag instanceof PhysicalCountFragment) {
                    PhysicalCountFragment physicalFragment = (PhysicalCountFragment) currentFrag;
                    physicalFragment.resetInputs();
                    return super.onKeyDown(keyCode, event);
                }
                if (currentFrag instanceof PriceCheckerFragment) {
                    PriceCheckerFragment priceCheckerFragment = (PriceCheckerFragment) currentFrag;
                    priceCheckerFragment.clearFields();
                    return super.onKeyDown(keyCode, event);
                }
                if (currentFrag instanceof CustomerOrderFragment) {
                    CustomerOrderFragment customerOrderFragment = (CustomerOrderFragment) currentFrag;
                    customerOrderFragment.clearInputs();
                    return super.onKeyDown(keyCode, event);
                }
                if (currentFrag instanceof SearchItemsFragment) {
                    if (AppState.searchFragment != null) {
                        AppState.searchFragment.clearSearch();
                    }

                    return super.onKeyDown(keyCode, event);
                }
            }

            // On the search screen, up and down move the selection by -1 and +1, and left and
            // right step through barcodes. Each works only while AppState.searchFragment is set.
            if (currentFrag instanceof SearchItemsFragment) {
                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (AppState.searchFragment != null) {
                        AppState.searchFragment.moveSelection(-1);
                        return super.onKeyDown(keyCode, event);
                    }


                }

                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (AppState.searchFragment != null) {
                        AppState.searchFragment.moveSelection(1);
                        return super.onKeyDown(keyCode, event);
                    }

                }


                if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                    if (AppState.searchFragment != null) {
                        AppState.searchFragment.previousBarcode();
                        return super.onKeyDown(keyCode, event);
                    }

                }
                if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                    if (AppState.searchFragment != null) {
                        AppState.searchFragment.nextBarcode();
                        return super.onKeyDown(keyCode, event);
                    }

                }

            }


            // F4 prints a label, but only from the price checker.
            if (keyCode == KeyEvent.KEYCODE_F4) {

                if (currentFrag instanceof PriceCheckerFragment) {
                    PriceCheckerFragment priceCheckerFragment = (PriceCheckerFragment) currentFrag;
                    priceCheckerFragment.printLabel();
                    return super.onKeyDown(keyCode, event);
                }
            }

        } catch (Exception ex) {
            // A failing key handler is logged and shown as a toast, and the key is reported as
            // unhandled.
            ex.printStackTrace();
            AppState.logException(ex);
            Toast.makeText(MainActivity.this, ex.getMessage(), Toast.LENGTH_SHORT).show();
            return false;
        }
        // Keys not handled above, including handled ones that fell through, go to the default
        // handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onResume() {
        try {
            super.onResume();
            // Cancelling here and starting in onStop means the logout countdown runs only while
            // this screen is not visible.
            if (LogoutService.logoutTimer != null) {
                LogoutService.logoutTimer.cancel();
            }
            // Registered on every resume, so network changes reach onNetworkStateChanged while the
            // activity is in front.
            ConnectionApplication.getInstance().setNetworkStateListener(this);

        } catch (Exception ex) {
            ex.printStackTrace();
            AppState.logException(ex);
        }
    }

    @Override
    public void onStop() {
        try {
            super.onStop();
            if (LogoutService.logoutTimer != null) {
                // The timer restarts each time the activity stops, as long as LogoutService has
                // created it.
                LogoutService.logoutTimer.start();
            }


        } catch (Exception ex) {
            ex.printStackTrace();
            AppState.logException(ex);
        }

    }

    @Override
    public void onDestroy() {
        try {
            // Destroying the activity runs the same unsubscribe-then-sign-out path as the sign-out
            // menu.
            unsubscribeNotifications();
            super.onDestroy();
        } catch (Exception ex) {
            ex.printStackTrace();
            AppState.logException(ex);
        }

    }

    /**
     * Removes the five topics that onCreate subscribes to, on a worker thread, then signs out.
     */
    public void unsubscribeNotifications() {
        new AsyncTask<Void, Void, Void>() {

            public Void doInBackground(Void... params) {
                try {
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(AppState.tenantId + AppState.stockSuffix);
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(AppState.tenantId + "_" + AppState.userSession.getUserName().replace('@', '_'));
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(AppState.tenantId + AppState.inventorySyncSuffix);
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(AppState.tenantId + AppState.trxSyncSuffix);
                    FirebaseMessaging.getInstance().unsubscribeFromTopic(AppState.tenantId + AppState.ordersSyncSuffix);

                    // Reached only when all five unsubscribe calls return without throwing. With a
                    // null userSession the second call throws, and signOut is skipped.
                    signOut();
                } catch (Exception e) {
                    e.printStackTrace();
                    AppState.logException(e);
                }
                return null;
            }
        }.execute();

    }

    public void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    /**
     * Counts documents with status NEW on a worker thread, then updates badge position 2 on the UI
     * thread. Zero sets an empty label; three sets "3".
     */
    public void refreshNotificationBadge() {
        new AsyncTask<Void, Void, Void>() {

            public Void doInBackground(Void... params) {
                try {


                    List items = AppState.getDatabase(MainActivity.this.getApplicationContext()).getDocumentsByStatus(NotificationStatus.NEW);
                    if (items != null && items.size() >= 0) {
                        runOnUiThread(new Runnable() {
                            public void run() {

                                if (items.size() == 0) {
                                    bottomNavigation.setNotification("", 2);
                                } else {
                                    bottomNavigation.setNotification(String.valueOf(items.size()), 2);
                                }
                                bottomNavigation.refresh();
                            }
                        });

                    }

                } catch (Exception e) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            Toast.makeText(MainActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                    });

                }

                return null;
            }


        }.execute();


    }

    /**
     * Clears the exported orders of the active machine. onPreExecute shows the shared dialog,
     * doInBackground deletes the orders, and onPostExecute reports, dismisses the dialog and
     * reopens tab 1.
     */
    public class ClearOrdersTask extends AsyncTask<String, Integer, String> {

        /**
         * Holds the message shown in onPostExecute: a success text, or the exception's message.
         */
        String response = "";

        @Override
        public String doInBackground(String... uri) {
            try {

                // Despite the variable name, this is the active machine record. Its code selects
                // which exported orders are cleared.
                ProductRecord user = AppState.getDatabase(MainActivity.this.getApplicationContext()).getActiveMachine(MainActivity.this);
                // With no active machine, the result is an empty message. onPostExecute still
                // toasts it and reopens tab 1.
                if (user == null) return "";

                List<OrderHeader> savedItems = AppState.getDatabase(MainActivity.this.getApplicationContext()).getExportedOrders(user.getCode());
                // Each exported order's uuid is passed to clearTenantData, one at a time. An
                // exception stops the loop, keeps the orders already cleared, and reports the
                // message.
                for (int i = 0; i < savedItems.size(); i++) {
                    String id = savedItems.get(i).getUuid();
                    AppState.getDatabase(MainActivity.this.getApplicationContext()).clearTenantData(id);
                }


                response = "Successfully Cleaned Orders";


            } catch (Exception e) {
                response = e.getMessage();
            }
            return response;
        }


        @SuppressLint("NewApi")
        @Override
        public void onPostExecute(String result) {
            // AppState.mainActivity serves as the toast context; onCreate set it to this activity.
            Toast.makeText(AppState.mainActivity, result, Toast.LENGTH_SHORT).show();

            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // Reopening tab 1 rebuilds the orders fragment, so the cleared orders disappear from
            // view.
            selectTab(1, new Bundle());

        }

        @Override
        public void onPreExecute() {

            progressDialog.setMessage("Cleaning Exported Orders...");
            progressDialog.show();
            // The dialog cannot be dismissed by back or an outside touch. It stays up until
            // onPostExecute closes it.
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);

        }
    }


}
