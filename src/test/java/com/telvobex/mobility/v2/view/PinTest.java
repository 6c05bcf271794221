/*
 * Tests the PIN lock: unlocking after a process restart and after a return from the background,
 * the limit on wrong PINs, and the forgot-PIN path. pinDialog checks that the latest dialog is
 * showing the expected prompt, and returns it for further use. restart signs alice in, finishes
 * the vault, starts a new process and expects the login screen with the PIN dialog. Each test uses
 * its own server and a fresh process.
 */
package com.telvobex.mobility.v2.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.telvobex.mobility.AppDriver;
import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.v2.view.material.TelvobexBaseActivity;
import com.telvobex.mobility.view.LoginScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.CloudStub;

/** The PIN: unlock on restart and on return from the background, wrong and forgotten PINs. */
@RunWith(RobolectricTestRunner.class)
public class PinTest {

    @Before
    public void startProcess() {
        AppDriver.newProcess();
    }

    /** The PIN dialog on screen, with the prompt it shows. */
    static Dialog pinDialog(Activity activity, int prompt) {
        // Gets the latest dialog of any kind. The prompt text check below is what confirms it is
        // the PIN dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals(activity.getString(prompt), ((TextView) dialog.findViewById(R.id.pinScreenInfoText)).getText().toString());
        return dialog;
    }

    /** Signs alice in, ends the process and starts the app again: the login screen asks for the PIN. */
    static Activity restart(CloudStub server) throws Exception {
        // Finishes the signed-in vault before the new process, so the login screen comes up only
        // from the stored session.
        AppDriver.signIn(server, "alice", "alice-pass", "1234").finish();
        AppDriver.newProcess();
        Activity login = AppDriver.loginScreen(null);
        assertTrue(String.valueOf(login), login instanceof LoginScreen);
        pinDialog(login, R.string.enter_pin);
        return login;
    }

    @Test
    public void storedSessionIsUnlockedWithThePinOnRestart() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            Activity login = restart(server);
            AppDriver.enterPin("1234");
            Activity vault = AppDriver.next(login, 30000);
            assertTrue(String.valueOf(vault), vault instanceof TelvobexBaseActivity);
        } finally {
            server.stop();
        }
    }

    @Test
    public void returnFromTheBackgroundAsksForThePin() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            Activity vault = AppDriver.signIn(server, "alice", "alice-pass", "1234");
            AppDriver.backgroundAndReturn(vault);
            Dialog pin = pinDialog(vault, R.string.enter_pin);
            AppDriver.enterPin("1234");
            assertTrue(AppDriver.waitFor(() -> !pin.isShowing(), 10000));
            assertFalse(vault.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void fifthWrongPinLogsOutWithTheReason() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            Activity login = restart(server);
            // Attempts 1 to 4 are each counted: after attempt n, the user's getNa() must equal n,
            // and the dialog must still ask for the PIN. For example, after the fourth 9999 the
            // count is 4. The fifth wrong PIN, entered after the loop, ends the session.
            for (int attempt = 1; attempt < 5; attempt++) {
                // A final copy of the loop counter, because the lambda cannot capture the changing
                // attempt variable.
                final int counted = attempt;
                AppDriver.enterPin("9999");
                assertTrue(AppDriver.waitFor(() -> VZAppContext.getInstance().getClient().getUser().getNa() == counted, 10000));
                pinDialog(login, R.string.enter_pin);
            }
            AppDriver.enterPin("9999");
            Activity again = AppDriver.next(login, 30000);
            assertTrue(String.valueOf(again), again instanceof LoginScreen);
            // The new login screen must show the reason in an alert titled cannot_continue, and
            // the client must report no logged-in user.
            android.app.AlertDialog reason = AppDriver.alert(again.getString(R.string.error_exceeded_max_pin_attempts), 5000);
            assertEquals(again.getString(R.string.cannot_continue), String.valueOf(org.robolectric.Shadows.shadowOf(reason).getTitle()));
            assertFalse(VZAppContext.getInstance().getClient().userDidLogin());
        } finally {
            server.stop();
        }
    }

    @Test
    public void forgotPinLogsOut() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            Activity vault = AppDriver.signIn(server, "alice", "alice-pass", "1234");
            AppDriver.backgroundAndReturn(vault);
            // buttonMore on the PIN dialog starts the forgot-PIN path. The idle lets its question
            // show, and AppDriver.yes confirms it.
            pinDialog(vault, R.string.enter_pin).findViewById(R.id.buttonMore).performClick();
            AppDriver.idle();
            AppDriver.yes();
            Activity login = AppDriver.next(vault, 30000);
            assertTrue(String.valueOf(login), login instanceof LoginScreen);
            assertFalse(VZAppContext.getInstance().getClient().userDidLogin());
        } finally {
            server.stop();
        }
    }
}
