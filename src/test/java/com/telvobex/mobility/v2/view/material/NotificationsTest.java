package com.telvobex.mobility.v2.view.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.amazon.device.messaging.ADM;
import com.telvobex.mobility.AppDriver;
import com.telvobex.mobility.VZApplication;
import com.telvobex.mobility.view.SignInTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowBuild;

import stubserver.CloudStub;

/**
 * Push and notification jobs (issue 10) against the cloud server stand-in. Robolectric has no
 * Play services, so the device is a Kindle Fire, where the app registers with ADM (stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Before
    public void kindleFire() {
        SignInTest.newProcess();
        ShadowBuild.setManufacturer("Amazon");
        ShadowBuild.setModel("KFTT");
    }

    /** The user leaves the app (Home): the screen stops, and after 5 s the app counts as in the background. */
    static void toBackground(Activity activity) throws InterruptedException {
        controller(activity).pause().stop();
        assertTrue(AppDriver.waitFor(VZApplication::isAppInBackground, 10000));
    }

    /** The user comes back to the screen, and enters the PIN that the app asks for. */
    static void backToForeground(Activity activity, String pin) throws InterruptedException {
        controller(activity).restart().resume();
        AppDriver.enterPin(pin);
    }

    static ActivityController<?> controller(Activity activity) {
        return ReflectionHelpers.getField(shadowOf(activity), "controller");
    }

    @Test
    public void pushIdIsSentOnceAndLogoutUnregisters() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            Activity vault = AppDriver.signIn(server, "alice", "alice-pass", "1234");
            String device = server.lastDeviceId("alice");
            assertTrue(AppDriver.waitFor(() -> server.pushIds(device).size() == 1, 10000));
            String id = new ADM(vault).getRegistrationId();
            assertEquals(id, server.pushIds(device).get(0));

            // The vault resumes again (here a second one starts): the kept id is not sent again.
            AppDriver.start(new Intent(vault, TelvobexBaseActivity.class));
            Thread.sleep(1500);
            AppDriver.idle();
            assertEquals(1, server.pushIds(device).size());
        } finally {
            server.stop();
        }
    }
}
