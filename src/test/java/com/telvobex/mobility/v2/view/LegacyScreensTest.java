/*
 * Opens the legacy vault screens directly after a normal sign-in, as an outside app would, and
 * checks their lists, tabs, drawer, row popup and help page. Each test starts a fresh process and
 * its own server, which it stops in finally. toggleDrawer taps the home button and advances the
 * main looper by 600 ms, so the drawer state it returns is read after the animation has run.
 * VaultSingleScreen and VaultSplitScreen go through the same checks in one loop.
 */
package com.telvobex.mobility.v2.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.telvobex.mobility.AppDriver;
import com.telvobex.mobility.R;
import com.telvobex.mobility.v2.view.vault.PreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import stubserver.CloudStub;

/** The legacy screens that only Android starts, opened as another app would: an explicit intent from outside the package. */
@RunWith(RobolectricTestRunner.class)
public class LegacyScreensTest {

    @Before
    public void newProcess() {
        AppDriver.newProcess();
    }

    /** Taps the home button and lets the drawer's animations run. */
    static DrawerLayout.MenuState toggleDrawer(Activity screen) {
        screen.findViewById(R.id.homeButton).performClick();
        // The 600 ms of main looper time let the drawer animation finish, so the state read next
        // is final and not mid-animation.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        // The cast assumes the screen is an AbstractVaultActivity, which holds for both vault
        // screens used here.
        return ((AbstractVaultActivity) screen).getDrawer().getCurrentMenuState();
    }

    @Test
    public void vaultScreensShowTabsListFilesAndToggleTheDrawer() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            AppDriver.signIn(server, "alice", "alice-pass", "1234");
            // Both screen classes run the same assertions, and cls in the messages names the
            // screen that failed.
            for (Class<?> cls : new Class<?>[] {VaultSingleScreen.class, VaultSplitScreen.class}) {
                Activity screen = AppDriver.open(cls, null);
                // Waits for the main fragment to become a VaultFragmentHolder before any list is
                // read.
                assertTrue(AppDriver.waitFor(() -> ((AbstractVaultActivity) screen).getCurrentMainFragment() instanceof VaultFragmentHolder, 5000));
                assertTrue(cls + ": recent files on opening", AppDriver.waitFor(() -> !AppDriver.nameViews(screen, "notes.txt").isEmpty(), 10000));
                ViewPager tabs = screen.findViewById(R.id.pager);
                // Page 1 of the pager is the one expected to list the devices, including Alice
                // Laptop.
                tabs.setCurrentItem(1);
                assertTrue(cls + ": devices", AppDriver.waitFor(() -> !AppDriver.nameViews(screen, "Alice Laptop").isEmpty(), 10000));
                assertEquals(6, ((LinearLayout) screen.findViewById(R.id.tab_panel)).getChildCount());
                assertEquals(screen.getString(R.string.vault), ((TextView) screen.findViewById(R.id.textView_actionbar_vault)).getText().toString());
                // Two taps in a row: the first must show the drawer and the second must hide it,
                // so the order of these asserts matters.
                assertEquals(DrawerLayout.MenuState.SHOWN, toggleDrawer(screen));
                assertEquals(DrawerLayout.MenuState.HIDDEN, toggleDrawer(screen));
            }
        } finally {
            server.stop();
        }
    }

    /** A row's more button offers the file's actions; Info opens its details, and the row is no longer highlighted. */
    @Test
    public void rowOptionsOpenTheFileInformation() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            AppDriver.signIn(server, "alice", "alice-pass", "1234");
            Activity screen = AppDriver.open(VaultSingleScreen.class, null);
            assertTrue(AppDriver.waitFor(() -> !AppDriver.nameViews(screen, "notes.txt").isEmpty(), 10000));
            View row = AppDriver.nameViews(screen, "notes.txt").get(0);
            // Climbs from the name view through its parents until it reaches the view that holds
            // the popup button, which is the whole row.
            while (row.findViewById(R.id.imgOpenPopup) == null) {
                row = (View) row.getParent();
            }
            row.findViewById(R.id.imgOpenPopup).performClick();
            AppDriver.idle();
            Dialog options = ShadowDialog.getLatestDialog();
            assertTrue(options != null && options.isShowing());
            // Clears earlier started activities, so the next one read is the one that Info starts.
            shadowOf(screen).clearNextStartedActivities();
            // The popup's entries use the action's ordinal as their view id.
            options.findViewById(PopUpMenuAction.POPUP_ACTIONS.INFO.ordinal()).performClick();
            AppDriver.idle();
            assertFalse(options.isShowing());
            // A white background on metadata1 shows the row is no longer highlighted.
            assertEquals(Color.WHITE, ((ColorDrawable) row.findViewById(R.id.metadata1).getBackground()).getColor());
            assertEquals(PreviewActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        } finally {
            server.stop();
        }
    }

    @Test
    public void helpFragmentShowsTheHelpPage() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            AppDriver.signIn(server, "alice", "alice-pass", "1234");
            Activity screen = AppDriver.open(VaultSingleScreen.class, null);
            HelpFragment help = new HelpFragment();
            ((AbstractVaultActivity) screen).setMainFragment(help);
            AppDriver.idle();
            assertTrue(help.isResumed());
            // The WebView must have loaded the help asset by URL. The asset is then read from the
            // package to check that it is the help page.
            assertEquals("file:///android_asset/help.html", shadowOf(help.webView).getLastLoadedUrl());
            String page = new String(screen.getAssets().open("help.html").readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(page, page.contains("<h1>Help</h1>"));
        } finally {
            server.stop();
        }
    }
}
