/*
 * Runs the app under Robolectric against a CloudStub server that answers as API version 1, and
 * checks which client and screens the app picks for it. Each test starts from
 * AppDriver.newProcess, starts its own server and stops it in a finally block, so a failed
 * assertion never leaves a server running for the next test. assertClientVersion is the shared
 * check: the reported API version, the client class and the UI manager class must all agree. The
 * tests cover sign-in and restart, a pass through browse, preview, upload, link share and
 * workspace, logout back to version 2, and a language the server cannot honour.
 */
package com.telvobex.mobility.v1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import com.telvobex.mobility.AppDriver;
import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.v2.client.TelvobexClientV2Adapter;
import com.telvobex.mobility.v2.view.PopUpMenuAction.POPUP_ACTIONS;
import com.telvobex.mobility.v2.view.material.TelvobexBaseActivity;
import com.telvobex.mobility.v2.view.vault.PreviewFragment;
import com.telvobex.mobility.view.LoginScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

import stubserver.CloudStub;

/** A server that answers as API version 1: the v1 client and its screens. */
@RunWith(RobolectricTestRunner.class)
public class ApiVersion1Test {

    /**
     * Runs before every test, so each test begins as a fresh app start.
     */
    @Before
    public void startProcess() {
        AppDriver.newProcess();
    }

    /**
     * Checks three things together: the reported API version, the client class and the UI manager
     * class. For version 2, both instanceof checks must be false, so assertClientVersion(2) fails
     * if the v1 adapter or v1 UI manager is still in place.
     */
    static void assertClientVersion(int version) {
        VZAppContext app = VZAppContext.getInstance();
        assertEquals(version, app.getClient().getAPIVersion());
        // The v1 client is an adapter class from the v2 client package, so only this instanceof
        // check tells it apart from the plain v2 client.
        assertEquals(version == 1, app.getClient() instanceof TelvobexClientV2Adapter);
        assertEquals(version == 1, app.getVersionedUIManager() instanceof com.telvobex.mobility.v1.view.VersionedUIManager);
    }

    @Test
    public void signInToVersion1ServerReachesTheVaultAndTheNextStartReloadsV1() throws Exception {
        // The argument 1 makes the server answer as API version 1.
        CloudStub server = AppDriver.server(1);
        try {
            Activity vault = AppDriver.signIn(server, "alice", "alice-pass", "1234");
            assertTrue(String.valueOf(vault), vault instanceof TelvobexBaseActivity);
            assertClientVersion(1);
            vault.finish();

            AppDriver.newProcess();
            Activity login = AppDriver.loginScreen(null);
            // The version is checked before the PIN is entered, so the stored session alone must
            // bring back the v1 client in the new process.
            assertClientVersion(1);
            AppDriver.enterPin("1234");
            // AppDriver.next waits up to 30000 ms for the activity that the login screen starts
            // next.
            assertTrue(AppDriver.next(login, 30000) instanceof TelvobexBaseActivity);
        } finally {
            server.stop();
        }
    }

