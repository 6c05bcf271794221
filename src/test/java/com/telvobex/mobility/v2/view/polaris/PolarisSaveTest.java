/*
 * Tests the save-as screen that an editor app starts with a "file_path" extra. openFor signs alice
 * in, writes CONTENT into the named file and starts PolarisSaveActivity. The screen splits the
 * file name into an editable base name and a fixed extension. Done checks the name, renames the
 * file in its own directory and returns the new path under "key_new_file". Cancel returns
 * RESULT_CANCELED with no result intent and leaves the file alone.
 */
package com.telvobex.mobility.v2.view.polaris;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.telvobex.mobility.AppDriver;
import com.telvobex.mobility.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import stubserver.CloudStub;

/** The "save as" screen that an editor app opens, started as it would: an explicit intent from outside the package. */
@RunWith(RobolectricTestRunner.class)
public class PolarisSaveTest {

    /**
     * Known bytes, so a test can tell that the renamed file kept the content rather than being
     * recreated.
     */
    static final byte[] CONTENT = "edited text".getBytes(StandardCharsets.UTF_8);

    @Before
    public void newProcess() {
        AppDriver.newProcess();
    }

    /** Signs in, then starts the save screen for a file of the app's as an editor would. */
    static Activity openFor(CloudStub server, File file) throws Exception {
        AppDriver.signIn(server, "alice", "alice-pass", "1234");
        // The file is written before the activity starts, so it exists when the screen reads its
        // name from the path.
        Files.write(file.toPath(), CONTENT);
        return AppDriver.open(PolarisSaveActivity.class, new Intent().putExtra("file_path", file.getAbsolutePath()));
    }

    @Test
    public void renamesTheFileWithTheNameEnteredAndReturnsItsNewPath() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "draft.docx");
            Activity save = openFor(server, file);
            EditText name = save.findViewById(R.id.filename_edit_text);
            // "draft.docx" is split into "draft" for editing and ".docx" as a fixed label.
            assertEquals("draft", name.getText().toString());
            assertEquals(".docx", ((TextView) save.findViewById(R.id.file_extension_text_view)).getText().toString());
            // A slash in the name is rejected with the invalid-characters toast, and the screen
            // stays open.
            name.setText("bad/name");
            save.findViewById(R.id.done_button).performClick();
            assertEquals(save.getString(R.string.error_invalid_characters), ShadowToast.getTextOfLatestToast());
            assertFalse(save.isFinishing());
            // Spaces around the name are dropped: " final " becomes final.docx in the same cache
            // directory.
            name.setText(" final ");
            save.findViewById(R.id.done_button).performClick();
            assertTrue(save.isFinishing());
            assertEquals(Activity.RESULT_OK, shadowOf(save).getResultCode());
            File renamed = new File(file.getParentFile(), "final.docx");
            assertEquals(renamed.getAbsolutePath(), shadowOf(save).getResultIntent().getStringExtra("key_new_file"));
            // The old path is gone and the new one holds the same bytes, so the file was renamed
            // and not copied.
            assertFalse(file.exists());
            assertArrayEquals(CONTENT, Files.readAllBytes(renamed.toPath()));
        } finally {
            server.stop();
        }
    }

    @Test
    public void cancelKeepsTheFileAndReturnsNoPath() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            File file = new File(org.robolectric.RuntimeEnvironment.getApplication().getCacheDir(), "sheet.xlsx");
            Activity save = openFor(server, file);
            ((EditText) save.findViewById(R.id.filename_edit_text)).setText("other");
            save.findViewById(R.id.cancel_button).performClick();
            assertTrue(save.isFinishing());
            assertEquals(Activity.RESULT_CANCELED, shadowOf(save).getResultCode());
            assertNull(shadowOf(save).getResultIntent());
            assertTrue(file.exists());
        } finally {
            server.stop();
        }
    }
}
