/*
 * Drives the app with Robolectric from launch, through the splash screen, to the login screen,
 * then presses the login button three times, each time with one required field empty, and checks
 * the latest toast. An empty user name or an empty password gives the invalid-credentials message,
 * and an empty server URL with both credentials filled gives the invalid-server-URL message.
 */
package com.telvobex.mobility.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.telvobex.mobility.AppDriver;
import com.telvobex.mobility.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The start: launcher → splash → init → storage permissions → login form, and its field checks. */
@RunWith(RobolectricTestRunner.class)
public class StartAndLoginFormTest {

    @Test
    public void launchReachesTheLoginFormAndEmptyFieldsAreRefused() throws Exception {
        Activity splash = AppDriver.launch(null);
        assertTrue(splash instanceof SplashScreen);
        Activity login = AppDriver.next(splash, 30000);
        // The activity reached is the failure message, so a stop on any screen other than the
        // login form shows which one it was.
        assertTrue(String.valueOf(login), login instanceof LoginScreen);

        EditText user = login.findViewById(R.id.textUsername);
        EditText password = login.findViewById(R.id.textPasswd);
        EditText url = login.findViewById(R.id.textUrl);
        Button button = login.findViewById(R.id.buttonLogin);
        // The language list must already hold entries when the form first appears.
        assertTrue(((LinearLayout) login.findViewById(R.id.localeListView)).getChildCount() > 0);

        user.setText("");
        password.setText("secret");
        button.performClick();
        AppDriver.idle();
        assertEquals(login.getString(R.string.error_invalid_credentials), ShadowToast.getTextOfLatestToast());

        user.setText("alice");
        password.setText("");
        button.performClick();
        AppDriver.idle();
        assertEquals(login.getString(R.string.error_invalid_credentials), ShadowToast.getTextOfLatestToast());

        // With both credentials now filled in, the empty URL is the only field left to be refused.
        password.setText("secret");
        url.setText("");
        button.performClick();
        AppDriver.idle();
        assertEquals(login.getString(R.string.error_invalid_server_url), ShadowToast.getTextOfLatestToast());
    }
}