    @Test
    public void browseOpenUploadLinkShareAndWorkspaceThroughTheV1ClientAndScreens() throws Exception {
        CloudStub server = AppDriver.server(1);
        try {
            // Registers the test's MediaScanner as the provider for MediaStore's authority, so the
            // camera upload below has a media store to use.
            Robolectric.setupContentProvider(AppDriver.MediaScanner.class, MediaStore.AUTHORITY);
            TelvobexBaseActivity<?> vault = (TelvobexBaseActivity<?>) AppDriver.signIn(server, "alice", "alice-pass", "1234");
            AppDriver.tab(vault, "All files");
            AppDriver.browse(vault, "Alice Laptop", "Documents", "notes.txt");
            Activity preview = AppDriver.next(vault, 15000);
            PreviewFragment shown = (PreviewFragment) preview.getFragmentManager().findFragmentById(R.id.preview_fragment);
            // The cast to the base PreviewFragment would also accept other subclasses; the
            // exact-class check proves the v1 fragment was chosen.
            assertEquals(com.telvobex.mobility.v1.view.vault.PreviewFragment.class, shown.getClass());
            // Reads the local file the fragment holds, which must carry the server's content for
            // notes.txt, decoded as UTF-8.
            assertEquals("second draft of the notes", new String(Files.readAllBytes(shown.mFile.toPath()), "UTF-8"));
            preview.onBackPressed();

            AppDriver.addMenu(vault, R.string.upload_image);
            // Takes the intent the vault started for a camera result. The test writes the photo
            // bytes to captureUri itself, then returns RESULT_OK with null data, so the app must
            // read the picture from the capture path.
            Intent camera = shadowOf(vault).getNextStartedActivityForResult().intent;
            byte[] photo = "a photo for the v1 vault".getBytes("UTF-8");
            Files.write(Paths.get(vault.captureUri.getPath()), photo);
            shadowOf(vault).receiveResult(camera, Activity.RESULT_OK, null);
            AppDriver.enter("beach");
            // The name entered as "beach" becomes the row beach.jpg, and the bytes stored on the
            // server must equal the photo byte for byte.
            assertArrayEquals(photo, server.fileContent(AppDriver.fileId(AppDriver.row(vault, "beach.jpg"))));

            AppDriver.option(vault, "notes.txt", POPUP_ACTIONS.CREATE_LINK_SHARE);
            Activity link = AppDriver.next(vault, 15000);
            ((EditText) link.findViewById(R.id.linkTitleEditView)).setText("Notes for Bob");
            link.findViewById(R.id.copyClipboardLinkShare).performClick();
            // The link screen finishing within 15 s marks the share as created.
            assertTrue(AppDriver.waitFor(link::isFinishing, 15000));

            AppDriver.option(vault, "Work", POPUP_ACTIONS.CREATE_WORKSPACE);
            Activity workspace = AppDriver.next(vault, 15000);
            PreviewFragment form = (PreviewFragment) workspace.getFragmentManager().findFragmentById(R.id.preview_fragment);
            // Waits for the fragment to load its users and groups; until then the autocomplete has
            // nothing to suggest.
            assertTrue(AppDriver.waitFor(() -> form.usersGroupsMap != null, 15000));
            AutoCompleteTextView people = workspace.findViewById(R.id.addUser);
            people.setText("Bob");
            assertTrue(AppDriver.waitFor(() -> people.getAdapter().getCount() == 1, 5000));
            // Picks the single suggestion at position 0, as a tap would. Add then puts the user in
            // the workspace, and done submits the form.
            people.getOnItemClickListener().onItemClick(null, null, 0, 0);
            workspace.findViewById(R.id.buttonAddUser).performClick();
            workspace.findViewById(R.id.action_done).performClick();
            assertTrue(AppDriver.waitFor(workspace::isFinishing, 15000));

            AppDriver.tab(vault, "Links");
            // Finding the row on the Links tab shows that the link share made above is listed.
            AppDriver.row(vault, "Notes for Bob");
            AppDriver.tab(vault, "Workspaces");
            AppDriver.option(vault, "Work", POPUP_ACTIONS.INFO);
            Activity details = AppDriver.next(vault, 15000);
            assertEquals(com.telvobex.mobility.v1.view.vault.WorkspaceDetailsFragment.class,
                    details.getFragmentManager().findFragmentById(R.id.preview_fragment).getClass());
            // The result of this wait is not asserted; the assertion below repeats the check on a
            // fresh dump and carries the dump text as its failure message.
            AppDriver.waitFor(() -> AppDriver.dump(details.getWindow().getDecorView()).contains("\"Bob Baker\""), 15000);
            String participants = AppDriver.dump(details.getWindow().getDecorView());
            assertTrue(participants, participants.contains("\"Bob Baker\""));
        } finally {
            server.stop();
        }
    }

    @Test
    public void logoutFromVersion1ServerReturnsToV2ForTheNextSignIn() throws Exception {
        // Two servers: the version 1 server for the first sign-in, and a default server for the
        // sign-in after logout. Both are stopped in the finally block.
        CloudStub server = AppDriver.server(1);
        CloudStub v2Server = AppDriver.server();
        try {
            Activity vault = AppDriver.signIn(server, "alice", "alice-pass", "1234");
            Activity settings = AppDriver.settings(vault);
            assertEquals(com.telvobex.mobility.v1.view.SettingsFragment.class,
                    settings.getFragmentManager().findFragmentById(R.id.settings_fragment_container).getClass());
            AppDriver.logOut(settings);
            Activity login = AppDriver.next(settings, 15000);
            assertTrue(String.valueOf(login), login instanceof LoginScreen);
            // Right after logout the app is back on version 2 and reports no logged-in user,
            // before any new sign-in.
            assertClientVersion(2);
            assertFalse(VZAppContext.getInstance().getClient().userDidLogin());
            // A null last device id shows that logout ended the session on the server as well.
            assertNull("the server still holds the session", server.lastDeviceId("alice"));

            // The second sign-in goes to the version 2 server's URL, and the app must stay on
            // version 2.
            AppDriver.login(login, "alice", "alice-pass", v2Server.baseUrl());
            assertTrue(AppDriver.setPin(login, "1234") instanceof TelvobexBaseActivity);
            assertClientVersion(2);
        } finally {
            server.stop();
            v2Server.stop();
        }
    }

    /** A version-1 server lists no languages: the app says it uses the default language and goes on. */
    @Test
    public void languageChosenForVersion1ServerIsAnsweredAsUnsupportedAndLoginGoesOn() throws Exception {
        CloudStub server = AppDriver.server(1);
        try {
            Activity login = AppDriver.loginScreen(null);
            // Choosing German starts a new login activity, and the test goes on with that one.
            AppDriver.languageRow(login, new Locale("de", "DE")).performClick();
            login = AppDriver.next(login, 10000);
            AppDriver.login(login, "alice", "alice-pass", server.baseUrl());
            // Tapping the positive button on the unsupported-language alert lets sign-in go on to
            // the PIN setup.
            AppDriver.alert(login.getString(R.string.error_legacy_client_language_unsupported), 15000)
                    .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(AppDriver.setPin(login, "1234") instanceof TelvobexBaseActivity);
            assertClientVersion(1);
        } finally {
            server.stop();
        }
    }
}
