package com.quavero.stockmanager.Services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import androidx.preference.PreferenceManager;

import com.google.firebase.auth.FirebaseAuth;
import com.quavero.stockmanager.MainActivity;
import com.quavero.stockmanager.StandIn;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import app.order.AppState;

/** The products client as the app calls it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServiceLibTest {
    @Rule
    public StandIn standIn = new StandIn();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // What LoginActivity leaves: the Firebase user.
        FirebaseAuth.getInstance().signInWithEmailAndPassword("manager@demo.example", "stock-2026");
        // The products client reads its preferences through the main screen.
        AppState.mainActivity = Robolectric.buildActivity(MainActivity.class).get();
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

    @Test
    public void aRefusedBranchListAnswersFalse() {
        // A stored token the stock API no longer accepts: it answers 401 with no body.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("token", "expired").commit();
        assertFalse(StandIn.inBackground(() -> AppState.getServiceLib(app).AddBranchList(new ArrayList<>())));
    }

    /** The message the client's failure carries; the client blocks on execute(), so the app calls it off the main thread. */
    private static String refusal(Callable<?> call) {
        try {
            StandIn.inBackground(call);
        } catch (RuntimeException e) {
            return e.getMessage();
        }
        throw new AssertionError("no exception");
    }
}
