/*
 * Tests multi-factor sign-in against the default CloudStub server, with one user who gets a
 * one-time password by SMS and one who gets a RADIUS token prompt. secondFactor logs in and
 * returns the second-factor activity. signsInWith enters a code, taps Verify and sets the PIN, and
 * expects the vault. Time is simulated by idling the main looper: the OTP test shows the code
 * expiring after 300 s, and a resend at 200 s restarting the clock. Empty codes and tokens must be
 * refused with a toast, and the user stays on the screen.
 */
package com.telvobex.mobility.v2.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.telvobex.mobility.AppDriver;
import com.telvobex.mobility.R;
import com.telvobex.mobility.v2.view.material.TelvobexBaseActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.CloudStub;

/** Multi-factor sign-in: one-time password and RADIUS token. */
@RunWith(RobolectricTestRunner.class)
public class MultiFactorAuthTest {

    @Before
    public void startProcess() {
        AppDriver.newProcess();
    }

    /** Signs in as a user with a second factor and returns the screen that asks for it. */
    static Activity secondFactor(CloudStub server, String user, String password) throws Exception {
        Activity login = AppDriver.loginScreen(null);
        AppDriver.login(login, user, password, server.baseUrl());
        // Waits up to 30000 ms for the activity the login screen starts, which must be the
        // second-factor screen for these users.
        Activity mfa = AppDriver.next(login, 30000);
        assertTrue(String.valueOf(mfa), mfa instanceof MultiFactorAuthActivity);
        return mfa;
    }

    /** Enters the one-time password, verifies it and sets the PIN: the vault opens. */
    static void signsInWith(Activity mfa, String otp) throws Exception {
        ((EditText) mfa.findViewById(R.id.enterOTPField)).setText(otp);
        mfa.findViewById(R.id.buttonVerify).performClick();
        // setPin runs on the screen opened after Verify. The vault only opens if the code was
        // accepted.
        Activity vault = AppDriver.setPin(mfa, "1234");
        assertTrue(String.valueOf(vault), vault instanceof TelvobexBaseActivity);
    }

    @Test
    public void oneTimePasswordSignInCountsResendsAndRefusesAnEmptyCode() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            Activity mfa = secondFactor(server, "bob", "bob-pass");
            // For bob the header must say the code came by SMS.
            assertEquals(mfa.getString(R.string.header_otp_via_sms), ((TextView) mfa.findViewById(R.id.headerOTP)).getText().toString());
            // Verify with an empty field must only show the invalid-OTP toast.
            mfa.findViewById(R.id.buttonVerify).performClick();
            assertEquals(mfa.getString(R.string.error_invalid_otp), ShadowToast.getTextOfLatestToast());

            // Two resends are allowed: each sends a new code, and the link is off after the last.
            TextView resend = mfa.findViewById(R.id.textViewResendOTP);
            // lastOtp reads the code the server last issued to bob. Comparing it before and after
            // the resend proves a new code was sent.
            String first = server.lastOtp("bob");
            resend.performClick();
            assertTrue(AppDriver.waitFor(() -> mfa.getString(R.string.alert_otp_resend).equals(ShadowToast.getTextOfLatestToast()), 15000));
            assertNotEquals(first, server.lastOtp("bob"));
            // After the first resend the link stays enabled. After the second it must turn off, so
            // a third resend is impossible.
            assertTrue(resend.isEnabled());
            resend.performClick();
            assertTrue(AppDriver.waitFor(() -> !resend.isEnabled(), 15000));

            // Signs in with the latest code, the one issued by the second resend.
            signsInWith(mfa, server.lastOtp("bob"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void expiredOneTimePasswordEndsTheSignIn() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            Activity mfa = secondFactor(server, "bob", "bob-pass");
            // Advances the main looper by 300 s of simulated time at once. The expiry alert must
            // then appear within 5 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
            AppDriver.alert(mfa.getString(R.string.error_expired_otp), 5000)
                    .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            AppDriver.idle();
            // Confirming the expiry alert closes the second-factor screen.
            assertTrue(mfa.isFinishing());
        } finally {
            server.stop();
        }
    }

    @Test
    public void aResentOneTimePasswordGetsTheFullTimeAgain() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            Activity mfa = secondFactor(server, "bob", "bob-pass");
            // 200 s in, short of the 300 s that expire the first code in the test above.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200));
            mfa.findViewById(R.id.textViewResendOTP).performClick();
            assertTrue(AppDriver.waitFor(() -> mfa.getString(R.string.alert_otp_resend).equals(ShadowToast.getTextOfLatestToast()), 15000));
            // 400 s after the first code, 200 s after the new one: no expiry dialog.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(200));
            AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
            // A null dialog and a hidden dialog both pass, since either means no expiry alert is
            // on screen.
            assertFalse(latest != null && latest.isShowing());
            signsInWith(mfa, server.lastOtp("bob"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void radiusTokenSignInRefusesAnEmptyToken() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            Activity mfa = secondFactor(server, "dave", "dave-pass");
            // For dave an empty token must give the RADIUS error toast.
            mfa.findViewById(R.id.buttonVerify).performClick();
            assertEquals(mfa.getString(R.string.error_invalid_radius_creadentials), ShadowToast.getTextOfLatestToast());
            ((EditText) mfa.findViewById(R.id.enterRadiusTokenField)).setText("246810");
            mfa.findViewById(R.id.buttonVerify).performClick();
            Activity vault = AppDriver.setPin(mfa, "1234");
            assertTrue(String.valueOf(vault), vault instanceof TelvobexBaseActivity);
        } finally {
            server.stop();
        }
    }
}
