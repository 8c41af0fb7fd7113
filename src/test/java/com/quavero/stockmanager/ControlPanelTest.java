/*
 * Checks tab 0 of the main screen through its widgets. Each test signs in through the StandIn rule
 * and waits for the branch list to load, and may then set AppState.currentBranch and reselect tab
 * 0 to show the panel for that assigned branch. Tiles are clicked to open their dialog, whose yes
 * button is pressed with fields missing to read the Snackbar message, then with a branch picked to
 * check which fragment replaces the panel and what arguments it got.
 */
package com.quavero.stockmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import app.order.AppState;
import app.order.B2bTransferFragment;
import app.order.ControlPanelFragment;
import app.order.CustomerOrderFragment;
import app.order.PhysicalCountFragment;
import app.order.PriceCheckerFragment;
import app.order.SearchItemsFragment;

/** Tab 0 of the main screen: the header, the tiles a user's claims show, and where each tile leads. */
@RunWith(RobolectricTestRunner.class)
public class ControlPanelTest {
    @Rule
    public StandIn standIn = new StandIn();
    private MainActivity main;

    /** Signs in and waits for tab 0 and the branch lists. */
    private ControlPanelFragment panel(String email, String password) {
        // Network marked up before sign-in; the wait ends only after the toast for all 3 branches
        // and once tab 0 is on screen.
        StandIn.networkUp();
        main = standIn.signIn(email, password);
        StandIn.waitFor(() -> ShadowToast.showedToast("Successfuly loaded all branches with count 3 and network status Connected")
                && screen() instanceof ControlPanelFragment);
        return (ControlPanelFragment) screen();
    }

    private ControlPanelFragment panel() {
        return panel("manager@demo.example", "stock-2026");
    }

    /** The machine assigned to a branch, as MainActivity loads it from the machine's record; tab 0 shown anew. */
    private ControlPanelFragment assign(String branchCode) {
        // Null leaves the machine without a branch, which the warehouse tile needs.
        AppState.currentBranch = AppState.findBranchByCode(branchCode);
        // Reselecting tab 0 builds a new panel that reads the branch set above.
        main.selectTab(0, new Bundle());
        StandIn.idle();
        return (ControlPanelFragment) screen();
    }

    private Fragment screen() {
        return main.getSupportFragmentManager().findFragmentById(R.id.fragmentLayout);
    }

