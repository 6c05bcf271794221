/*
 * Runs workspace jobs on the vault screen: creating a workspace on a folder with an added user,
 * rejecting one shared with the signed-in user, and removing one before unsharing everything on a
 * folder. Each test signs in to a fresh CloudStub and picks popup actions with option. It confirms
 * dialogs with yes and uses browse, linkForm and send from LinkShareTest. Every change is awaited
 * with waitFor, either on the UI or on the server's state, and the server is stopped in a finally
 * block.
 */
package com.telvobex.mobility.v2.view.material;

import static com.telvobex.mobility.AppDriver.find;
import static com.telvobex.mobility.AppDriver.findRow;
import static com.telvobex.mobility.AppDriver.option;
import static com.telvobex.mobility.AppDriver.row;
import static com.telvobex.mobility.AppDriver.tab;
import static com.telvobex.mobility.AppDriver.yes;
import static com.telvobex.mobility.v2.view.material.LinkShareTest.browse;
import static com.telvobex.mobility.v2.view.material.LinkShareTest.linkForm;
import static com.telvobex.mobility.v2.view.material.LinkShareTest.send;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.TextView;

import com.telvobex.mobility.AppDriver;
import com.telvobex.mobility.R;
import com.telvobex.mobility.v2.view.PopUpMenuAction.POPUP_ACTIONS;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.CloudStub;

/** Workspace jobs from the vault screen against the cloud server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WorkspaceTest {

    @Before
    public void newProcess() {
        AppDriver.newProcess();
    }

    @Test
    public void createWorkspaceWithAPickedUserListsItWithItsParticipants() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            TelvobexBaseActivity vault = (TelvobexBaseActivity) AppDriver.signIn(server, "alice", "alice-pass", "1234");
            browse(vault);
            option(vault, "Documents", POPUP_ACTIONS.CREATE_WORKSPACE);
            // CREATE_WORKSPACE on a folder opens the workspace form as a new activity, and next
            // waits up to 15 s for it.
            Activity form = AppDriver.next(vault, 15000);
            ((EditText) form.findViewById(R.id.workspaceName)).setText("Docs team");
            AutoCompleteTextView addUser = form.findViewById(R.id.addUser);
            addUser.setText("Bo");
            // Typing "Bo" starts a user lookup, and waiting for exactly one suggestion makes
            // position 0 the only one, Bob Baker.
            assertTrue(AppDriver.waitFor(() -> addUser.getAdapter().getCount() == 1, 15000));
            // With a null convert view and a null parent, the adapter builds a new row view for
            // the suggestion, which is a plain TextView here.
            View suggestion = addUser.getAdapter().getView(0, null, null);
            assertEquals("Bob Baker", ((TextView) suggestion).getText().toString());
            // What tapping the suggestion ends in: Robolectric filters at once, so the popup's own
            // text replacement would empty the list before the item click reads it.
            addUser.getOnItemClickListener().onItemClick(null, suggestion, 0, 0);
            // The add button runs after the item click has set the pick, and polling the
            // shared-user list confirms that Bob Baker was added.
            form.findViewById(R.id.buttonAddUser).performClick();
            assertTrue(AppDriver.waitFor(() -> find(form.findViewById(R.id.sharedUserList), R.id.textView_userName, "Bob Baker") != null, 5000));
            // Done is an options-menu item, so it is clicked through the Robolectric shadow, and
            // the form finishing marks the save as sent.
            shadowOf(form).clickMenuItem(R.id.action_done);
            assertTrue(AppDriver.waitFor(form::isFinishing, 15000));

            tab(vault, "Workspaces");
            option(vault, "Docs team", POPUP_ACTIONS.INFO);
            Activity info = AppDriver.next(vault, 15000);
            // The Info screen of the new workspace lists Bob Baker, so the participant was stored
            // with the workspace and not only shown in the form.
            assertTrue(AppDriver.waitFor(() -> find(info.getWindow().getDecorView(), R.id.textViewUsername, "Bob Baker") != null, 15000));
        } finally {
            server.stop();
        }
    }

    @Test
    public void rejectWorkspaceSharedWithMeDropsIt() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            TelvobexBaseActivity vault = (TelvobexBaseActivity) AppDriver.signIn(server, "erin", "erin-pass", "1234");
            tab(vault, "Workspaces");
            option(vault, "Reports", POPUP_ACTIONS.REJECT);
            yes();
            // The row must disappear from the Workspaces page after the confirmation before the
            // test goes on.
            assertTrue(AppDriver.waitFor(() -> findRow(vault, "Reports") == null, 15000));
            // A pull-to-refresh reloads the list from the server, so the empty label shows the
            // server no longer returns Reports, not just that the local list dropped it.
            BrowseTest.pullToRefresh(vault);
            assertTrue(AppDriver.waitFor(() -> find(vault.getWindow().getDecorView(), R.id.empty_list_label, "No files or folders") != null, 15000));
        } finally {
            server.stop();
        }
    }

    @Test
    public void removeWorkspaceAndUnshareAllOnAFolder() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            TelvobexBaseActivity vault = (TelvobexBaseActivity) AppDriver.signIn(server, "alice", "alice-pass", "1234");
            tab(vault, "Workspaces");
            // On an existing workspace the same CREATE_WORKSPACE action opens the edit form, which
            // holds the unshare button.
            option(vault, "Projects", POPUP_ACTIONS.CREATE_WORKSPACE);
            Activity edit = AppDriver.next(vault, 15000);
            edit.findViewById(R.id.collabUnshareBtn).performClick();
            yes();
            assertTrue(AppDriver.waitFor(edit::isFinishing, 15000));
            // Projects must vanish from the Workspaces page once the edit form has finished.
            assertTrue(AppDriver.waitFor(() -> findRow(vault, "Projects") == null, 15000));

            browse(vault);
            // A link share on Documents is made first, so Unshare all has something to remove and
            // the server's list can be checked afterwards.
            send(linkForm(vault, "Documents", ""), R.id.copyClipboardLinkShare);
            option(vault, "Documents", POPUP_ACTIONS.UNSHARE_ALL);
            // The confirmation dialog lists the kinds of share it will remove, and a Link shares
            // entry must be among them.
            assertNotNull(find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), android.R.id.text1, "Link shares"));
            yes();
            // The check is on the server's state: alice has no link shares left.
            assertTrue(AppDriver.waitFor(() -> server.linkShares("alice").isEmpty(), 15000));
            tab(vault, "Links");
            // Waiting for the Q3 report row makes sure the Links page has loaded, so the missing
            // Documents row is not just an empty, unloaded page.
            row(vault, "Q3 report for Alice");
            assertEquals(null, findRow(vault, "Documents"));
        } finally {
            server.stop();
        }
    }
}
