/*
 * Checks three ways the app ends up logged out against a CloudStub server: the user's logout from
 * the profile screen, a session the server has expired, and a time fence set by policy, the last
 * two found when the app returns from the background and the PIN is entered. loggedOutWith is the
 * shared check for the forced cases: the login screen follows, an alert with the given reason and
 * the cannot_continue title shows, and the client no longer reports a login.
 */
package com.telvobex.mobility.v2.view.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.telvobex.mobility.AppDriver;
import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.view.LoginScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.CloudStub;

/** Logouts: from the profile screen; forced when the server ends the session (or blocks or wipes the device: the same branch), or by the time fence. */
@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Before
    public void startProcess() {
        AppDriver.newProcess();
    }

    /** The login screen the app lands on, showing the reason it was given. */
    static void loggedOutWith(Activity from, int reason) throws Exception {
        // The login screen must be the next activity started from the given screen, waited for up
        // to the limit 30000.
        Activity login = AppDriver.next(from, 30000);
        assertTrue(String.valueOf(login), login instanceof LoginScreen);
        // The alert is found by its message, the reason's text, so a logout for another reason
        // fails here.
        android.app.AlertDialog dialog = AppDriver.alert(login.getString(reason), 5000);
        assertEquals(login.getString(R.string.cannot_continue), String.valueOf(shadowOf(dialog).getTitle()));
        assertFalse(VZAppContext.getInstance().getClient().userDidLogin());
    }

    @Test
    public void logoutFromTheProfileScreenEndsTheSession() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            Activity vault = AppDriver.signIn(server, "alice", "alice-pass", "1234");
            Activity settings = AppDriver.settings(vault);
            AppDriver.logOut(settings);
            Activity login = AppDriver.next(settings, 30000);
            assertTrue(String.valueOf(login), login instanceof LoginScreen);
            assertFalse(VZAppContext.getInstance().getClient().userDidLogin());
            // The server must also have dropped the device's session, not only the app.
            assertNull("the server still holds the session", server.lastDeviceId("alice"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void endedSessionLogsOutOnReturn() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            Activity vault = AppDriver.signIn(server, "alice", "alice-pass", "1234");
            // Expired while the app is open, so the app learns of it only on the return and PIN
            // entry below.
            server.expireSessions("alice");
            AppDriver.backgroundAndReturn(vault);
            AppDriver.enterPin("1234");
            loggedOutWith(vault, R.string.error_blocked);
        } finally {
            server.stop();
        }
    }

    @Test
    public void timeFenceWipesAfterTooLongOutOfTouchWithTheServer() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            // Set before sign-in so the policy is in force from the start; the absence below then
            // lasts 7000, which the test expects to trip the fence.
            server.setPolicy("alice", "awips", 6);
            Activity vault = AppDriver.signIn(server, "alice", "alice-pass", "1234");
            AppDriver.backgroundAndReturn(vault, 7000);
            AppDriver.enterPin("1234");
            loggedOutWith(vault, R.string.error_time_fence_wipe);
        } finally {
            server.stop();
        }
    }
}
