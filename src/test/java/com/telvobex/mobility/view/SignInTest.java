package com.telvobex.mobility.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import com.telvobex.mobility.AppDriver;
import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.v2.client.database.VZDatabaseHelper;
import com.telvobex.mobility.v2.client.model.User;
import com.telvobex.mobility.v2.client.model.VZTimestamp;
import com.telvobex.mobility.v2.utility.VZCacheManager;
import com.telvobex.mobility.v2.view.VZNotificationBuilder;
import com.telvobex.mobility.v2.view.VZUIPolicyManager;
import com.telvobex.mobility.v2.view.material.TelvobexBaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.net.ServerSocket;
import java.nio.file.Paths;
import java.util.Locale;

import stubserver.CloudStub;

/** Sign-in jobs (issue 5) against the cloud server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

    /**
     * What a new process starts with: Robolectric keeps static fields from one test to the next, so
     * the singletons that hold the client, its database and its settings are shut down and dropped.
     * The stored data (database and key files) stays, as it does when a process ends.
     */
    public static void newProcess() {
        if (VZAppContext.instance != null) {
            VZAppContext.getInstance().shutdown();
            VZAppContext.instance = null;
        }
        if (VZDatabaseHelper.instance != null) {
            VZDatabaseHelper.instance.close();
            VZDatabaseHelper.instance = null;
        }
        com.telvobex.mobility.v2.client.TelvobexClientImpl.instance = null;
        com.telvobex.mobility.v1.client.TelvobexClientImpl.instance = null;
        ReflectionHelpers.setStaticField(VZTimestamp.class, "instance", null);
        VZCacheManager.instance = null;
        VZUIPolicyManager.instance = null;
        VZNotificationBuilder.instance = null;
    }

    @Before
    public void startProcess() {
        newProcess();
    }

    /**
     * From the launcher to the login screen. The splash screen is then paused, as the login screen
     * covering it pauses it on a device: its init receiver goes, so a later start of the app
     * gets one login screen.
     */
    public static Activity loginScreen() throws Exception {
        Activity splash = AppDriver.launch(null);
        Activity login = AppDriver.next(splash, 30000);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(splash);
        return login;
    }

    /** From the launcher to the vault: signs in and sets the PIN. */
    public static Activity signIn(CloudStub server, String user, String password, String pin) throws Exception {
        Activity login = loginScreen();
        AppDriver.login(login, user, password, server.baseUrl());
        return setPin(login, pin);
    }

    /** Waits for a showing alert dialog with this message and returns it; a failure lists the dialogs shown. */
    public static AlertDialog alert(String message, long timeoutMs) throws InterruptedException {
        AppDriver.waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
        }, timeoutMs);
        StringBuilder shown = new StringBuilder();
        for (Dialog each : ShadowDialog.getShownDialogs()) {
            shown.append(each instanceof AlertDialog ? shadowOf((AlertDialog) each).getMessage() : each).append('\n');
        }
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(shown.toString(), message, d == null ? null : String.valueOf(shadowOf(d).getMessage()));
        return d;
    }

    /** Sets the PIN (entered twice) and returns the screen the app opens next. */
    public static Activity setPin(Activity current, String pin) throws Exception {
        AppDriver.enterPin(pin);
        AppDriver.enterPin(pin);
        return AppDriver.next(current, 30000);
    }

    static User user() {
        return VZAppContext.getInstance().getClient().getUser();
    }

    @Test
    public void signInWithServerAddressSetsPinAndOpensTheVault() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            Activity vault = AppDriver.signIn(server, "alice", "alice-pass", "1234");
            assertNotNull(vault);
            assertTrue(String.valueOf(vault), vault instanceof TelvobexBaseActivity);
        } finally {
            server.stop();
        }
    }

    @Test
    public void wrongPasswordShowsAuthenticationFailedWithTheServersReason() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            Activity login = loginScreen();
            AppDriver.login(login, "alice", "not-her-password", server.baseUrl());
            AlertDialog dialog = alert("Invalid user name or password", 30000);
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
            try (ServerSocket socket = new ServerSocket(0)) {
                closedPort = socket.getLocalPort();
            }
            server.setDomain("vault.example", "http://127.0.0.1:" + closedPort, server.baseUrl());
            Activity login = loginScreen();
            AppDriver.login(login, "alice", "alice-pass", "vault.example");
            Activity vault = setPin(login, "1234");
            assertTrue(String.valueOf(vault), vault instanceof TelvobexBaseActivity);
            assertEquals(server.baseUrl(), user().getServerIp());
            assertEquals("https://vault.example/", user().getDomainName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void failedDomainLookupFallsBackToTheDomainItself() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            String address = "http://localhost:" + server.port();
            Activity login = loginScreen();
            AppDriver.login(login, "alice", "alice-pass", address);
            Activity vault = setPin(login, "1234");
            assertTrue(String.valueOf(vault), vault instanceof TelvobexBaseActivity);
            assertEquals(address + "/", user().getServerIp());
        } finally {
            server.stop();
        }
    }

    /** The row of the login screen's language list for this locale. */
    static View languageRow(Activity login, Locale locale) {
        ViewGroup list = login.findViewById(R.id.localeListView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i).findViewById(R.id.localeName);
            if (locale.equals(row.getTag())) {
                return row;
            }
        }
        throw new AssertionError("no row for " + locale);
    }

    /** Fills the form, picks the language (the screen restarts with what was typed) and returns the new screen. */
    static Activity chooseLanguage(CloudStub server, Locale locale) throws Exception {
        Activity login = loginScreen();
        ((EditText) login.findViewById(R.id.textUsername)).setText("alice");
        ((EditText) login.findViewById(R.id.textPasswd)).setText("alice-pass");
        ((EditText) login.findViewById(R.id.textUrl)).setText(server.baseUrl());
        languageRow(login, locale).performClick();
        Activity again = AppDriver.next(login, 10000);
        assertTrue(String.valueOf(again), again instanceof LoginScreen);
        assertTrue(login.isFinishing());
        assertEquals("alice", ((EditText) again.findViewById(R.id.textUsername)).getText().toString());
        assertEquals(server.baseUrl(), ((EditText) again.findViewById(R.id.textUrl)).getText().toString());
        assertEquals(locale, again.getResources().getConfiguration().getLocales().get(0));
        return again;
    }

    @Test
    public void languageChosenOnTheLoginScreenIsAgreedWithTheServer() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            Locale german = new Locale("de", "DE");
            Activity login = chooseLanguage(server, german);
            login.findViewById(R.id.buttonLogin).performClick();
            Activity vault = setPin(login, "1234");
            assertTrue(String.valueOf(vault), vault instanceof TelvobexBaseActivity);
            assertEquals(german, VZAppContext.getInstance().getClient().getVZSettings().getUserSelectedLocale());
        } finally {
            server.stop();
        }
    }

    /** French, which the server does not list: the dialog's Continue signs in in the product default. */
    static void languageNotAgreed(CloudStub server, int message) throws Exception {
        Activity login = chooseLanguage(server, new Locale("fr", "FR"));
        login.findViewById(R.id.buttonLogin).performClick();
        Button continueButton = alert(login.getString(message), 30000).getButton(DialogInterface.BUTTON_POSITIVE);
        assertEquals(login.getString(R.string.continuee), continueButton.getText().toString());
        continueButton.performClick();
        Activity vault = setPin(login, "1234");
        assertTrue(String.valueOf(vault), vault instanceof TelvobexBaseActivity);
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
        CloudStub server = CloudStub.start(0, Paths.get("stubs/server/seed.json"), 1);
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
            Activity login = loginScreen();
            AppDriver.login(login, "carol", "carol-pass", server.baseUrl());
            AlertDialog dialog = alert("Password change required", 30000);
            assertEquals(login.getString(R.string.error), String.valueOf(shadowOf(dialog).getTitle()));
            assertEquals(View.VISIBLE, login.findViewById(R.id.login_layout).getVisibility());
        } finally {
            server.stop();
        }
    }
}