    private Dialog open(View tile) {
        tile.performClick();
        StandIn.idle();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * Presses the dialog's yes button and returns the Snackbar it shows, if any, after letting it time out:
     * a Snackbar still current when the next one shows (in this test or the next) can leave that one unshown.
     */
    private String yes(Dialog dialog) {
        // Idles one second so the Snackbar is up to be read, then three more so it times out and
        // cannot hide the next one.
        dialog.findViewById(R.id.btn_yes).performClick();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        TextView bar = main.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        String text = bar == null ? null : bar.getText().toString();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        return text;
    }

    private String arg(String key) {
        return screen().getArguments().getString(key);
    }

    @Test
    public void headerAndEveryTileForTheManager() {
        ControlPanelFragment panel = panel();
        assertEquals("User: manager@demo.example", panel.loggedInUser.getText().toString());
        // The assigned-branch line stays hidden until a branch is assigned.
        assertEquals(View.GONE, panel.assignedBranch.getVisibility());
        for (View tile : tiles(panel)) {
            assertEquals(View.VISIBLE, tile.getVisibility());
        }
        panel = assign("B-02");
        assertEquals("Assigned Branch: Harbour", panel.assignedBranch.getText().toString());
        assertEquals(View.VISIBLE, panel.assignedBranch.getVisibility());
    }

    @Test
    public void aClerkSeesOnlyTheTilesOfTheirClaims() {
        ControlPanelFragment panel = panel("clerk@demo.example", "count-only");
        View[] tiles = tiles(panel);
        for (int i = 0; i < tiles.length; i++) {
            // Positions 3 and 4 in tiles() are the physical count and price tiles, the only ones
            // the clerk's claims show.
            assertEquals(i == 3 || i == 4 ? View.VISIBLE : View.GONE, tiles[i].getVisibility());
        }
    }

    /**
     * Order matters: aClerkSeesOnlyTheTilesOfTheirClaims checks tiles by position.
     */
    private static View[] tiles(ControlPanelFragment panel) {
        return new View[]{panel.wareHouseControlLayout, panel.b2bLayout, panel.b2allLayout, panel.physicalLayout,
                panel.priceLayout, panel.customerOrderLayout, panel.settingsLayout, panel.fastLoadLayout};
    }

    @Test
    public void customerOrderNeedsANameAndABranch() {
        Dialog dialog = open(panel().customerOrder);
        // The name is checked before the branch, so an empty dialog reports the name first.
        assertEquals("Please Enter File Name", yes(dialog));
        ((EditText) dialog.findViewById(R.id.customerName)).setText("ACME Ltd");
        assertEquals("Please Select a Branch", yes(dialog));
        dialog.findViewById(R.id.select_From_Branch).performClick();
        Screens.pick(main, "Harbour");
        yes(dialog);
        assertTrue(screen() instanceof CustomerOrderFragment);
        assertEquals("Harbour", arg("fromBranch"));
        assertEquals("B-02", arg("fromBranchId"));
        assertEquals("ACME Ltd", arg("customerName"));
        // Choosing a branch opens the order screen with name and branch as arguments and closes
        // the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void b2bTransferIsForStoresBetweenTwoBranches() {
        panel();
        open(assign("B-HQ").transferB2b);
        // Head Office is of type HQ, so the tile shows a toast instead of a dialog.
        assertEquals("Your Machine is Assigned to Head Office and type HQ", ShadowToast.getTextOfLatestToast());

        Dialog dialog = open(assign("B-01").transferB2b);
        EditText from = dialog.findViewById(R.id.fromBranch);
        // From-branch is filled with the assigned branch and its picker disabled, leaving only the
        // destination to choose.
        assertEquals("Downtown", from.getText().toString());
        assertFalse(dialog.findViewById(R.id.select_From_Branch).isEnabled());
        assertEquals("Please Select To Branch", yes(dialog));
        dialog.findViewById(R.id.select_To_Branch).performClick();
        Screens.pick(main, "Downtown");
        // Picking the assigned branch as destination is refused before a different one is
        // accepted.
        assertEquals("Please Select Different Branches", yes(dialog));
        dialog.findViewById(R.id.select_To_Branch).performClick();
        Screens.pick(main, "Harbour");
        yes(dialog);
        assertTrue(screen() instanceof B2bTransferFragment);
        assertEquals("Downtown", arg("fromBranch"));
        assertEquals("B-01", arg("fromBranchId"));
        assertEquals("Harbour", arg("toBranch"));
        assertEquals("B-02", arg("toBranchId"));
    }

    @Test
    public void b2allOnAStoreOpensTheItemSearchForIt() {
        panel();
        assign("B-02").transferB2All.performClick();
        StandIn.idle();
        assertTrue(screen() instanceof SearchItemsFragment);
        // The search screen is also kept in AppState.searchFragment.
        assertSame(AppState.searchFragment, screen());
        assertEquals("B2ALL", arg("orderType"));
        assertEquals("Harbour", arg("fromBranch"));
        assertEquals("B-02", arg("fromBranchId"));
    }

    @Test
    public void warehouseControlIsForHeadquarters() {
        panel();
        open(assign("B-01").warehouseCtrl);
        assertEquals("Your Machine is Assigned to Downtown and type STORE", ShadowToast.getTextOfLatestToast());

        // Assigned to a store the tile is refused; with no branch the warehouse dialog opens.
        Dialog dialog = open(assign(null).warehouseCtrl);
        assertEquals("Please Select WareHouse", yes(dialog));
        dialog.findViewById(R.id.select_From_HQ).performClick();
        Screens.pick(main, "Head Office");
        yes(dialog);
        assertTrue(screen() instanceof SearchItemsFragment);
        assertEquals("WareHouse", arg("orderType"));
        assertEquals("Head Office", arg("fromBranch"));
        assertEquals("B-HQ", arg("fromBranchId"));
    }

    @Test
    public void physicalCountNeedsABranch() {
        Dialog dialog = open(panel().physicalCount);
        assertEquals("Please Select Branch", yes(dialog));
        dialog.findViewById(R.id.btn_physical_branch).performClick();
        Screens.pick(main, "Head Office");
        yes(dialog);
        assertTrue(screen() instanceof PhysicalCountFragment);
        assertEquals("Head Office", arg("fromBranch"));
        assertEquals("B-HQ", arg("fromBranchId"));
        // Title joins the count type and branch name with underscores.
        assertEquals("Physical_Count_Head Office", main.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void priceCheckerOpensForTheAssignedBranch() {
        panel("clerk@demo.example", "count-only");
        // A clerk assigned to Downtown opens the price checker with that branch's name.
        assign("B-01").priceChecker.performClick();
        StandIn.idle();
        assertTrue(screen() instanceof PriceCheckerFragment);
        assertEquals("Downtown", arg("branchName"));
    }

    @Test
    public void settingsOpenForResultAndTab0ReturnsAfterwards() {
        ControlPanelFragment panel = panel();
        panel.settings.performClick();
        Intent started = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(StockSettingsActivity.class.getName(), started.getComponent().getClassName());
        // An OK result brings back a new tab 0 panel, not the one shown before settings opened.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, new Intent());
        StandIn.idle();
        assertTrue(screen() instanceof ControlPanelFragment);
        assertNotSame(panel, screen());
    }
}
