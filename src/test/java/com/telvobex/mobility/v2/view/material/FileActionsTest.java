/*
 * Drives the vault screen end to end: each test starts a CloudStub server, signs in through
 * vault(), browses to a folder, triggers an action by tapping a row or an options entry, and
 * checks the outcome both on screen and against the bytes the server holds. Launched screens are
 * caught from the shadow activity's queue. tap() drains that queue first, so startedIntent()
 * returns only what the tap launched. follow() pauses the vault before starting that intent as a
 * new screen. Every test stops the server in a finally block, so a failing assertion does not
 * leave it running.
 */
package com.telvobex.mobility.v2.view.material;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.telvobex.mobility.AppDriver.addMenu;
import static com.telvobex.mobility.AppDriver.back;
import static com.telvobex.mobility.AppDriver.browse;
import static com.telvobex.mobility.AppDriver.enter;
import static com.telvobex.mobility.AppDriver.fileId;
import static com.telvobex.mobility.AppDriver.find;
import static com.telvobex.mobility.AppDriver.findRow;
import static com.telvobex.mobility.AppDriver.row;
import static com.telvobex.mobility.AppDriver.tab;
import static com.telvobex.mobility.AppDriver.yes;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;
import androidx.test.platform.app.InstrumentationRegistry;

import com.telvobex.mobility.AppDriver;
import com.telvobex.mobility.R;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.view.vault.PreviewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.stream.IntStream;

import stubserver.CloudStub;

