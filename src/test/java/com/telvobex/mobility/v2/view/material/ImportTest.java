/*
 * Covers how a file shared from another app reaches the vault. A share intent opens the login
 * screen, and sign-in or PIN entry leads on to the import screen. Rows are then tapped to pick a
 * destination folder, and the upload is triggered. Success tests read the folder back through the
 * app's client and compare the server's content for the new entry with CONTENT. Error tests match
 * the alert's message and check that its OK finishes the import screen.
 */
package com.telvobex.mobility.v2.view.material;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvobex.mobility.AppDriver;
import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.v2.client.model.BrowsingResponse;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.client.model.VZListItem;
import com.telvobex.mobility.v2.view.ThirdPartyAddActivity;
import com.telvobex.mobility.v2.view.VaultSingleScreen;
import com.telvobex.mobility.v2.view.vault.AbstractVaultFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.CloudStub;

/** Adding a file that another app shares into the vault, from the app's start against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ImportTest {

    /**
     * Written into the shared file and expected back from the server byte for byte after each
     * upload.
     */
    static final byte[] CONTENT = "shared from another app\n".getBytes(StandardCharsets.UTF_8);

    @Before
    public void newProcess() {
        AppDriver.newProcess();
    }

    /** What another app's "share" sends: ACTION_SEND with the file in EXTRA_STREAM. */
    static Intent share() throws Exception {
        // The file is written to the app's cache directory and shared as a file uri with type
        // text/plain.
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "minutes.txt");
        Files.write(file.toPath(), CONTENT);
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
    }

    /** Signs in as alice on the login screen. */
    static Activity loginAs(Activity login, CloudStub server) {
        // Logs in against the server's base URL and returns the same login activity for chaining.
        AppDriver.login(login, "alice", "alice-pass", server.baseUrl());
        return login;
    }

    /** Waits for a list row showing the name and taps it. */
    static void tapRow(Activity activity, String name) throws Exception {
        // The list is cleared on each poll, so it holds only the matches from the last poll, which
        // waits up to 15 seconds.
        ArrayList<View> found = new ArrayList<>();
        assertTrue(name, AppDriver.waitFor(() -> {
            found.clear();
            found.addAll(AppDriver.nameViews(activity, name));
            return !found.isEmpty();
        }, 15000));
        // When several views show the name, the last one found is used.
        View row = found.get(found.size() - 1);
        // Climbs from the name view to the ancestor that is a direct child of a RecyclerView or
        // AdapterView, which is the row itself. The name view must therefore sit inside such a
        // list.
        while (!(row.getParent() instanceof RecyclerView || row.getParent() instanceof AdapterView)) {
            row = (View) row.getParent();
        }
        // AdapterView rows are clicked through performItemClick with the row's position, so the
        // list's item click listener fires. RecyclerView rows are clicked directly.
        if (row.getParent() instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            list.performItemClick(row, list.getPositionForView(row), 0);
        } else {
            row.performClick();
        }
        AppDriver.idle();
    }

    /** The folder's entry of that name, as the vault lists it from the server. */
    static VZFile listed(VZListItem folder, String name) throws Exception {
        // The callback stores the result or the exception in the same reference, and the wait ends
        // as soon as either arrives.
        AtomicReference<Object> reply = new AtomicReference<>();
        VZAppContext.getInstance().getClient().getAllFiles(folder, new AsyncCallback() {
            public void onSuccess(Object result) {
                reply.set(result);
            }

            public void onFailure(Exception e) {
                reply.set(e);
            }
        });
        assertTrue(AppDriver.waitFor(() -> reply.get() != null, 15000));
        // Returns the first entry whose filename equals the name exactly, or fails with an
        // AssertionError naming it.
        for (Object item : (List<?>) ((BrowsingResponse<?>) reply.get()).getResponse()) {
            if (name.equals(((VZFile) item).getFilename())) {
                return (VZFile) item;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    /** The import screen's error dialog shows the message; its OK ends the import. */
    static void endsWithError(Activity imp, int message) throws Exception {
        // The alert is matched by its message text within 10 seconds. Pressing its positive button
        // must leave the import screen finishing.
        AppDriver.alert(imp.getString(message), 10000).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertTrue(imp.isFinishing());
    }

    @Test
    public void shareWhileSignedOutSignsInThenUploads() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            Activity login = AppDriver.loginScreen(share());
            Activity imp = AppDriver.setPin(loginAs(login, server), "1234");
            // Typing "report" is shown as "report.txt", so the shared file's extension carries
            // over to the new name.
            imp.findViewById(R.id.renameIcon).performClick();
            AppDriver.enter("report");
            assertEquals("report.txt", ((TextView) imp.findViewById(R.id.fileNameTextView)).getText().toString());
            imp.findViewById(R.id.fileChooseLocationMyDataLayout).performClick();
            tapRow(imp, "Alice Laptop");
            tapRow(imp, "Documents");
            // The destination folder is read from the active fragment before uploading, so the
            // listing afterwards asks about that same folder.
            VZListItem folder = ((ThirdPartyImportActivity) imp).currentFragment.getActiveFragment().getParentItem();
            shadowOf(imp).clickMenuItem(R.id.action_upload);
            assertTrue(AppDriver.waitFor(imp::isFinishing, 15000));
            assertArrayEquals(CONTENT, server.fileContent(listed(folder, "report.txt").getFile_id()));
        } finally {
            server.stop();
        }
    }

    @Test
    public void shareWithStoredSessionAsksPinThenUploadsToWorkspace() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            // Signing in and finishing the screen leaves a stored session. The next login screen
            // opened by the share then asks only for the PIN.
            AppDriver.signIn(server, "alice", "alice-pass", "1234").finish();
            Activity login = AppDriver.loginScreen(share());
            AppDriver.enterPin("1234");
            Activity imp = AppDriver.next(login, 15000);
            // Picks the collaboration location instead of My Data, so the upload goes to a
            // workspace folder.
            imp.findViewById(R.id.fileChooseLocationCollaborationLayout).performClick();
            tapRow(imp, "Projects");
            VZListItem folder = ((ThirdPartyImportActivity) imp).currentFragment.getActiveFragment().getParentItem();
            shadowOf(imp).clickMenuItem(R.id.action_upload);
            assertTrue(AppDriver.waitFor(imp::isFinishing, 15000));
            // No rename happened here, so the entry keeps the shared file's own name.
            assertArrayEquals(CONTENT, server.fileContent(listed(folder, "minutes.txt").getFile_id()));
        } finally {
            server.stop();
        }
    }

    @Test
    public void shareWithoutAFileIsUnsupported() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            // The share carries only EXTRA_TEXT with no stream. Once sign-in completes, the import
            // must end with the unsupported-file error.
            Activity login = AppDriver.loginScreen(new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, "just text"));
            endsWithError(AppDriver.setPin(loginAs(login, server), "1234"), R.string.error_file_unsupported);
        } finally {
            server.stop();
        }
    }

    @Test
    public void uploadPolicyStopsTheImport() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            // Sets the "aluup" policy to 0 before login; the import must then end with the
            // no-permission-to-upload error.
            server.setPolicy("alice", "aluup", 0);
            Activity login = AppDriver.loginScreen(share());
            endsWithError(AppDriver.setPin(loginAs(login, server), "1234"), R.string.error_no_permissions_to_upload);
        } finally {
            server.stop();
        }
    }

    @Test
    public void legacyAddScreenUploadsASharedFile() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            AppDriver.signIn(server, "alice", "alice-pass", "1234");
            // Opening VaultSingleScreen with the share intent leads to the next screen, which is
            // then cast to ThirdPartyAddActivity.
            Activity screen = AppDriver.open(VaultSingleScreen.class, share());
            Activity add = AppDriver.next(screen, 10000);
            add.findViewById(R.id.fileChooseLocationMyDataLayout).performClick();
            tapRow(add, "Alice Laptop");
            tapRow(add, "Documents");
            // This screen exposes the chosen folder through its fragment's current directory
            // metadata rather than through an active fragment's parent item.
            VZListItem folder = ((AbstractVaultFragment<?>) ((ThirdPartyAddActivity) add).currentFragment).getCurrentDirMetadata();
            // Here the upload starts from the create button, not a menu item.
            add.findViewById(R.id.btn_create_btn).performClick();
            assertTrue(AppDriver.waitFor(add::isFinishing, 15000));
            assertArrayEquals(CONTENT, server.fileContent(listed(folder, "minutes.txt").getFile_id()));
        } finally {
            server.stop();
        }
    }
}
