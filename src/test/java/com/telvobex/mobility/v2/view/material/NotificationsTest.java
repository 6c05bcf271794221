package com.telvobex.mobility.v2.view.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.amazon.device.messaging.ADM;
import com.telvobex.mobility.AppDriver;
import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.VZApplication;
import com.telvobex.mobility.v2.client.model.VZADMMessageHandler;
import com.telvobex.mobility.v2.client.model.VZNotificationList;
import com.telvobex.mobility.v2.view.VZNotification;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

import stubserver.CloudStub;

/**
 * Push and notification jobs against the cloud server stand-in. Robolectric has no
 * Play services, so the device is a Kindle Fire, where the app registers with ADM (stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    @Before
    public void newProcessOnAKindleFire() {
        AppDriver.newProcess();
        ShadowBuild.setManufacturer("Amazon");
        ShadowBuild.setModel("KFTT");
    }

    /**
     * The user leaves the app (Home): its screens pause, if the driver left them resumed (the login
     * screen has paused the splash screen), and stop; after 5 s the app counts as in the background.
     */
    static void toBackground(Activity activity) throws InterruptedException {
        for (Activity live : new java.util.ArrayList<>(VZApplication.getActivityStack())) {
            // The stack is static, so it also holds earlier tests' screens (of other Application objects).
            if (live.getApplication() == activity.getApplication()) {
                ActivityController<?> screen = controller(live);
                (ReflectionHelpers.<Boolean>getField(live, "mResumed") ? screen.pause() : screen).stop();
            }
        }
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

    /** A push message from the server, as ADM delivers it: a broadcast to the app's receiver, which starts its handler. */
    static void push(Activity activity, String id, String body) {
        activity.sendBroadcast(new Intent("com.amazon.device.messaging.intent.RECEIVE").addCategory(activity.getPackageName())
                .setPackage(activity.getPackageName()).putExtra("_id", id).putExtra("title", "Vault").putExtra("body", body));
        AppDriver.idle();
        Intent started;
        do {
            started = shadowOf(activity.getApplication()).getNextStartedService();
        } while (!"com.amazon.device.messaging.intent.RECEIVE".equals(started.getAction()));
        assertEquals(VZADMMessageHandler.class.getName(), started.getComponent().getClassName());
        Robolectric.buildIntentService(VZADMMessageHandler.class, started).create().handleIntent();
        AppDriver.idle();
    }

    /** Alice signed in, her push id sent; she leaves the app and a push comes. */
    static Activity pushedWhileAway(CloudStub server) throws Exception {
        Activity vault = AppDriver.signIn(server, "alice", "alice-pass", "1234");
        assertTrue(AppDriver.waitFor(() -> server.pushIds(server.lastDeviceId("alice")).size() == 1, 10000));
        toBackground(vault);
        push(vault, "n-1", "report.pdf was shared with you");
        return vault;
    }

    /** The rows of the shown notification list. */
    static String listed(Activity notifications) {
        ListView list = notifications.findViewById(R.id.listView);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; list != null && i < list.getAdapter().getCount(); i++) {
            rows.append(((VZNotification) list.getAdapter().getItem(i)).getNotificationMessage()).append('\n');
        }
        return rows.toString();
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
            // The app keeps the id when the server's reply comes back.
            assertTrue(AppDriver.waitFor(() -> VZAppContext.getInstance().getClient().getCredMgr().checkPushNotificationId(id), 10000));

            // The vault resumes again (here a second one starts): the kept id is not sent again.
            AppDriver.start(new Intent(vault, TelvobexBaseActivity.class));
            Thread.sleep(1500);
            AppDriver.idle();
            assertEquals(1, server.pushIds(device).size());

            // Logout (from the profile) unregisters from the push service.
            AppDriver.logOut(AppDriver.settings(vault));
            assertTrue(AppDriver.waitFor(() -> new ADM(vault).getRegistrationId() == null, 10000));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aPushBecomesATrayAndAStoredNotificationAndTheBadgeCountsIt() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            Activity vault = pushedWhileAway(server);

            NotificationManager manager = (NotificationManager) vault.getSystemService(Context.NOTIFICATION_SERVICE);
            assertEquals(1, shadowOf(manager).getAllNotifications().size());
            VZNotificationList stored = VZAppContext.getInstance().getClient().getDBDataStore().getAllNotifications();
            assertEquals("report.pdf was shared with you", stored.get(0).getNotificationMessage());

            backToForeground(vault, "1234");
            TextView badge = vault.findViewById(R.id.tv_notification_badge);
            assertTrue(AppDriver.waitFor(() -> badge.isShown() && "1".contentEquals(badge.getText()), 5000));
        } finally {
            server.stop();
        }
    }

    @Test
    public void tappingTheTrayNotificationOrTheButtonOpensTheList() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            Activity vault = pushedWhileAway(server);
            NotificationManager manager = (NotificationManager) vault.getSystemService(Context.NOTIFICATION_SERVICE);
            Intent tap = shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent();

            // The tap starts the app again: the PIN, then the vault, which opens the list.
            Activity login = AppDriver.next(AppDriver.start(tap), 30000);
            AppDriver.enterPin("1234");
            Activity reopenedVault = AppDriver.next(login, 15000);
            assertTrue(String.valueOf(reopenedVault), reopenedVault instanceof TelvobexBaseActivity);
            Activity list = AppDriver.next(reopenedVault, 10000);
            assertTrue(String.valueOf(list), list instanceof NotificationActivity);
            assertEquals("report.pdf was shared with you\n", listed(list));

            reopenedVault.findViewById(R.id.btn_notification).performClick();
            Activity listFromButton = AppDriver.next(reopenedVault, 10000);
            assertTrue(String.valueOf(listFromButton), listFromButton instanceof NotificationActivity);
            assertEquals("report.pdf was shared with you\n", listed(listFromButton));

            // The user leaves the app from the list; the next push still reaches the tray, unread.
            toBackground(listFromButton);
            push(listFromButton, "n-2", "plan.docx was shared with you");
            assertEquals(1, shadowOf(manager).getAllNotifications().size());
            assertEquals(1, VZAppContext.getInstance().getClient().getDBDataStore().getUnreadNotifications().size());
        } finally {
            server.stop();
        }
    }
}