/** File actions from the vault screen, as erin, against the cloud server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class FileActionsTest {

    @Before
    public void startProcess() {
        // Runs before every test, so each test begins from AppDriver.newProcess() rather than from
        // whatever the previous test left behind.
        AppDriver.newProcess();
    }

    /** Opens each kind of file from the list: the app downloads, decrypts and shows it, or hands it on. */
    @Test
    public void openFileShowsItDecryptedByType() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            TelvobexBaseActivity vault = vault(server);
            browse(vault, "Erin Laptop", "Media");
            // Every media source reports a 1000 ms duration and no preparation delay, so the audio
            // and video previews can prepare without real media data.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));

            Activity image = open(vault, "photo.png");
            // The image is decoded in the background, so the test polls for up to 10 seconds until
            // a drawable is set rather than checking once.
            assertTrue(AppDriver.waitFor(() -> ((ImageView) image.findViewById(R.id.imageview)).getDrawable() != null, 10000));
            back(image, vault);

            Activity page = open(vault, "page.html");
            // The WebView was given a local file URL. Reading that path and comparing it with the
            // server's content for the file's id shows that the decrypted copy matches what was
            // uploaded.
            String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
            assertArrayEquals(server.fileContent("d-5-1-3"), Files.readAllBytes(new File(Uri.parse(url).getPath()).toPath()));
            back(page, vault);

            Activity audio = open(vault, "tune.mp3");
            assertEquals(View.VISIBLE, audio.findViewById(R.id.audioView).getVisibility());
            assertEquals("tune.mp3", ((TextView) audio.findViewById(R.id.audioViewFileNameTextView)).getText().toString());
            back(audio, vault);

            Activity video = open(vault, "clip.mp4");
            assertEquals(View.VISIBLE, video.findViewById(R.id.videoView).getVisibility());
            back(video, vault);

            Activity pdf = open(vault, "guide.pdf");
            ImageView pdfView = pdf.findViewById(R.id.pdfview);
            assertEquals(View.VISIBLE, pdfView.getVisibility());
            assertTrue(AppDriver.waitFor(() -> pdfView.getDrawable() != null, 10000));
            // The rendered page is copied into an int array of width times height pixels; a 100 by
            // 100 page gives 10000 entries. Finding at least one pure black pixel shows that text
            // was drawn rather than a blank page.
            Bitmap drawn = ((BitmapDrawable) pdfView.getDrawable()).getBitmap();
            int[] pixels = new int[drawn.getWidth() * drawn.getHeight()];
            drawn.getPixels(pixels, 0, drawn.getWidth(), 0, 0, drawn.getWidth(), drawn.getHeight());
            assertTrue("the page's black text", IntStream.of(pixels).anyMatch(pixel -> pixel == Color.BLACK));
            back(pdf, vault);

            // This type gets no in-app preview. The tap must instead start ACTION_VIEW on a
            // content uri under the app's FileProvider authority, and readAll reads that uri
            // through the content resolver, as the receiving app would.
            tap(vault, row(vault, "memo.docx"));
            Intent other = startedIntent(vault);
            assertEquals(Intent.ACTION_VIEW, other.getAction());
            assertEquals("content", other.getData().getScheme());
            assertEquals("com.telvobex.mobility.fileprovider", other.getData().getAuthority());
            assertArrayEquals(server.fileContent("d-5-1-7"), readAll(vault, other.getData()));
        } finally {
            // Runs whether or not an assertion above failed.
            server.stop();
        }
    }

    /** A photo from the camera and a video from the gallery go up encrypted, list, and come back the same. */
    @Test
    public void uploadPhotoAndVideoFromTheAddMenu() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            TelvobexBaseActivity vault = vault(server);
            // Registers AppDriver.MediaScanner under the MediaStore authority, so the app's media
            // lookups for the camera result resolve to the file at MediaScanner.scanned.
            Robolectric.setupContentProvider(AppDriver.MediaScanner.class, MediaStore.AUTHORITY);
            browse(vault, "Erin Laptop", "Docs");

            addMenu(vault, R.string.upload_image);
            ShadowActivity.IntentForResult camera = shadowOf(vault).getNextStartedActivityForResult();
            assertEquals(VZConfig.IMAGE_UPLOAD_ACTIVITY_REQUEST_CODE, camera.requestCode);
            byte[] photo = "a photo from the camera".getBytes("UTF-8");
            // The bytes go into the scanned file before the result is delivered, because the app
            // reads it when the result arrives.
            Files.write(AppDriver.MediaScanner.scanned, photo);
            // The camera result has RESULT_OK and a null data intent, so the photo can reach the
            // app only through the file written above.
            shadowOf(vault).receiveResult(camera.intent, Activity.RESULT_OK, null);
            // Only "beach" is typed, yet the row appears as "beach.jpg". The server content under
            // that row's file id must equal the bytes the camera step wrote.
            enter("beach");
            assertArrayEquals(photo, server.fileContent(fileId(row(vault, "beach.jpg"))));

            addMenu(vault, R.string.upload_video);
            ShadowActivity.IntentForResult gallery = shadowOf(vault).getNextStartedActivityForResult();
            assertEquals(VZConfig.VIDEO_UPLOAD_ACTIVITY_REQUEST_CODE, gallery.requestCode);
            File picked = new File(vault.getFilesDir(), "clip.mp4");
            byte[] video = "a video from the gallery".getBytes("UTF-8");
            Files.write(picked.toPath(), video);
            // The gallery result carries a content uri that the app's own FileProvider builds for
            // a file in its files directory, as a picker app would return.
            Uri content = FileProvider.getUriForFile(vault, "com.telvobex.mobility.fileprovider", picked);
            shadowOf(vault).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(content));
            enter("holiday");
            assertArrayEquals(video, server.fileContent(fileId(row(vault, "holiday.mp4"))));

            // Opening the uploaded video completes the round trip. The preview's video uri points
            // to a local file whose bytes must equal the original.
            Activity preview = open(vault, "holiday.mp4");
            String shown = shadowOf((VideoView) preview.findViewById(R.id.videoView)).getVideoURIString();
            assertArrayEquals(video, Files.readAllBytes(new File(Uri.parse(shown).getPath()).toPath()));
        } finally {
            server.stop();
        }
    }

    /** A folder made from the add menu lists; an empty name is refused with the code's message. */
    @Test
    public void createFolderFromTheAddMenu() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            TelvobexBaseActivity vault = vault(server);
            browse(vault, "Erin Laptop");
            addMenu(vault, R.string.new_folder);
            // The empty name is refused with a toast, and the test then types a valid name at the
            // same prompt.
            enter("");
            assertEquals(vault.getString(R.string.error_invalid_file_name), ShadowToast.getTextOfLatestToast());
            enter("Travel");
            // Browsing into "Travel" succeeds only if the new folder is listed.
            browse(vault, "Travel");
        } finally {
            server.stop();
        }
    }

    /** Rename keeps the extension; names the rules refuse get their messages and change nothing. */
    @Test
    public void renameFileChecksTheName() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            TelvobexBaseActivity vault = vault(server);
            browse(vault, "Erin Laptop", "Docs");
            option(vault, "notes.txt", R.string.rename);
            enter("");
            assertEquals(vault.getString(R.string.error_invalid_file_name), ShadowToast.getTextOfLatestToast());
            // Covers three refused forms: a name containing a colon, a name starting with a dot,
            // and a reserved device name. Resetting the toast before each entry keeps an earlier
            // toast from satisfying the check. The refused name is the assertion message, so a
            // failure shows which one slipped through.
            for (String refused : new String[] {"a:b", ".notes", "CON"}) {
                ShadowToast.reset();
                enter(refused);
                assertEquals(refused, vault.getString(R.string.error_invalid_characters), ShadowToast.getTextOfLatestToast());
            }
            // "minutes" is listed as "minutes.txt", so the old extension is kept. The old row must
            // be gone.
            enter("minutes");
            row(vault, "minutes.txt");
            assertNull(findRow(vault, "notes.txt"));
        } finally {
            server.stop();
        }
    }

    /** A trashed file leaves the list for the Trash tab. */
    @Test
    public void trashFileMovesItToTheTrashTab() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            TelvobexBaseActivity vault = vault(server);
            browse(vault, "Erin Laptop", "Docs");
            option(vault, "notes.txt", R.string.trash_action);
            // Confirms the trash prompt.
            yes();
            // The list refreshes asynchronously, so the test polls until the row is gone instead
            // of checking at once.
            assertTrue(AppDriver.waitFor(() -> findRow(vault, "notes.txt") == null, 10000));
            // The Trash tab keeps the same device and folder path, so the trashed file is browsed
            // for under "Erin Laptop" and "Docs" there.
            tab(vault, "Trash");
            browse(vault, "Erin Laptop", "Docs");
            row(vault, "notes.txt");
        } finally {
            server.stop();
        }
    }

    /** A hidden file shows dimmed while the hidden-files setting is on and not at all while it is off; unhide brings it back. */
    @Test
    public void hideAndUnhideFollowTheHiddenFilesSetting() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            TelvobexBaseActivity vault = vault(server);
            browse(vault, "Erin Laptop", "Docs");
            option(vault, "notes.txt", R.string.hide);
            yes();
            // Right after hiding, the row must still be listed, at alpha 0.5, which assumes the
            // hidden-files setting starts on. The null check sits inside the same poll because the
            // row can briefly be absent while the list refreshes.
            assertTrue(AppDriver.waitFor(() -> findRow(vault, "notes.txt") != null && findRow(vault, "notes.txt").getAlpha() == 0.5f, 10000));

            // The first toggle turns the setting off and the row disappears. The second turns it
            // back on, so the row is listed again and its options can offer unhide.
            toggleHiddenFiles(vault);
            assertTrue(AppDriver.waitFor(() -> findRow(vault, "notes.txt") == null, 10000));
            toggleHiddenFiles(vault);
            option(vault, "notes.txt", R.string.unhide);
            yes();
            // After unhiding, the row returns to full opacity.
            assertTrue(AppDriver.waitFor(() -> findRow(vault, "notes.txt") != null && findRow(vault, "notes.txt").getAlpha() == 1f, 10000));
        } finally {
            server.stop();
        }
    }

    /** An offline file lists on the Offline tab and opens from there with the server gone. */
    @Test
    public void offlineFileOpensWithoutTheServer() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            TelvobexBaseActivity vault = vault(server);
            browse(vault, "Erin Laptop", "Docs");
            option(vault, "notes.txt", R.string.mark_offline);
            // The overlay image on the row is the visible sign that the file is marked offline.
            assertTrue(AppDriver.waitFor(() -> findRow(vault, "notes.txt") != null
                    && findRow(vault, "notes.txt").findViewById(R.id.imageFavOverlay).getVisibility() == View.VISIBLE, 10000));
            // The content is read before the server stops, because it cannot be asked afterwards.
            // The preview opened next can then only come from the local offline copy.
            byte[] content = server.fileContent("d-5-1-1");
            server.stop();
            tab(vault, "Offline");
            Activity preview = open(vault, "notes.txt");
            String url = shadowOf((WebView) preview.findViewById(R.id.webview)).getLastLoadedUrl();
            assertArrayEquals(content, Files.readAllBytes(new File(Uri.parse(url).getPath()).toPath()));
        } finally {
            server.stop();
        }
    }

    /** Export hands the decrypted file to the system chooser (request VZConfig.SHARE_ACTIVITY_REQUEST_CODE) through the FileProvider. */
    @Test
    public void exportOffersTheFileThroughTheChooser() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            TelvobexBaseActivity vault = vault(server);
            // Registers an activity that handles ACTION_SEND for any type, so the chooser has a
            // target. The test later expects the chooser's inner intent to name that component.
            ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
            IntentFilter send = new IntentFilter(Intent.ACTION_SEND);
            send.addCategory(Intent.CATEGORY_DEFAULT);
            send.addDataType("*/*");
            shadowOf(vault.getPackageManager()).addActivityIfNotPresent(mail);
            shadowOf(vault.getPackageManager()).addIntentFilterForActivity(mail, send);
            browse(vault, "Erin Laptop", "Docs");
            option(vault, "notes.txt", R.string.export);
            // A one-element array lets the polling lambda hand the captured intent back. Polling
            // is needed because the chooser starts only after the export has finished its work.
            ShadowActivity.IntentForResult[] chooser = new ShadowActivity.IntentForResult[1];
            assertTrue(AppDriver.waitFor(() -> (chooser[0] = shadowOf(vault).getNextStartedActivityForResult()) != null, 10000));
            assertEquals(VZConfig.SHARE_ACTIVITY_REQUEST_CODE, chooser[0].requestCode);
            assertEquals(Intent.ACTION_CHOOSER, chooser[0].intent.getAction());
            Intent target = chooser[0].intent.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(mail, target.getComponent());
            // The stream extra is read through the content resolver and must equal the server's
            // content for the file.
            assertArrayEquals(server.fileContent("d-5-1-1"), readAll(vault, target.getParcelableExtra(Intent.EXTRA_STREAM)));
        } finally {
            server.stop();
        }
    }

    /** Info shows the file's details, its versions and its shares. */
    @Test
    public void infoShowsDetailsVersionsAndShares() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            TelvobexBaseActivity vault = vault(server);
            browse(vault, "Erin Laptop", "Docs");
            option(vault, "notes.txt", R.string.info);
            Activity info = follow(vault);
            View screen = info.getWindow().getDecorView();
            // Idling lets the info screen fill in before the view tree is dumped. The dump doubles
            // as the failure message, so a failure shows what the screen displayed.
            AppDriver.idle();
            assertTrue(AppDriver.dump(screen), AppDriver.dump(screen).contains("\"/Docs/notes.txt\""));

            info.findViewById(R.id.info_version_history_btn).performClick();
            // The versions load asynchronously. Both entries are matched through the
            // version_number resource formatted with "2" and "1", so the check follows the
            // resource's wording.
            assertTrue(AppDriver.waitFor(() -> AppDriver.dump(screen).contains(info.getString(R.string.version_number, "2"))
                    && AppDriver.dump(screen).contains(info.getString(R.string.version_number, "1")), 10000));

            info.findViewById(R.id.info_shared_between_btn).performClick();
            AppDriver.idle();
            android.widget.ExpandableListView links = info.findViewById(R.id.linkShareType);
            // Group 0 must be expanded before its child rows exist in the view tree, so the link
            // name can only appear in the dump after this call.
            links.expandGroup(0);
            assertTrue(AppDriver.waitFor(() -> AppDriver.dump(screen).contains("Notes link"), 10000));
        } finally {
            server.stop();
        }
    }

    /** A file shared with erin to view only opens its online viewer from the options. */
    @Test
    public void viewOpensTheOnlineViewer() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            // Sets the "allowviewer" policy to 1 for the user before signing in, so the session
            // starts with it.
            server.setPolicy("erin", "allowviewer", 1);
            TelvobexBaseActivity vault = vault(server);
            tab(vault, "Workspaces");
            browse(vault, "Reports");
            option(vault, "q3.txt", R.string.view);
            Activity viewer = follow(vault);
            assertTrue(viewer instanceof WebviewActivity);
            // The viewer loads the server's base URL followed by "viewer/" and the file's id.
            assertEquals(server.baseUrl() + "viewer/d-2-1-1", shadowOf((WebView) viewer.findViewById(R.id.webView)).getLastLoadedUrl());
        } finally {
            server.stop();
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Erin signed in, on the All files tab. */
    public static TelvobexBaseActivity vault(CloudStub server) throws Exception {
        // Signs in with the user's password and PIN "1234", then switches to the All files tab, so
        // every test starts from the same tab.
        TelvobexBaseActivity vault = (TelvobexBaseActivity) AppDriver.signIn(server, "erin", "erin-pass", "1234");
        tab(vault, "All files");
        return vault;
    }

    /** Taps a file and follows the preview it opens. */
    static Activity open(TelvobexBaseActivity vault, String name) throws Exception {
        // The tap must lead to a PreviewActivity; any other screen fails the assertion.
        tap(vault, row(vault, name));
        Activity preview = follow(vault);
        assertTrue(preview instanceof PreviewActivity);
        return preview;
    }

    /** Starts the screen that the vault starts next, the vault pausing first as on a device. */
    static Activity follow(Activity vault) throws Exception {
        // startedIntent fails the test when nothing was launched. The vault is paused before the
        // new screen starts, which matches the order on a device.
        Intent intent = startedIntent(vault);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(vault);
        return AppDriver.start(intent);
    }

    /**
     * The loop body is empty because each condition pops an entry as it is tested. With the
     * short-circuit, the for-result queue is popped only in an iteration where the plain queue
     * gave null. The loop ends when one iteration finds both queues empty.
     */
    static void drain(Activity screen) {
        while (shadowOf(screen).getNextStartedActivity() != null || shadowOf(screen).getNextStartedActivityForResult() != null) {
            // older starts
        }
    }

    /** The next activity the screen starts (permission prompts left aside). */
    static Intent startedIntent(Activity activity) throws InterruptedException {
        // The one-element array carries the found intent out of the lambda. Permission requests
        // are skipped and polling goes on for up to 15 seconds. With a queue of a permission
        // request followed by a preview intent, the first poll discards the request and the next
        // one takes the preview. The result of waitFor is not checked here; the assertion below
        // decides.
        Intent[] started = new Intent[1];
        AppDriver.waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null && !String.valueOf(next.getAction()).endsWith("REQUEST_PERMISSIONS")) {
                started[0] = next;
            }
            return started[0] != null;
        }, 15000);
        // When nothing started, the failure message carries a dump of the latest dialog, showing
        // what appeared instead.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("nothing started; last dialog " + (dialog == null ? null : AppDriver.dump(dialog.getWindow().getDecorView())), started[0]);
        return started[0];
    }

    /** What an app given the content uri reads from it. */
    static byte[] readAll(Activity activity, Uri uri) throws Exception {
        // Copies the stream in 4096-byte chunks until read returns -1 at the end.
        java.io.InputStream in = activity.getContentResolver().openInputStream(uri);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Taps the row's more button, then the option with that title. */
    static void option(TelvobexBaseActivity vault, String name, int title) throws InterruptedException {
        View dialog = AppDriver.options(vault, name).getWindow().getDecorView();
        // The option is found by its title id and text inside the options dialog. The tap goes to
        // the title's parent, the row that holds it.
        View label = find(dialog, R.id.optionTitle, vault.getString(title));
        assertNotNull(vault.getString(title) + " not in\n" + AppDriver.dump(dialog), label);
        tap(vault, (View) label.getParent());
    }

    /** Taps the view, forgetting what the screen started before, so that startedIntent gives what the tap starts. */
    static void tap(Activity screen, View view) {
        // Clears the queue of earlier starts before clicking, then idles so the work the click
        // posts runs before the caller inspects the result.
        drain(screen);
        view.performClick();
        AppDriver.idle();
    }

    /** Settings from the toolbar, the hidden-files switch flipped, and back to the vault. */
    static void toggleHiddenFiles(TelvobexBaseActivity vault) throws Exception {
        // Drained first so that follow picks up the settings screen, not an older start.
        drain(vault);
        shadowOf(vault).clickMenuItem(R.id.action_settings);
        Activity settings = follow(vault);
        // The switch has no id of its own here. It is found as the CompoundButton under the same
        // parent as the label with the setting's text.
        View label = find(settings.getWindow().getDecorView(), R.id.content_textview_toggle_textview, settings.getString(R.string.show_hidden_files_folders));
        find((View) label.getParent(), android.widget.CompoundButton.class).performClick();
        back(settings, vault);
    }
}
