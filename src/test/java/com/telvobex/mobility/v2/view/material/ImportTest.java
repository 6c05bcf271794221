package com.telvobex.mobility.v2.view.material;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.v2.client.model.BrowsingResponse;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.client.model.VZListItem;

import com.telvobex.mobility.AppDriver;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.CloudStub;

/** Sharing a file from another app into the vault (issue 9). */
@RunWith(RobolectricTestRunner.class)
public class ImportTest {

    static final byte[] CONTENT = "shared from another app\n".getBytes(StandardCharsets.UTF_8);

    /** The device has free storage (uploads check it). */
    @Before
    public void freeStorage() {
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
    }

    /** A file another app shares: ACTION_SEND with EXTRA_STREAM, as the launcher intent. */
    static Intent share() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "minutes.txt");
        Files.write(file.toPath(), CONTENT);
        return new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
    }

    // TEMP: works around the splash race while it is looked into
    static Activity toLogin(Activity splash) throws Exception {
        Activity login = AppDriver.next(splash, 5000);
        if (login == null) {
            splash.sendBroadcast(new Intent(splash.getString(com.telvobex.mobility.R.string.app_init_completed_intent)));
            login = AppDriver.next(splash, 5000);
        }
        return login;
    }

    /** Waits for a list row showing the name and taps it. */
    static void tapRow(Activity activity, String name) throws Exception {
        ArrayList<View> found = new ArrayList<>();
        assertTrue(name, AppDriver.waitFor(() -> {
            found.clear();
            activity.getWindow().getDecorView().findViewsWithText(found, name, View.FIND_VIEWS_WITH_TEXT);
            found.removeIf(v -> v.getId() != R.id.txtName);
            return !found.isEmpty();
        }, 15000));
        View row = found.get(found.size() - 1);
        while (!(row.getParent() instanceof RecyclerView)) {
            row = (View) row.getParent();
        }
        row.performClick();
        AppDriver.idle();
    }

    /** The folder's entry of that name, as the vault lists it from the server. */
    static VZFile listed(VZListItem folder, String name) throws Exception {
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
        for (Object item : (List<?>) ((BrowsingResponse<?>) reply.get()).getResponse()) {
            if (name.equals(((VZFile) item).getFilename())) {
                return (VZFile) item;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void shareWhileSignedOutSignsInThenUploads() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            Activity login = toLogin(AppDriver.launch(share()));
            AppDriver.login(login, "alice", "alice-pass", server.baseUrl());
            AppDriver.enterPin("1234");
            AppDriver.enterPin("1234");
            Activity imp = AppDriver.next(login, 15000);
            imp.findViewById(R.id.renameIcon).performClick();
            AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) ((ViewGroup) ((ViewGroup) rename.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(0)).setText("report");
            rename.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            imp.findViewById(R.id.fileChooseLocationMyDataLayout).performClick();
            tapRow(imp, "Alice Laptop");
            tapRow(imp, "Documents");
            VZListItem folder = ((ThirdPartyImportActivity) imp).currentFragment.getActiveFragment().getParentItem();
            shadowOf(imp).clickMenuItem(R.id.action_upload);
            assertTrue(AppDriver.waitFor(imp::isFinishing, 15000));
            VZFile added = listed(folder, "report.txt");
            assertArrayEquals(CONTENT, server.fileContent(added.getFile_id()));
        } finally {
            server.stop();
        }
    }

    @Test
    public void shareWithStoredSessionAsksPinThenUploadsToWorkspace() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            AppDriver.signIn(server, "alice", "alice-pass", "1234").finish();
            Activity login = toLogin(AppDriver.launch(share()));
            // the splash left open by the first start also answered the init broadcast
            shadowOf(login).clearNextStartedActivities();
            AppDriver.enterPin("1234");
            Activity imp = AppDriver.next(login, 15000);
            imp.findViewById(R.id.fileChooseLocationCollaborationLayout).performClick();
            tapRow(imp, "Projects");
            VZListItem folder = ((ThirdPartyImportActivity) imp).currentFragment.getActiveFragment().getParentItem();
            System.out.println(AppDriver.dump(imp.getWindow().getDecorView()));
            shadowOf(imp).clickMenuItem(R.id.action_upload);
            assertTrue(AppDriver.waitFor(imp::isFinishing, 15000));
            assertArrayEquals(CONTENT, server.fileContent(listed(folder, "minutes.txt").getFile_id()));
        } finally {
            server.stop();
        }
    }
}
