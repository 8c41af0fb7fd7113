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
        assertEquals("T-100", AppState.currentUser);
        assertEquals("manager@demo.example", AppState.userSession.getUserName());
        assertTrue(ShadowToast.showedToast("Active"));
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldStaysOnTheSignInScreen() {
        StandIn.networkUp();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        EditText email = login.findViewById(R.id.email);
        EditText password = login.findViewById(R.id.password);

        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Enter email address!", ShadowToast.getTextOfLatestToast());
        email.setText("manager@demo.example");
        login.findViewById(R.id.btn_login).performClick();
        assertEquals("Enter password!", ShadowToast.getTextOfLatestToast());

        password.setText("wrong");
        login.findViewById(R.id.btn_login).performClick();
        StandIn.waitFor(() -> !login.progressDialog.isShowing());
        assertEquals("The password is not valid.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(AppState.userSession);
    }
}
