/*
 * One test checks that policies changed on the server take effect when the periodic tasks next
 * run, without waiting out the timer. policyCheckIsDue unwraps the client and runs the scheduler's
 * timer task at once on the test thread, and addActions reads the labels of the add button's
 * entries. The test compares tabs, network state and add actions before and after setting two
 * policies to 0.
 */
package com.telvobex.mobility.v2.view.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.github.clans.fab.FloatingActionButton;
import com.telvobex.mobility.AppDriver;
import com.telvobex.mobility.v2.client.TelvobexClientImpl;
import com.telvobex.mobility.v2.client.TelvobexOptimizedClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimerTask;

import stubserver.CloudStub;

/**
 * Policies: fetched after sign-in and every 180 s, and applied. A blocked or wiped
 * device found by the fetch on return to the app: LogoutTest.
 */
@RunWith(RobolectricTestRunner.class)
public class PolicyTest {

    @Before
    public void newProcess() {
        AppDriver.newProcess();
    }

    /** Runs what the scheduler's timer runs every 180 s: the periodic tasks, the policy fetch among them. */
    static void policyCheckIsDue() {
        // The static instance is the optimized wrapper; the casts reach the wrapped implementation
        // that owns the scheduler, and throw ClassCastException if either type differs.
        TelvobexClientImpl client = (TelvobexClientImpl) ((TelvobexOptimizedClient) TelvobexClientImpl.instance).wrappedClient;
        // Reads the private task field by reflection and runs it on the calling thread, so the
        // fetch starts now instead of on the timer.
        ReflectionHelpers.<TimerTask>getField(client.periodicTaskScheduler, "task").run();
    }

    /** The labels of the entries of the vault's add button. */
    static List<String> addActions(TelvobexBaseActivity<?> vault) {
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < vault.addButtonMenu.getChildCount(); i++) {
            // Other child views, and buttons without a label, are skipped, so only labelled
            // entries are listed, in menu order.
            if (vault.addButtonMenu.getChildAt(i) instanceof FloatingActionButton
                    && ((FloatingActionButton) vault.addButtonMenu.getChildAt(i)).getLabelText() != null) {
                labels.add(((FloatingActionButton) vault.addButtonMenu.getChildAt(i)).getLabelText());
            }
        }
        return labels;
    }

    @Test
    public void policiesFetchedEveryThreeMinutesChangeTabsAndActions() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            TelvobexBaseActivity<?> vault = (TelvobexBaseActivity<?>) AppDriver.signIn(server, "alice", "alice-pass", "1234");
            assertEquals(Arrays.asList("Recent", "All files", "Links", "Workspaces", "Offline", "Trash"), VaultTabsTest.tabNames(vault));
            SettingsTest.openDocuments(vault);
            assertEquals(Arrays.asList("New folder", "Upload image", "Upload video"), addActions(vault));

            server.setPolicy("alice", "tsh", 0);
            server.setPolicy("alice", "knmw", 0);
            policyCheckIsDue();
            // Polled, since the change reaches the tabs after the fetch; with tsh and knmw both 0,
            // Trash must leave, the network state must be WIFI_ONLY and New folder must be the
            // only add action.
            assertTrue(AppDriver.waitFor(() -> !VaultTabsTest.tabNames(vault).contains("Trash"), 10000));
            assertEquals(TelvobexBaseActivity.NetworkState.WIFI_ONLY, vault.networkState);
            assertEquals(Arrays.asList("New folder"), addActions(vault));
        } finally {
            server.stop();
        }
    }
}
