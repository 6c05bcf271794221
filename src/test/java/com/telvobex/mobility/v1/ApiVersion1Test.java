package com.telvobex.mobility.v1;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvobex.mobility.AppDriver;
import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.v2.client.TelvobexClientV2Adapter;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.view.PopUpMenuAction.POPUP_ACTIONS;
import com.telvobex.mobility.v2.view.VZPreferenceModel;
import com.telvobex.mobility.v2.view.material.TelvobexBaseActivity;
import com.telvobex.mobility.v2.view.vault.PreviewFragment;
import com.telvobex.mobility.view.LoginScreen;
import com.telvobex.mobility.view.SignInTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

import stubserver.CloudStub;

/** A server that answers as API version 1 (issue 12): the v1 client and its screens. */
@RunWith(RobolectricTestRunner.class)
public class ApiVersion1Test {

    @Before
    public void startProcess() {
        SignInTest.newProcess();
    }

    static CloudStub v1Server() throws Exception {
        CloudStub server = CloudStub.start(0, Paths.get("stubs/server/seed.json"), 1);
        System.setProperty("telvobex.domain.lookup.url", server.baseUrl() + "domains/0/");
        return server;
    }

    static void assertClientVersion(int version) {
        VZAppContext app = VZAppContext.getInstance();
        assertEquals(version, app.getClient().getAPIVersion());
        assertEquals(version == 1, app.getClient() instanceof TelvobexClientV2Adapter);
        assertEquals(version == 1, app.getVersionedUIManager() instanceof com.telvobex.mobility.v1.view.VersionedUIManager);
    }

    @Test
    public void signInToVersion1ServerReachesTheVaultAndTheNextStartReloadsV1() throws Exception {
        CloudStub server = v1Server();
        try {
            Activity vault = SignInTest.signIn(server, "alice", "alice-pass", "1234");
            assertTrue(String.valueOf(vault), vault instanceof TelvobexBaseActivity);
            assertClientVersion(1);
            vault.finish();

            SignInTest.newProcess();
            Activity login = SignInTest.loginScreen();
            assertClientVersion(1);
            AppDriver.enterPin("1234");
            assertTrue(AppDriver.next(login, 30000) instanceof TelvobexBaseActivity);
        } finally {
            server.stop();
        }
    }

    @Test
    public void browseOpenUploadLinkShareAndWorkspaceThroughTheV1ClientAndScreens() throws Exception {
        CloudStub server = v1Server();
        try {
            ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
            Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
            TelvobexBaseActivity<?> vault = (TelvobexBaseActivity<?>) SignInTest.signIn(server, "alice", "alice-pass", "1234");
            tab(vault, "All files");
            row(vault, "Alice Laptop").performClick();
            row(vault, "Documents").performClick();

            row(vault, "notes.txt").performClick();
            Activity preview = AppDriver.next(vault, 15000);
            PreviewFragment shown = (PreviewFragment) preview.getFragmentManager().findFragmentById(R.id.preview_fragment);
            assertEquals(com.telvobex.mobility.v1.view.vault.PreviewFragment.class, shown.getClass());
            assertEquals("second draft of the notes", new String(Files.readAllBytes(shown.mFile.toPath()), "UTF-8"));
            preview.onBackPressed();

            View upload = null;
            for (int i = 0; i < vault.addButtonMenu.getChildCount(); i++) {
                View button = vault.addButtonMenu.getChildAt(i);
                upload = "UPLOAD_PHOTO".equals(String.valueOf(button.getTag())) && !(button instanceof TextView) ? button : upload;
            }
            upload.performClick();
            Intent camera = shadowOf(vault).getNextStartedActivityForResult().intent;
            byte[] photo = "a photo for the v1 vault".getBytes("UTF-8");
            Files.write(Paths.get(vault.captureUri.getPath()), photo);
            shadowOf(vault).receiveResult(camera, Activity.RESULT_OK, null);
            AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) ((ViewGroup) ((ViewGroup) name.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(0)).setText("beach");
            name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertArrayEquals(photo, server.fileContent(((VZFile) item(vault, row(vault, "beach.jpg"))).getFile_id()));

            Activity link = option(vault, "notes.txt", POPUP_ACTIONS.CREATE_LINK_SHARE);
            ((EditText) link.findViewById(R.id.linkTitleEditView)).setText("Notes for Bob");
            link.findViewById(R.id.copyClipboardLinkShare).performClick();
            assertTrue(AppDriver.waitFor(link::isFinishing, 15000));

            Activity workspace = option(vault, "Work", POPUP_ACTIONS.CREATE_WORKSPACE);
            PreviewFragment form = (PreviewFragment) workspace.getFragmentManager().findFragmentById(R.id.preview_fragment);
            assertTrue(AppDriver.waitFor(() -> form.usersGroupsMap != null, 15000));
            AutoCompleteTextView people = workspace.findViewById(R.id.addUser);
            people.setText("Bob");
            assertTrue(AppDriver.waitFor(() -> people.getAdapter().getCount() == 1, 5000));
            people.getOnItemClickListener().onItemClick(null, null, 0, 0);
            workspace.findViewById(R.id.buttonAddUser).performClick();
            workspace.findViewById(R.id.action_done).performClick();
            assertTrue(AppDriver.waitFor(workspace::isFinishing, 15000));

            tab(vault, "Links");
            row(vault, "Notes for Bob");
            tab(vault, "Workspaces");
            Activity details = option(vault, "Work", POPUP_ACTIONS.INFO);
            assertEquals(com.telvobex.mobility.v1.view.vault.WorkspaceDetailsFragment.class,
                    details.getFragmentManager().findFragmentById(R.id.preview_fragment).getClass());
            AppDriver.waitFor(() -> AppDriver.dump(details.getWindow().getDecorView()).contains("\"Bob Baker\""), 15000);
            String participants = AppDriver.dump(details.getWindow().getDecorView());
            assertTrue(participants, participants.contains("\"Bob Baker\""));
        } finally {
            server.stop();
        }
    }

