/*
 * Drives the login screen against CloudStub servers. It covers plain sign-in, and the
 * wrong-password and required-password-change errors. It also covers domain names that the stub
 * resolves to one or more addresses, the fallback when that lookup fails, and whether the server
 * accepts a language picked on the login screen. Most tests go through AppDriver.loginScreen,
 * login and setPin and count sign-in as done when a TelvobexBaseActivity opens. Stored results are
 * read from the VZAppContext client, for instance through user(). chooseGerman and
 * languageNotAgreed are the steps the language tests share, and every server is stopped in a
 * finally block.
 */
package com.telvobex.mobility.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telvobex.mobility.AppDriver;
import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.v2.client.model.User;
import com.telvobex.mobility.v2.view.material.TelvobexBaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.Locale;

import stubserver.CloudStub;

/** Sign-in jobs against the cloud server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    @Before
    public void startProcess() {
        AppDriver.newProcess();
    }

    /**
     * Reads the user from the app-wide client, so it gives the values of the sign-in completed
     * earlier in the same test.
     */
    static User user() {
        return VZAppContext.getInstance().getClient().getUser();
    }

    @Test
    public void signInWithServerAddressSetsPinAndOpensTheVault() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            Activity vault = AppDriver.signIn(server, "alice", "alice-pass", "1234");
            assertNotNull(vault);
            // The activity's string form is the assertion message, so a failure names the screen
            // that actually opened.
            assertTrue(String.valueOf(vault), vault instanceof TelvobexBaseActivity);
        } finally {
            server.stop();
        }
    }

    @Test
    public void wrongPasswordShowsAuthenticationFailedWithTheServersReason() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            Activity login = AppDriver.loginScreen(null);
            AppDriver.login(login, "alice", "not-her-password", server.baseUrl());
            // Waits up to 30 s for an alert carrying the server's text, then checks the title and
            // button against the app's own strings.
            AlertDialog dialog = AppDriver.alert("Invalid user name or password", 30000);
            assertEquals(login.getString(R.string.error_authentication_failed), String.valueOf(shadowOf(dialog).getTitle()));
            assertEquals(login.getString(R.string.reenter), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void signInWithDomainNameTriesEachLookedUpAddressInTurn() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            int closedPort;
            // Port 0 lets the system pick a free port, and the socket closes at once, so nothing
            // listens there and connecting to it is refused.
            try (ServerSocket socket = new ServerSocket(0)) {
                closedPort = socket.getLocalPort();
            }
            // The lookup returns the dead address first and the live server second, so sign-in
            // succeeds only by moving on to the next address.
            server.setDomain("vault.example", "http://127.0.0.1:" + closedPort, server.baseUrl());
            Activity login = AppDriver.loginScreen(null);
            AppDriver.login(login, "alice", "alice-pass", "vault.example");
            Activity vault = AppDriver.setPin(login, "1234");
            assertTrue(String.valueOf(vault), vault instanceof TelvobexBaseActivity);
            // The address that worked is stored as the server IP, while the domain is kept
            // separately with an https scheme and a trailing slash.
            assertEquals(server.baseUrl(), user().getServerIp());
            assertEquals("https://vault.example/", user().getDomainName());
        } finally {
            server.stop();
        }
    }

    /** The server gone and each looked-up address unreachable: opening a folder ends with a message. */
    @Test
    public void unreachableServerAndAddressesEndInAMessage() throws Exception {
        CloudStub lookup = AppDriver.server();
        // A second stub, seeded from seed.json, is the real target, so it can be stopped while the
        // lookup stub keeps answering.
        CloudStub server = CloudStub.start(0, Paths.get("stubs/server/seed.json"));
        try {
            lookup.setDomain("vault.example", server.baseUrl());
            Activity login = AppDriver.loginScreen(null);
            AppDriver.login(login, "alice", "alice-pass", "vault.example");
            TelvobexBaseActivity<?> vault = (TelvobexBaseActivity<?>) AppDriver.setPin(login, "1234");
            // Waiting for the Alice Laptop row makes sure the vault has loaded from the server
            // before the server is stopped.
            AppDriver.row(vault, "Alice Laptop");
            server.stop();
            // The lookup still points at the stopped server, so both the remembered address and
            // the fresh lookup fail.
            lookup.setDomain("vault.example", server.baseUrl());
            AppDriver.browse(vault, "Alice Laptop");
            AppDriver.alert("Connection refused", 20000);
        } finally {
            // Stopping here as well covers failures that happen before the server is stopped
            // mid-test.
            server.stop();
            lookup.stop();
        }
    }

    @Test
    public void failedDomainLookupFallsBackToTheDomainItself() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            // No domain was registered for this address, so the lookup fails and the typed address
            // itself is used.
            String address = "http://localhost:" + server.port();
            Activity login = AppDriver.loginScreen(null);
            AppDriver.login(login, "alice", "alice-pass", address);
            Activity vault = AppDriver.setPin(login, "1234");
            assertTrue(String.valueOf(vault), vault instanceof TelvobexBaseActivity);
            // The stored server IP is the typed address with a trailing slash added.
            assertEquals(address + "/", user().getServerIp());
        } finally {
            server.stop();
        }
    }

    /** Fills the form, picks Deutsch (the screen restarts in German with what was typed) and returns the new screen. */
    static Activity chooseGerman(CloudStub server) throws Exception {
        Activity login = AppDriver.loginScreen(null);
        ((EditText) login.findViewById(R.id.textUsername)).setText("alice");
        ((EditText) login.findViewById(R.id.textPasswd)).setText("alice-pass");
        ((EditText) login.findViewById(R.id.textUrl)).setText(server.baseUrl());
        // Choosing German makes the login screen start again in that locale, and next waits up to
        // 10 s for the new instance.
        AppDriver.languageRow(login, Locale.GERMANY).performClick();
        Activity again = AppDriver.next(login, 10000);
        assertTrue(String.valueOf(again), again instanceof LoginScreen);
        // The old screen finishing shows that it was replaced by the new one rather than covered
        // by it.
        assertTrue(login.isFinishing());
        // The user name and the server URL typed before the language change are carried into the
        // new screen.
        assertEquals("alice", ((EditText) again.findViewById(R.id.textUsername)).getText().toString());
        assertEquals(server.baseUrl(), ((EditText) again.findViewById(R.id.textUrl)).getText().toString());
        // Both the configuration locale and the translated texts are checked, so resources really
        // load in German.
        assertEquals(Locale.GERMANY, again.getResources().getConfiguration().getLocales().get(0));
        assertEquals("Anmelden", ((Button) again.findViewById(R.id.buttonLogin)).getText().toString());
        assertEquals("Passwort", String.valueOf(((EditText) again.findViewById(R.id.textPasswd)).getHint()));
        assertEquals("Telvobex ist verfügbar auf:", ((TextView) again.findViewById(R.id.textTelvobexAvailable)).getText().toString());
        return again;
    }

    @Test
    public void languageChosenOnTheLoginScreenIsAgreedWithTheServer() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            Activity login = chooseGerman(server);
            login.findViewById(R.id.buttonLogin).performClick();
            Activity vault = AppDriver.setPin(login, "1234");
            assertTrue(String.valueOf(vault), vault instanceof TelvobexBaseActivity);
            // The selected locale is still German after sign-in, which shows the server accepted
            // it.
            assertEquals(Locale.GERMANY, VZAppContext.getInstance().getClient().getVZSettings().getUserSelectedLocale());
        } finally {
            server.stop();
        }
    }

    /** German, which this server does not list: the dialog's Continue signs in in the product default. */
    static void languageNotAgreed(CloudStub server, int message) throws Exception {
        // de_DE is removed from the server's list before the form is filled, so the choice is
        // rejected only when Login is pressed.
        server.removeLocale("de_DE");
        Activity login = chooseGerman(server);
        login.findViewById(R.id.buttonLogin).performClick();
        // The caller passes the expected message, which differs between the two language tests,
        // while the Continue button is the same.
        Button continueButton = AppDriver.alert(login.getString(message), 30000).getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(login.getString(R.string.continuee), continueButton.getText().toString());
        continueButton.performClick();
        Activity vault = AppDriver.setPin(login, "1234");
        assertTrue(String.valueOf(vault), vault instanceof TelvobexBaseActivity);
        // After Continue, the settings hold LocaleManager.mProductDefault instead of German.
        assertEquals(LocaleManager.mProductDefault, VZAppContext.getInstance().getClient().getVZSettings().getUserSelectedLocale());
    }

    @Test
    public void languageTheServerDoesNotListAsksToContinueInTheDefault() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            languageNotAgreed(server, R.string.error_language_unsupported);
        } finally {
            server.stop();
        }
    }

    @Test
    public void languageOnAVersion1ServerAsksToContinueInTheDefault() throws Exception {
        // server(1) starts the stub that the test name calls a version 1 server, and the same flow
        // then expects the legacy message.
        CloudStub server = AppDriver.server(1);
        try {
            languageNotAgreed(server, R.string.error_legacy_client_language_unsupported);
        } finally {
            server.stop();
        }
    }

    @Test
    public void requiredPasswordChangeShowsTheServersText() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            Activity login = AppDriver.loginScreen(null);
            AppDriver.login(login, "carol", "carol-pass", server.baseUrl());
            AlertDialog dialog = AppDriver.alert("Password change required", 30000);
            // The alert's title is the generic error string while its text comes from the server.
            assertEquals(login.getString(R.string.error), String.valueOf(shadowOf(dialog).getTitle()));
            // The login layout stays visible, so the user is left on the login screen and the PIN
            // step is not reached.
            assertEquals(View.VISIBLE, login.findViewById(R.id.login_layout).getVisibility());
        } finally {
            server.stop();
        }
    }
}
