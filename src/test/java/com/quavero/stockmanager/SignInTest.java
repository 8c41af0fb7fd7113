package com.quavero.stockmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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
    }
}