    @Test
    public void logoutFromVersion1ServerReturnsToV2ForTheNextSignIn() throws Exception {
        CloudStub server = v1Server();
        CloudStub v2Server = AppDriver.server();
        try {
            Activity vault = SignInTest.signIn(server, "alice", "alice-pass", "1234");
            assertTrue(shadowOf(vault).clickMenuItem(R.id.action_settings));
            Activity settings = AppDriver.next(vault, 10000);
            assertEquals(com.telvobex.mobility.v1.view.SettingsFragment.class,
                    settings.getFragmentManager().findFragmentById(R.id.settings_fragment_container).getClass());
            tapRow(settings, "Alice Archer");
            tapRow(settings, settings.getString(R.string.logout));
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            Activity login = AppDriver.next(settings, 15000);
            assertTrue(String.valueOf(login), login instanceof LoginScreen);
            assertClientVersion(2);
            assertFalse(VZAppContext.getInstance().getClient().userDidLogin());

            AppDriver.login(login, "alice", "alice-pass", v2Server.baseUrl());
            assertTrue(SignInTest.setPin(login, "1234") instanceof TelvobexBaseActivity);
            assertClientVersion(2);
        } finally {
            server.stop();
            v2Server.stop();
        }
    }

    /** The v1 client has no locale call: the app says the language is unsupported and goes on in the default one. */
    @Test
    public void languageChosenForVersion1ServerIsAnsweredAsUnsupportedAndLoginGoesOn() throws Exception {
        CloudStub server = v1Server();
        try {
            Activity login = SignInTest.loginScreen();
            ViewGroup languages = login.findViewById(R.id.localeListView);
            for (int i = 0; i < languages.getChildCount(); i++) {
                View language = languages.getChildAt(i).findViewById(R.id.localeName);
                if (new Locale("de", "DE").equals(language.getTag())) {
                    language.performClick();
                }
            }
            login = AppDriver.next(login, 10000);
            AppDriver.login(login, "alice", "alice-pass", server.baseUrl());
            SignInTest.alert(login.getString(R.string.error_language_unsupported), 15000)
                    .getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            assertTrue(SignInTest.setPin(login, "1234") instanceof TelvobexBaseActivity);
            assertClientVersion(1);
        } finally {
            server.stop();
        }
    }

    static void tab(TelvobexBaseActivity<?> vault, String name) {
        for (int i = 0; i < vault.tabLayout.getTabCount(); i++) {
            if (AppDriver.dump(vault.tabLayout.getTabAt(i).getCustomView()).contains("\"" + name + "\"")) {
                vault.tabLayout.getTabAt(i).select();
                AppDriver.idle();
                return;
            }
        }
        throw new AssertionError("no tab " + name);
    }

    /** The row named so on the page on screen, once it is listed. */
    static View row(TelvobexBaseActivity<?> vault, String name) throws InterruptedException {
        View[] found = new View[1];
        if (!AppDriver.waitFor(() -> (found[0] = findRow(vault.getTabFragment(vault.getSelectedTab()).getActiveFragment().getView(), name)) != null, 15000)) {
            throw new AssertionError("no row " + name + " in\n" + AppDriver.dump(vault.getWindow().getDecorView()));
        }
        return found[0];
    }

    static View findRow(View view, String name) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getParent() instanceof RecyclerView && view.findViewById(R.id.txtName) != null
                && name.contentEquals(((TextView) view.findViewById(R.id.txtName)).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = findRow(((ViewGroup) view).getChildAt(i), name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static Object item(TelvobexBaseActivity<?> vault, View row) {
        RecyclerView list = (RecyclerView) row.getParent();
        return vault.getTabFragment(vault.getSelectedTab()).getVaultRecyclerViewAdapter().getItems().get(list.getChildAdapterPosition(row));
    }

    /** Taps the row's more button, then the action, and returns the screen it opens. */
    static Activity option(TelvobexBaseActivity<?> vault, String name, POPUP_ACTIONS action) throws Exception {
        row(vault, name).findViewById(R.id.imgOpenPopup).performClick();
        AppDriver.idle();
        ShadowDialog.getLatestDialog().findViewById(action.ordinal()).performClick();
        return AppDriver.next(vault, 15000);
    }

    static void tapRow(Activity settings, String text) {
        AppDriver.idle();
        ListView list = settings.findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(((VZPreferenceModel) list.getAdapter().getItem(i)).getContentName())) {
                list.performItemClick(null, i, i);
                AppDriver.idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** The system's media scanner, which a camera intent's file output goes through when the app starts it. */
    public static class MediaScanner extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
