/*
 * Tests of the settings screen, each signing alice in against its own CloudStub server and
 * stopping it in finally. They tap rows by label, answer dialogs through AppDriver, and check the
 * effect where it lands: stored account details, the server's locale, toasts and alerts, started
 * intents, the web view or a mailed zip. The helpers below are shared: openSettings, openLanguages
 * and pickLanguage reach screens, rows and toggle read and flip the list, installMailApp and
 * mailedZip handle mailing. The h1000dp qualifier gives a tall screen, so more rows are laid out
 * as children for toggle and the seek bar search.
 */
package com.telvobex.mobility.v2.view.material;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.ListView;

import com.telvobex.mobility.AppDriver;
import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.v2.client.model.User;
import com.telvobex.mobility.v2.view.VZPreferenceModel;
import com.telvobex.mobility.view.LoginScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.CloudStub;

/** Settings jobs, from the vault's settings action against the cloud server stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class SettingsTest {

    @Before
    public void newProcess() {
        AppDriver.newProcess();
    }

    /**
     * Changing the PIN takes the current one first and the new one twice; the new PIN is then
     * checked against the credential manager itself, not only through the success toast.
     */
    @Test
    public void changePinAsksTheCurrentPinThenTheNewOne() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            Activity settings = openSettings(server);
            AppDriver.tapSetting(settings, settings.getString(R.string.change_pin));
            AppDriver.yes();
            AppDriver.enterPin("1234");
            android.app.Dialog current = ShadowDialog.getLatestDialog();
            // The dialog for the current PIN is kept and the test waits for a different one, so
            // the new PIN is not typed into the old dialog.
            assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != current, 5000));
            AppDriver.enterPin("5678");
            AppDriver.enterPin("5678");
            assertTrue(AppDriver.waitFor(() -> settings.getString(R.string.success_pin_change).equals(ShadowToast.getTextOfLatestToast()), 5000));
            // The async check is bridged into a future; get with a 5 second limit fails the test
            // if neither callback fires instead of hanging it, and an onFailure exception fails it
            // through get.
            java.util.concurrent.CompletableFuture<Object> check = new java.util.concurrent.CompletableFuture<>();
            VZAppContext.getInstance().getClient().getCredMgr().checkPin("5678", new AsyncCallback() {
                public void onSuccess(Object match) {
                    check.complete(match);
                }

                public void onFailure(Exception e) {
                    check.completeExceptionally(e);
                }
            });
            assertEquals(Boolean.TRUE, check.get(5, java.util.concurrent.TimeUnit.SECONDS));
        } finally {
            server.stop();
        }
    }
    /**
     * Before sign-in the server marks an item hidden; one tap on each switch must leave both
     * stored as false, and with hidden items no longer shown the test expects notes.txt to drop
     * out while Work stays.
     */
    @Test
    public void hiddenFilesAndNotificationSwitchesAreSavedAndTheListFollows() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            server.setHidden("d-1-1-1", true);
            TelvobexBaseActivity<?> vault = (TelvobexBaseActivity<?>) AppDriver.signIn(server, "alice", "alice-pass", "1234");
            openDocuments(vault);

            Activity settings = AppDriver.settings(vault);
            toggle(settings, settings.getString(R.string.show_hidden_files_folders));
            toggle(settings, settings.getString(R.string.show_notifications));
            AppDriver.back(settings, vault);

            // Polled, since the list changes only after the vault reloads it under the new
            // setting.
            assertTrue(AppDriver.waitFor(() -> !VaultTabsTest.rows(vault).contains("notes.txt"), 10000));
            VaultTabsTest.awaitRows(vault, "Work");
            User stored = VZAppContext.getInstance().getClient().getDBDataStore().getAccountDetails();
            assertFalse(stored.showHiddenFiles());
            assertFalse(stored.showNotifications());
        } finally {
            server.stop();
        }
    }

    /**
     * Switching to German sets de_DE on the server and restarts into a login screen with the
     * German locale and a German PIN prompt; switching back from there sets en_US and brings the
     * English prompt back.
     */
    @Test
    public void languageChangeIsSetOnTheServerAndTheAppRestartsInIt() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            Activity login = pickLanguage(openLanguages(server), "Deutsch");
            assertEquals("de_DE", server.locale("alice"));
            assertEquals(java.util.Locale.GERMANY, login.getResources().getConfiguration().getLocales().get(0));
            assertEquals("Geben Sie Ihre PIN ein", pinPrompt());

            AppDriver.enterPin("1234");
            // After the PIN the vault is the next screen after login, and settings are opened from
            // it.
            Activity settings = AppDriver.settings(AppDriver.next(login, 30000));
            // Matched by its German label, so this also checks that settings now show in German.
            AppDriver.tapSetting(settings, "Sprache");
            pickLanguage(settings, "English");
            assertEquals("en_US", server.locale("alice"));
            assertEquals("Enter your PIN", pinPrompt());
        } finally {
            server.stop();
        }
    }

    /**
     * The server is stopped before the language is picked, so the request fails; the app must show
     * error_language_unsupported and keep the US locale.
     */
    @Test
    public void aLanguageChangeTheServerFailsShowsTheMessage() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            Activity settings = openLanguages(server);
            server.stop();
            // Picks through indexOf directly: pickLanguage waits for the restart prompt, which a
            // failed change never shows.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(indexOf(ShadowAlertDialog.getLatestAlertDialog(), "Deutsch"));
            assertTrue(AppDriver.waitFor(() -> settings.getString(R.string.error_language_unsupported)
                    .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 10000));
            assertEquals(java.util.Locale.US, VZAppContext.getInstance().getClient().getVZSettings().getUserSelectedLocale());
        } finally {
            server.stop();
        }
    }

    /**
     * After the limit is dragged down to what is already used, opening a file must end in the
     * error_max_data_limit_reached alert.
     */
    @Test
    public void mobileDataLimitIsSavedAndADownloadPastItStopsOnMobileData() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            TelvobexBaseActivity<?> vault = (TelvobexBaseActivity<?>) AppDriver.signIn(server, "alice", "alice-pass", "1234");
            openDocuments(vault);
            Activity settings = AppDriver.settings(vault);
            AppDriver.tapSetting(settings, settings.getString(R.string.network_settings));
            String rows = rows(settings);
            assertTrue(rows, rows.contains(settings.getString(R.string.allow_access_on_mobile_data)));

            // The user drags the limit down to what is already used.
            ListView list = settings.findViewById(R.id.listView);
            android.widget.SeekBar limit = null;
            for (int i = 0; i < list.getChildCount(); i++) {
                // Each laid-out row is expected to hold this seek bar, hidden where unused, since
                // isShown is called on it unchecked; the last shown one is kept.
                android.widget.SeekBar bar = list.getChildAt(i).findViewById(R.id.content_seekbar_textview_seekbar);
                limit = bar.isShown() ? bar : limit;
            }
            // Calls the listener as a user drag would, with progress 0 and fromUser true; per the
            // check below, 0 makes the user-defined limit equal the value
            // getDataSyncPerMonthOverData returns.
            shadowOf(limit).getOnSeekBarChangeListener().onProgressChanged(limit, 0, true);
            AppDriver.back(settings, vault);
            User stored = VZAppContext.getInstance().getClient().getDBDataStore().getAccountDetails();
            assertEquals(stored.getDataSyncPerMonthOverData(), stored.getUserDefinedDataSyncLimit());

            AppDriver.row(vault, "notes.txt").performClick();
            assertTrue(AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && vault.getString(R.string.error_max_data_limit_reached)
                    .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 10000));
        } finally {
            server.stop();
        }
    }

    /**
     * Send logs must mail a zip holding telvobex-android-client.log with the expected text from
     * this session.
     */
    @Test
    public void sendLogsZipsTheLogFilesIntoAnEmail() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            Activity settings = openSettings(server);
            // Installed before the tap so a mail app is there to take the share.
            installMailApp(settings);
            AppDriver.tapSetting(settings, settings.getString(R.string.send_logs));
            AppDriver.yes();
            String log = mailedZip(settings, settings.getString(R.string.vz_support_email_subject_debug)).get("telvobex-android-client.log");
            assertTrue(log, log.contains("Initiating Commit Login"));
        } finally {
            server.stop();
        }
    }

    @Test
    public void aCrashIsOfferedAsACrashLogEmailOnTheNextResume() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            Activity vault = AppDriver.signIn(server, "alice", "alice-pass", "1234");
            installMailApp(vault);
            // The thread dies of an uncaught exception; Java runs the uncaught-exception handler
            // on the dying thread before it ends and join waits for that, so the crash is handled
            // before settings opens.
            Thread crash = new Thread(() -> {
                throw new IllegalStateException("worker crashed");
            });
            crash.start();
            crash.join();

            Activity settings = AppDriver.settings(vault);
            // Opening settings is the next resume, and the crash offer must be the latest alert
            // there.
            assertEquals(settings.getString(R.string.alert_message_report_crash),
                    shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
            AppDriver.yes();
            String log = mailedZip(settings, settings.getString(R.string.vz_support_email_subject_crash)).get("telvobex-android-client.log");
            // The log must carry both the VZ _SOS_ marker and the exception's message.
            assertTrue(log, log.contains("VZ _SOS_") && log.contains("worker crashed"));
        } finally {
            server.stop();
        }
    }

    /**
     * The privacy policy is a bundled asset page loaded in WebviewActivity, and by then the cookie
     * manager must hold the session cookie for the server's base URL.
     */
    @Test
    public void privacyPolicyOpensInTheWebViewWithTheSessionCookies() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            Activity settings = openSettings(server);
            AppDriver.tapSetting(settings, settings.getString(R.string.privacy_policy_key));
            Activity web = AppDriver.next(settings, 10000);
            assertTrue(String.valueOf(web), web instanceof WebviewActivity);
            android.webkit.WebView view = web.findViewById(R.id.webView);
            assertEquals("file:///android_asset/privacy_policy.html", shadowOf(view).getLastLoadedUrl());
            String cookies = android.webkit.CookieManager.getInstance().getCookie(server.baseUrl());
            assertTrue(cookies, cookies != null && cookies.contains("telvobex_session_id="));
        } finally {
            server.stop();
        }
    }

    @Test
    public void profileShowsTheUsersDetailsFromTheServer() throws Exception {
        CloudStub server = AppDriver.server();
        try {
            Activity settings = openSettings(server);
            // The row titled with the user's name opens the profile; the server URL is matched
            // with one trailing slash removed by the regex.
            AppDriver.tapSetting(settings, "Alice Archer");
            String rows = rows(settings);
            assertTrue(rows, rows.contains(": alice@mail.example") && rows.contains(": Europe/Berlin")
                    && rows.contains(server.baseUrl().replaceAll("/$", "")) && rows.contains("4.0.0-stub"));
            // Its logout row: LogoutTest.
        } finally {
            server.stop();
        }
    }

    @Test
    public void anApiVersionChangePromptsAndRestartsTheApp() throws Exception {
        CloudStub server = AppDriver.server(1);
        try {
            Activity vault = AppDriver.signIn(server, "alice", "alice-pass", "1234");
            // Kept so the restart can be proven below by reference: a new client object, not the
            // old one reset.
            Object client = VZAppContext.getInstance().getClient();
            // The server is upgraded while the app is away; back in it, the policies are fetched again.
            server.setApiVersion(2);
            AppDriver.backgroundAndReturn(vault);
            AppDriver.enterPin("1234");
            assertTrue(AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && vault.getString(R.string.alert_message_version_update_restart_app)
                    .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 10000));
            AppDriver.yes();
            Activity login = AppDriver.next(vault, 15000);
            assertTrue(String.valueOf(login), login instanceof LoginScreen);
            assertTrue(VZAppContext.getInstance().getClient() != client);
        } finally {
            server.stop();
        }
    }

    // ---------------------------------------------------------------- helpers

    /** Signs alice in and opens the settings screen from the vault's action bar. */
    static Activity openSettings(CloudStub server) throws Exception {
        return AppDriver.settings(AppDriver.signIn(server, "alice", "alice-pass", "1234"));
    }

    /** Signs alice in and opens the language list of the settings screen. */
    static Activity openLanguages(CloudStub server) throws Exception {
        Activity settings = openSettings(server);
        AppDriver.tapSetting(settings, settings.getString(R.string.language));
        // Waits until the language dialog and its list are up, since picking by name needs the
        // list.
        assertTrue(AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null, 10000));
        return settings;
    }

    /** The prompt of the PIN dialog the app opens on restart. */
    static String pinPrompt() throws InterruptedException {
        // The dialog is found by having a pinScreenInfoText view, so another dialog still showing
        // is waited past.
        assertTrue(AppDriver.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.pinScreenInfoText) != null, 15000));
        return ((android.widget.TextView) ShadowDialog.getLatestDialog().findViewById(R.id.pinScreenInfoText)).getText().toString();
    }

    /** The position of the language of that name in the shown language list. */
    static int indexOf(AlertDialog languages, String name) {
        // Compares each adapter item's toString with the name; with no match an AssertionError
        // names it, instead of clicking position -1.
        for (int i = 0; i < languages.getListView().getAdapter().getCount(); i++) {
            if (name.equals(languages.getListView().getAdapter().getItem(i).toString())) {
                return i;
            }
        }
        throw new AssertionError("no language " + name);
    }

    /** Picks the language of that name in the shown list, confirms the restart and returns the login screen the app restarts in. */
    static Activity pickLanguage(Activity settings, String name) throws Exception {
        assertTrue(AppDriver.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().getListView() != null, 10000));
        AlertDialog languages = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(languages).clickOnItem(indexOf(languages, name));
        // After the pick the restart prompt must show before yes is pressed, and the login screen
        // must be the next activity.
        assertTrue(AppDriver.waitFor(() -> settings.getString(R.string.alert_message_language_update_restart_app)
                .equals(String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage())), 10000));
        AppDriver.yes();
        Activity login = AppDriver.next(settings, 15000);
        assertTrue(String.valueOf(login), login instanceof LoginScreen);
        return login;
    }

    /** The texts of the rows of the shown settings page. */
    static String rows(Activity settings) {
        ListView list = settings.findViewById(R.id.listView);
        StringBuilder out = new StringBuilder();
        // Reads the adapter, not the laid-out children, so rows off screen count too; each row
        // becomes section, colon, content and a line break, e.g. section S and content C give "S:
        // C".
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            VZPreferenceModel row = (VZPreferenceModel) list.getAdapter().getItem(i);
            out.append(row.getSectionName()).append(": ").append(row.getContentName()).append('\n');
        }
        return out.toString();
    }

    /** Flips the switch of the row with that text. */
    static void toggle(Activity settings, String text) {
        ListView list = settings.findViewById(R.id.listView);
        // Only laid-out children are searched, and only rows whose toggle label is shown; the
        // first label with that text has its switch clicked, and none found throws.
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView label = list.getChildAt(i).findViewById(R.id.content_textview_toggle_textview);
            if (label.isShown() && text.contentEquals(label.getText())) {
                list.getChildAt(i).findViewById(R.id.content_textview_toggle_toggle).performClick();
                return;
            }
        }
        throw new AssertionError("no switch " + text);
    }

    /** Browses the All files tab to alice's Documents folder. */
    static void openDocuments(TelvobexBaseActivity<?> vault) throws InterruptedException {
        AppDriver.tab(vault, "All files");
        AppDriver.browse(vault, "Alice Laptop", "Documents");
        // Returns once both Work and notes.txt are listed, so callers can act on those rows.
        VaultTabsTest.awaitRows(vault, "Work", "notes.txt");
    }

    /** A mail app on the device, which takes message/rfc822 shares. */
    static void installMailApp(Activity activity) {
        android.content.ComponentName mail = new android.content.ComponentName("org.example.mail", "org.example.mail.Compose");
        org.robolectric.shadows.ShadowPackageManager pm = shadowOf(activity.getPackageManager());
        pm.addActivityIfNotPresent(mail);
        // A send filter with the message/rfc822 type and the DEFAULT category, registered on the
        // added component, lets the package manager resolve such a share to this activity.
        android.content.IntentFilter filter = new android.content.IntentFilter(Intent.ACTION_SEND);
        try {
            filter.addDataType("message/rfc822");
        } catch (android.content.IntentFilter.MalformedMimeTypeException e) {
            // addDataType declares a checked exception; with this fixed type it is turned into an
            // AssertionError instead of being declared.
            throw new AssertionError(e);
        }
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        pm.addIntentFilterForActivity(mail, filter);
    }

    /** Waits for the e-mail chooser, checks its subject start and its one e-mail address, and reads the zip it attaches (entry name to text). */
    static java.util.Map<String, String> mailedZip(Activity activity, String subjectFormat) throws Exception {
        Intent[] chooser = new Intent[1];
        assertTrue(AppDriver.waitFor(() -> {
            Intent next = shadowOf(activity).getNextStartedActivity();
            // getNextStartedActivity removes each intent it returns, so non-chooser intents are
            // passed over and a chooser already found is kept.
            chooser[0] = next != null && Intent.ACTION_CHOOSER.equals(next.getAction()) ? next : chooser[0];
            return chooser[0] != null;
        }, 15000));
        Intent mail = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        String subject = mail.getStringExtra(Intent.EXTRA_SUBJECT);
        // Only the format's text before its first '%' is fixed, so that prefix is compared; the
        // format must contain a '%', or indexOf gives -1 and substring throws.
        assertTrue(subject, subject.startsWith(subjectFormat.substring(0, subjectFormat.indexOf('%'))));
        String[] to = mail.getStringArrayExtra(Intent.EXTRA_EMAIL);
        // Exactly one recipient, shaped like an address with a dotted domain ending in lowercase
        // letters.
        assertTrue(java.util.Arrays.toString(to), to.length == 1 && to[0].matches("[^@\\s]+@[^@\\s]+\\.[a-z]+"));
        // The attachment is shared through the app's file provider, from its external files.
        String path = ((android.net.Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath();
        // The URI path's first segment is dropped and the rest resolved under the external files
        // dir: a path "/logs/debug.zip" gives indexOf 5, so "/debug.zip" under that dir.
        java.io.File zip = new java.io.File(activity.getExternalFilesDir(null), path.substring(path.indexOf('/', 1)));
        java.util.Map<String, String> entries = new java.util.HashMap<>();
        try (java.util.zip.ZipInputStream in = new java.util.zip.ZipInputStream(new java.io.FileInputStream(zip))) {
            for (java.util.zip.ZipEntry e; (e = in.getNextEntry()) != null; ) {
                // readAllBytes reads the current entry to its end, and an entry with a repeated
                // name overwrites the earlier one in the map.
                entries.put(e.getName(), new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8));
            }
        }
        return entries;
    }
}
