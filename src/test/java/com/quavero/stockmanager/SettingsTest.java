/*
 * Checks the settings screen reached from the control panel: sync-date summaries, flushing
 * products, refusing a flush while an order collects, and assigning and clearing branches.
 * openSettings signs in, fast-loads the products, opens the screen through its started intent and
 * waits until both sync-date summaries have filled in. It must run first in each test, since it
 * sets the settings fragment the helpers read. summary reads a preference's summary as text, and
 * flushProducts clicks the products date and confirms the dialog that follows.
 */
package com.quavero.stockmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.data.OrderStatus;
import app.order.AppState;

/** The settings screen, opened from the control panel after signing in. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public StandIn standIn = new StandIn();

    private StockSettingsActivity.SettingsFragment settings;

    /** Signs in, fast-loads the products from the control panel and opens the settings from it. */
    private void openSettings() {
        StandIn.networkUp();
        MainActivity main = standIn.signIn();
        StandIn.fastLoad(main);
        main.findViewById(R.id.settings).performClick();
        // The control panel starts settings for a result, so the intent is taken from that queue.
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(StockSettingsActivity.class.getName(), intent.getComponent().getClassName());
        StockSettingsActivity activity = Robolectric.buildActivity(StockSettingsActivity.class, intent).setup().get();
        settings = (StockSettingsActivity.SettingsFragment) activity.getSupportFragmentManager().findFragmentById(R.id.settings);
        // The sync dates are filled in asynchronously, so later assertions would race without this
        // wait.
        StandIn.waitFor(() -> !summary("last_Sync_Products_Date").isEmpty() && !summary("last_Sync_RefBarcode_Date").isEmpty());
    }

    private String summary(String key) {
        CharSequence summary = settings.findPreference(key).getSummary();
        // A preference with no summary reads as "", which the wait in openSettings treats as not
        // yet loaded.
        return summary == null ? "" : summary.toString();
    }

    private void flushProducts() {
        settings.findPreference("last_Sync_Products_Date").performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void showsTheSyncDatesAndFlushesTheProducts() {
        openSettings();
        // The newest product and reference barcode dates of the stand-in's data file.
        assertEquals("05-11-2026 09:00:00", summary("last_Sync_Products_Date"));
        assertEquals("03-11-2026 09:00:00", summary("last_Sync_RefBarcode_Date"));
        // The device id and the app version also appear as summaries.
        assertEquals("9774d56d682e549c", summary("IMEI_SETTINGS_VAL"));
        assertEquals("v.4.3.0 (94)", summary("APP_VERSION_SETTINGS_VAL"));

        flushProducts();
        // After a flush the products date reads "No data exists", and the tenant's inventory table
        // is empty.
        StandIn.waitFor(() -> summary("last_Sync_Products_Date").equals("No data exists"));
        assertTrue(StandIn.inBackground(() -> AppState.getDatabase(settings.getContext()).db.inventoryDao().getInventoryByTenant("T-100")).isEmpty());
    }

    @Test
    public void aFlushIsRefusedWhileAnOrderCollects() {
        openSettings();
        String date = summary("last_Sync_Products_Date");
        // An order in Collecting status makes the flush refuse with a toast and keeps the products
        // date unchanged.
        StandIn.collectOrder(OrderStatus.Collecting);
        flushProducts();
        StandIn.waitFor(() -> "Orders still collecting! Unable to flush.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(date, summary("last_Sync_Products_Date"));
    }

    @Test
    public void assignsAndClearsBranches() {
        openSettings();
        ListPreference branch = settings.findPreference("ASSIGNED_BRANCH_SETTINGS_VAL");
        branch.performClick();
        // Entry 2 of the branch list is Harbour.
        assertEquals("Harbour", branch.getEntries()[2].toString());
        // What the list's dialog does when the user picks an entry.
        branch.callChangeListener("B-02");
        StandIn.waitFor(() -> "Harbour".equals(summary("ASSIGNED_BRANCH_SETTINGS_VAL")));
        // The pick sets both the current branch's code and the active machine's tag.
        assertEquals("B-02", AppState.currentBranch.getCode());
        assertEquals("B-02", AppState.activeMachine.getTag());

        Preference clear = settings.findPreference("CLEAR_BRANCHES");
        clear.performClick();
        // Clearing empties both the in-memory branch list and the tenant's branch table.
        StandIn.waitFor(() -> "Branches successfully cleared".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(AppState.branches.isEmpty());
        assertTrue(StandIn.inBackground(() -> AppState.getDatabase(settings.getContext()).db.branchDao().findAllByUser("T-100")).isEmpty());
    }
}
