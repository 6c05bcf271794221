/*
 * Checks which tabs the vault screen shows after alice signs in against a local CloudStub, and
 * which rows each tab's page lists. Each test starts its own server and stops it in a finally
 * block, so a failed assertion still shuts it down. The static helpers read the tab strip and the
 * shown page by view id. awaitRows polls rows until the expected names appear, and emptyLabel
 * reads the text that replaces the list when it is hidden.
 */
package com.telvobex.mobility.v2.view.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telvobex.mobility.AppDriver;
import com.telvobex.mobility.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.CloudStub;

/** The vault's tabs: what each lists for the signed-in user, and which tabs the policies give. */
@RunWith(RobolectricTestRunner.class)
public class VaultTabsTest {

    @Before
    public void newProcess() {
        AppDriver.newProcess();
    }

    @Test
    public void eachTabListsWhatTheServerOrLocalStoreHolds() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            TelvobexBaseActivity<?> vault = (TelvobexBaseActivity<?>) AppDriver.signIn(server, "alice", "alice-pass", "1234");
            // The whole list is compared, so both the set of tabs and their left-to-right order
            // are fixed here.
            assertEquals(Arrays.asList("Recent", "All files", "Links", "Workspaces", "Offline", "Trash"), tabNames(vault));
            AppDriver.tab(vault, "Recent");
            // Only presence is checked, so the page may list more rows or list these ones in
            // another order.
            awaitRows(vault, "handbook.txt", "plan.md", "notes.txt");
            AppDriver.tab(vault, "All files");
            awaitRows(vault, "Alice Laptop", "Team File Server");
            AppDriver.tab(vault, "Links");
            awaitRows(vault, "Q3 report for Alice");
            AppDriver.tab(vault, "Workspaces");
            awaitRows(vault, "Projects");
            AppDriver.tab(vault, "Trash");
            // Trash also lists a row named Alice Laptop, the same name as a device under All
            // files.
            awaitRows(vault, "Alice Laptop");
            AppDriver.tab(vault, "Offline");
            // Offline is checked through its empty label rather than awaitRows, because rows
            // returns an empty list while the list is hidden and awaitRows with no names would
            // pass at once.
            assertTrue(AppDriver.waitFor(() -> "No files or folders".equals(emptyLabel(vault)), 10000));
        } finally {
            server.stop();
        }
    }

    @Test
    public void tabsFollowThePoliciesTheServerSends() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            // The policies are set before signIn, so the tab strip the vault builds at sign-in
            // already reflects them.
            server.setPolicy("alice", "lshr", 0);
            server.setPolicy("alice", "tsh", 0);
            server.setPolicy("alice", "lpg", "col");
            TelvobexBaseActivity<?> vault = (TelvobexBaseActivity<?>) AppDriver.signIn(server, "alice", "alice-pass", "1234");
            // With these three policies, Links and Trash are gone and the remaining four tabs keep
            // their usual order.
            assertEquals(Arrays.asList("Recent", "All files", "Workspaces", "Offline"), tabNames(vault));
            // Workspaces is the selected tab right after sign-in, and its rows load without any
            // tab being tapped.
            assertEquals("Workspaces", ((TextView) vault.getSelectedTab().getCustomView().findViewById(R.id.tab_name)).getText().toString());
            awaitRows(vault, "Projects");
        } finally {
            server.stop();
        }
    }

    // ---------------------------------------------------------------- helpers for the vault screen tests

    static List<String> tabNames(TelvobexBaseActivity<?> vault) {
        List<String> names = new ArrayList<>();
        // Each tab's label comes from the tab_name TextView in its custom view, so a tab without a
        // custom view would throw here.
        for (int i = 0; i < vault.tabLayout.getTabCount(); i++) {
            names.add(((TextView) vault.tabLayout.getTabAt(i).getCustomView().findViewById(R.id.tab_name)).getText().toString());
        }
        return names;
    }

    /** The names in the rows of the shown page, top to bottom. */
    static List<String> rows(TelvobexBaseActivity<?> vault) {
        List<String> names = new ArrayList<>();
        View view = AppDriver.page(vault).getView();
        // A page whose view does not exist yet, or whose list is hidden behind the empty state,
        // yields no names, so awaitRows keeps polling.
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
        // On timeout the assertEquals is bound to fail, because containsAll was false, and it
        // shows both lists: for example, expected [Projects] against an actual [].
        if (!AppDriver.waitFor(() -> rows(vault).containsAll(expected), 15000)) {
            assertEquals(expected, rows(vault));
        }
    }

    /** The empty-list label of the shown page, or null while the list is shown. */
    static String emptyLabel(TelvobexBaseActivity<?> vault) {
        View view = AppDriver.page(vault).getView();
        // Returns null while the page view is missing or the empty layout is hidden, so a waitFor
        // on the label keeps polling.
        if (view == null || view.findViewById(R.id.empty_list_layout).getVisibility() != View.VISIBLE) {
            return null;
        }
        return ((TextView) view.findViewById(R.id.empty_list_label)).getText().toString();
    }
}
