/*
 * Checks sign-in: a good account reaches the main screen with its session, while empty fields, a
 * wrong password or an inactive machine keep the user on the sign-in screen. tryToSignIn builds a
 * new sign-in screen for each attempt, types the credentials, taps the button and waits for the
 * progress dialog to close. The failure cases check the latest toast and that no screen was
 * started.
 */
package com.quavero.stockmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import app.order.AppState;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Rule
    public StandIn standIn = new StandIn();

    @Test
    public void signInOpensTheMainScreenWithTheSession() {
        StandIn.networkUp();
        MainActivity main = standIn.signIn();
        assertNotNull(main);
        // A successful sign-in sets the tenant and the session user, and shows "Active".
        assertEquals("T-100", AppState.tenantId);
        assertEquals("manager@demo.example", AppState.userSession.getUserName());
        assertTrue(ShadowToast.showedToast("Active"));
    }

    /** Types the credentials on a new sign-in screen, taps the button and waits for the answer. */
    private static LoginActivity tryToSignIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        // The wait ends as soon as the dialog isn't showing, which also covers checks that fail
        // before it opens.
        StandIn.waitFor(() -> !login.progressDialog.isShowing());
        return login;
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldStaysOnTheSignInScreen() {
        StandIn.networkUp();
        LoginActivity login = tryToSignIn("", "stock-2026");
        assertEquals("Enter email address!", ShadowToast.getTextOfLatestToast());
        tryToSignIn("manager@demo.example", "");
        assertEquals("Enter password!", ShadowToast.getTextOfLatestToast());
        login = tryToSignIn("manager@demo.example", "wrong");
        assertEquals("The password is not valid.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused sign-in leaves no session behind.
        assertNull(AppState.userSession);
    }

    @Test
    public void aMachineThatIsNotActiveStaysOnTheSignInScreen() {
        StandIn.networkUp();
        // Setting the tenant's activation to "New" makes sign-in stop with "Activation Requested".
        standIn.server.data.activation.put("T-100", "New");
        LoginActivity login = tryToSignIn("manager@demo.example", "stock-2026");
        assertEquals("Activation Requested", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // Status 2 on the first machine record makes sign-in report the device as disabled.
        standIn.server.machines.values().iterator().next().Status = 2;
        login = tryToSignIn("manager@demo.example", "stock-2026");
        assertEquals("Device is disabled. Contact your Administrator", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
