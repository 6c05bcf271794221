package com.telvobex.mobility.v2.view.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.telvobex.mobility.AppDriver;
import com.telvobex.mobility.R;
import com.telvobex.mobility.view.SignInTest;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.v2.client.model.VZFile;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.CloudStub;

/** The vault's tabs (issue 6): what each lists for the signed-in user, and which tabs the policies give. */
@RunWith(RobolectricTestRunner.class)
public class VaultTabsTest {

    @Before
    public void newProcess() {
        SignInTest.newProcess();
    }

    @Test
    public void eachTabListsWhatTheServerOrLocalStoreHolds() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            TelvobexBaseActivity<?> vault = (TelvobexBaseActivity<?>) AppDriver.signIn(server, "alice", "alice-pass", "1234");
            assertEquals(Arrays.asList("Recent", "All files", "Links", "Workspaces", "Offline", "Trash"), tabNames(vault));
            select(vault, "Recent");
            awaitRows(vault, "handbook.txt", "plan.md", "notes.txt");
            select(vault, "All files");
            awaitRows(vault, "Alice Laptop", "Team File Server");
            select(vault, "Links");
            awaitRows(vault, "Q3 report for Alice");
            select(vault, "Workspaces");
            awaitRows(vault, "Projects");
            select(vault, "Trash");
            awaitRows(vault, "Alice Laptop");
            select(vault, "Offline");
            assertTrue(AppDriver.waitFor(() -> "No files or folders".equals(emptyLabel(vault)), 10000));

            // A file kept offline is in the local store, and the Offline tab lists it from there.
            VZFile notes = VZAppContext.getInstance().getClient().getDBDataStore().getVZFile("d-1-1-1");
            notes.setOffline(true);
            VZAppContext.getInstance().getClient().getDBDataStore().updateOfflineData(notes);
            select(vault, "Recent");
            select(vault, "Offline");
            awaitRows(vault, "notes.txt");
        } finally {
            server.stop();
        }
    }

    @Test
    public void tabsFollowThePoliciesTheServerSends() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            server.setPolicy("alice", "lshr", 0);
            server.setPolicy("alice", "tsh", 0);
            server.setPolicy("alice", "lpg", "col");
            TelvobexBaseActivity<?> vault = (TelvobexBaseActivity<?>) AppDriver.signIn(server, "alice", "alice-pass", "1234");
            assertEquals(Arrays.asList("Recent", "All files", "Workspaces", "Offline"), tabNames(vault));
            assertEquals("Workspaces", ((TextView) vault.getSelectedTab().getCustomView().findViewById(R.id.tab_name)).getText().toString());
            awaitRows(vault, "Projects");
        } finally {
            server.stop();
        }
    }

    // ---------------------------------------------------------------- helpers for the vault screen tests

    static List<String> tabNames(TelvobexBaseActivity<?> vault) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < vault.tabLayout.getTabCount(); i++) {
            names.add(((TextView) vault.tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tab_name)).getText().toString());
        }
        return names;
    }

    /** Taps the tab with that name, as a user does. */
    static void select(TelvobexBaseActivity<?> vault, String name) {
        TabLayout.Tab tab = vault.tabLayout.getTabAt(tabNames(vault).indexOf(name));
        tab.view.performClick();
        AppDriver.idle();
    }

    /** The page shown in the selected tab. */
    static AbstractVaultFragment<?, ?> page(TelvobexBaseActivity<?> vault) {
        return vault.getTabFragment(vault.getSelectedTab()).getActiveFragment();
    }

    /** The names in the rows of the shown page, top to bottom. */
    static List<String> rows(TelvobexBaseActivity<?> vault) {
        List<String> names = new ArrayList<>();
        View view = page(vault).getView();
        if (view == null || view.findViewById(R.id.list).getVisibility() != View.VISIBLE) {
            return names;
        }
        ViewGroup list = view.findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.txtName)).getText().toString());
        }
        return names;
    }

    /** Waits until the shown page lists (at least) these names. */
    static void awaitRows(TelvobexBaseActivity<?> vault, String... names) throws InterruptedException {
        List<String> expected = Arrays.asList(names);
        if (!AppDriver.waitFor(() -> rows(vault).containsAll(expected), 15000)) {
            assertEquals(expected, rows(vault));
        }
    }

    /** The empty-list label of the shown page, or null while the list is shown. */
    static String emptyLabel(TelvobexBaseActivity<?> vault) {
        View view = page(vault).getView();
        if (view == null || view.findViewById(R.id.empty_list_layout).getVisibility() != View.VISIBLE) {
            return null;
        }
        return ((TextView) view.findViewById(R.id.empty_list_label)).getText().toString();
    }

    /** Taps the row with that name on the shown page. */
    static void tapRow(TelvobexBaseActivity<?> vault, String name) {
        ViewGroup list = page(vault).getView().findViewById(R.id.list);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (name.equals(((TextView) list.getChildAt(i).findViewById(R.id.txtName)).getText().toString())) {
                list.getChildAt(i).performClick();
                AppDriver.idle();
                return;
            }
        }
        throw new AssertionError("no row " + name + " in " + rows(vault));
    }
}
