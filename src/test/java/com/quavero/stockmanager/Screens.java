package com.quavero.stockmanager;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.quavero.stockmanager.roomdb.entities.Inventory;

import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import app.order.AppState;

/** What the order-screen tests do as a user: dialogs, branch pickers, keys, and stock on the device. */
final class Screens {
    private Screens() {
    }

    /** Signs in online and waits for the branch lists the order screens pick from. */
    static MainActivity signIn(StandIn standIn) {
        StandIn.networkUp();
        MainActivity main = standIn.signIn();
        StandIn.waitFor(() -> AppState.branchModels != null && AppState.branchModels.size() == 3);
        return main;
    }

    /** The latest shown dialog that holds the given view (progress dialogs aside). */
    static Dialog dialogWith(int viewId) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).findViewById(viewId) != null) {
                return shown.get(i);
            }
        }
        throw new AssertionError("no dialog shows view " + viewId);
    }

    /** Ticks the named branches in the open branch picker and presses Done. */
    static void pick(MainActivity main, String... names) {
        StandIn.idle();
        AlertDialog picker = (AlertDialog) ((DialogFragment) main.getSupportFragmentManager()
                .findFragmentByTag("multiSelectDialog")).getDialog();
        ListView list = picker.getListView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (Arrays.asList(names).contains(list.getAdapter().getItem(i).toString())) {
                list.performItemClick(null, i, i);
            }
        }
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.idle();
    }

    /** Taps a control panel tile, picks the branch in its dialog and confirms it. */
    static void openFromPanel(MainActivity main, int tile, int pickerButton, String branch) {
        main.findViewById(tile).performClick();
        Dialog dialog = dialogWith(pickerButton);
        dialog.findViewById(pickerButton).performClick();
        pick(main, branch);
        dialog.findViewById(R.id.btn_yes).performClick();
        StandIn.idle();
    }

    static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    static String text(Dialog dialog, int id) {
        return ((EditText) dialog.findViewById(id)).getText().toString();
    }

    /** The user leaves the screen for the control panel tab; the screen is gone at once. */
    static void leave(MainActivity main) {
        main.selectTab(0, new Bundle());
        main.getSupportFragmentManager().executePendingTransactions();
    }

    /** The Back key pressed on a dialog. */
    static void back(Dialog dialog) {
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        StandIn.idle();
    }

    /** A hardware key pressed on the main screen. */
    static void key(MainActivity main, int keyCode) {
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        StandIn.idle();
    }

    /** Stock rows of one item on this device, one per branch, as the products sync stores them. */
    static void stock(String barcode, String name, double price, String currency, String... branches) {
        List<Inventory> rows = new ArrayList<>();
        for (int i = 0; i < branches.length; i++) {
            rows.add(new Inventory("S-" + barcode + "-" + i, barcode, branches[i], name, price, 40, 10, 30 - i,
                    price * 0.8, 0, "T-100", new Date(1767225600000L + i * 60000L), "u-manager", true, currency));
        }
        StandIn.inBackground(() -> {
            AppState.getDatabase(AppState.mainActivity).updateInventory(rows);
            return null;
        });
    }
}
