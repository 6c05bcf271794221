package com.telvobex.mobility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.tabs.TabLayout;
import com.telvobex.mobility.v2.client.database.VZDatabaseHelper;
import com.telvobex.mobility.v2.client.model.VZTimestamp;
import com.telvobex.mobility.v2.utility.VZCacheManager;
import com.telvobex.mobility.v2.view.PopUpMenuAction.POPUP_ACTIONS;
import com.telvobex.mobility.v2.view.VZNotificationBuilder;
import com.telvobex.mobility.v2.view.VZPreferenceModel;
import com.telvobex.mobility.v2.view.VZUIPolicyManager;
import com.telvobex.mobility.v2.view.material.AbstractBrowsableVaultFragment;
import com.telvobex.mobility.v2.view.material.AbstractVaultFragment;
import com.telvobex.mobility.v2.view.material.TelvobexBaseActivity;
import com.telvobex.mobility.v2.view.material.VZFileViewHolder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubserver.CloudStub;

/**
 * Test helper: starts the app as the launcher does and follows the screens it opens, answering
 * permission prompts the way a user tapping Allow would; and the steps on its screens that the
 * tests share.
 */
public final class AppDriver {

    private AppDriver() {
    }

    /**
     * What a new process starts with: Robolectric keeps static fields from one test to the next, so
     * the singletons that hold the client, its database and its settings are shut down and dropped,
     * and the file provider forgets the roots (an earlier test's app folders) it keeps in a static
     * cache. The stored data (database and key files) stays, as it does when a process ends. The
     * device reports free storage, which downloads and uploads check.
     */
    public static void newProcess() {
        if (VZAppContext.instance != null) {
            VZAppContext.getInstance().shutdown();
            VZAppContext.instance = null;
        }
        if (VZDatabaseHelper.instance != null) {
            VZDatabaseHelper.instance.close();
            VZDatabaseHelper.instance = null;
        }
        com.telvobex.mobility.v2.client.TelvobexClientImpl.instance = null;
        com.telvobex.mobility.v1.client.TelvobexClientImpl.instance = null;
        ReflectionHelpers.setStaticField(VZTimestamp.class, "instance", null);
        VZCacheManager.instance = null;
        VZUIPolicyManager.instance = null;
        VZNotificationBuilder.instance = null;
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 20, 1 << 20);
    }

    /** The MAIN/LAUNCHER activity that the manifest declares, started with the given intent (or a plain launch). */
    public static Activity launch(Intent intent) throws Exception {
        android.content.Context context = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(main, 0);
        if (intent == null) {
            intent = main;
        }
        intent.setClassName(context, info.activityInfo.name);
        warmUp(context, info.activityInfo.name);
        return start(intent);
    }

    /**
     * Loads, under Robolectric, what the first screen loads (classes, theme, its layout), so that
     * creating it takes the few milliseconds it takes on a device: the splash screen registers for
     * the init broadcast in onResume, and init broadcasts after at least one second.
     */
    private static void warmUp(android.content.Context context, String launcher) throws Exception {
        Robolectric.buildActivity(Activity.class).setup().get().finish();
        Class.forName(launcher, true, AppDriver.class.getClassLoader());
        android.view.LayoutInflater.from(new android.view.ContextThemeWrapper(context, R.style.AppTheme))
                .inflate(R.layout.activity_splash_screen, null);
    }

    /** Creates, starts and resumes the activity that the intent names, as Android would. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Runs the main looper until the screen starts another activity, then starts that one. */
    public static Activity next(Activity current, long timeoutMs) throws Exception {
        ShadowActivity shadow = shadowOf(current);
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            idle();
            ShadowActivity.IntentForResult forResult = shadow.peekNextStartedActivityForResult();
            if (forResult != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(forResult.intent.getAction())) {
                shadow.getNextStartedActivityForResult();
                String[] names = forResult.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
                shadowOf(current.getApplication()).grantPermissions(names);
                int[] results = new int[names.length];
                java.util.Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                current.onRequestPermissionsResult(forResult.requestCode, names, results);
                continue;
            }
            Intent started = shadow.getNextStartedActivity();
            if (started != null && started.getComponent() == null) {
                ResolveInfo info = current.getPackageManager().resolveActivity(started, 0);
                if (info == null) {
                    System.out.println("Started outside the app: " + started);
                    continue;
                }
                started.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            }
            if (started != null) {
                return start(started);
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** The cloud server stand-in on a free port, with the seed in stubs/server, and the domain lookup pointed at it. */
    public static CloudStub server() throws Exception {
        return server(0);
    }

    /** The same, answering as a server of that API version (0: the seed's). */
    public static CloudStub server(int apiVersion) throws Exception {
        CloudStub server = CloudStub.start(0, Paths.get("stubs/server/seed.json"), apiVersion);
        System.setProperty("telvobex.domain.lookup.url", server.baseUrl() + "domains/0/");
        return server;
    }

    /**
     * From the launcher, started with the given intent (or a plain launch), to the login screen. The
     * splash screen is then paused, as the login screen covering it pauses it on a device: its init
     * receiver goes, so a later start of the app gets one login screen.
     */
    public static Activity loginScreen(Intent intent) throws Exception {
        Activity splash = launch(intent);
        Activity login = next(splash, 30000);
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(splash);
        return login;
    }

    /** Fills the login form and taps Log in. */
    public static void login(Activity login, String user, String password, String url) {
        ((EditText) login.findViewById(R.id.textUsername)).setText(user);
        ((EditText) login.findViewById(R.id.textPasswd)).setText(password);
        ((EditText) login.findViewById(R.id.textUrl)).setText(url);
        login.findViewById(R.id.buttonLogin).performClick();
    }

    /** Waits for the PIN dialog and taps the PIN's digits on it. */
    public static void enterPin(String pin) throws InterruptedException {
        if (!waitFor(() -> pinButton('0') != null, 15000)) {
            throw new AssertionError("no PIN dialog");
        }
        for (char digit : pin.toCharArray()) {
            pinButton(digit).performClick();
            idle();
        }
    }

    private static View pinButton(char digit) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        int[] ids = {R.id.buttonZero, R.id.buttonOne, R.id.buttonTwo, R.id.buttonThree, R.id.buttonFour,
                R.id.buttonFive, R.id.buttonSix, R.id.buttonSeven, R.id.buttonEight, R.id.buttonNine};
        return dialog.findViewById(ids[digit - '0']);
    }

    /** From the launcher to the vault: signs in as the user and sets the PIN. */
    public static Activity signIn(CloudStub server, String user, String password, String pin) throws Exception {
        Activity login = loginScreen(null);
        login(login, user, password, server.baseUrl());
        return setPin(login, pin);
    }

    /** Sets the PIN (entered twice) and returns the screen the app opens next. */
    public static Activity setPin(Activity current, String pin) throws Exception {
        enterPin(pin);
        enterPin(pin);
        return next(current, 30000);
    }

    /** The row of the login screen's language list for this locale. */
    public static View languageRow(Activity login, Locale locale) {
        ViewGroup list = login.findViewById(R.id.localeListView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i).findViewById(R.id.localeName);
            if (locale.equals(row.getTag())) {
                return row;
            }
        }
        throw new AssertionError("no row for " + locale);
    }

    /** Waits for a showing alert dialog with this message and returns it; a failure lists the dialogs shown. */
    public static AlertDialog alert(String message, long timeoutMs) throws InterruptedException {
        waitFor(() -> {
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            return d != null && d.isShowing() && message.equals(String.valueOf(shadowOf(d).getMessage()));
        }, timeoutMs);
        StringBuilder shown = new StringBuilder();
        for (Dialog each : ShadowDialog.getShownDialogs()) {
            shown.append(each instanceof AlertDialog ? shadowOf((AlertDialog) each).getMessage() : each).append('\n');
        }
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(shown.toString(), message, d == null ? null : String.valueOf(shadowOf(d).getMessage()));
        return d;
    }

    /** Taps the positive button (Yes, OK) of the latest alert dialog. */
    public static void yes() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Types into the input dialog on screen and taps its positive button. */
    public static void enter(String text) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) find(dialog.getWindow().getDecorView(), EditText.class)).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The app goes to the background for longer than its grace period and comes back. */
    public static void backgroundAndReturn(Activity activity) throws InterruptedException {
        backgroundAndReturn(activity, 1700);
    }

    /** The app stays in the background this long (in ms) and comes back. */
    public static void backgroundAndReturn(Activity activity, long ms) throws InterruptedException {
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(activity);
        instrumentation.callActivityOnStop(activity);
        Thread.sleep(ms);
        instrumentation.callActivityOnRestart(activity);
        instrumentation.callActivityOnStart(activity);
        instrumentation.callActivityOnResume(activity);
        idle();
    }

    /** The user's Back: the screen closes, the one below gets its result and resumes. */
    public static void back(Activity top, Activity below) {
        top.onBackPressed();
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(top);
        shadowOf(below).receiveResult(top.getIntent(), shadowOf(top).getResultCode(), shadowOf(top).getResultIntent());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(below);
        idle();
    }

    /**
     * Starts the manifest's activity of that class with the intent's extras (or none), as another
     * app or a shortcut would: an explicit intent from outside the package, which Android resolves
     * through the manifest and refuses unless the activity is exported. Returns it.
     */
    public static Activity open(Class<?> cls, Intent intent) throws Exception {
        intent = (intent == null ? new Intent() : intent).setClassName("com.telvobex.mobility", cls.getName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertTrue(cls + " exported in the manifest", info != null && info.activityInfo.exported);
        return start(intent.setClassName(info.activityInfo.packageName, info.activityInfo.name));
    }

    // ---------------------------------------------------------------- the vault screen

    /** Taps the vault's tab with that name, as a user does. */
    public static void tab(TelvobexBaseActivity<?> vault, String name) {
        for (int i = 0; i < vault.tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = vault.tabLayout.getTabAt(i);
            if (name.contentEquals(((TextView) tab.getCustomView().findViewById(R.id.tab_name)).getText())) {
                tab.view.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no tab " + name);
    }

    /** The page shown in the selected tab, or null. */
    public static AbstractVaultFragment<?, ?> page(TelvobexBaseActivity<?> vault) {
        AbstractBrowsableVaultFragment<?, ?> tab = vault.getTabFragment(vault.getSelectedTab());
        return tab == null ? null : tab.getActiveFragment();
    }

    /** Taps each named row in turn (a folder opens its page), waiting for it to be listed. */
    public static void browse(TelvobexBaseActivity<?> vault, String... names) throws InterruptedException {
        for (String name : names) {
            row(vault, name).performClick();
            idle();
        }
    }

    /** The row of the named item on the page on screen, waiting for it to be listed. */
    public static View row(TelvobexBaseActivity<?> vault, String name) throws InterruptedException {
        View[] found = new View[1];
        if (!waitFor(() -> (found[0] = findRow(vault, name)) != null, 15000)) {
            throw new AssertionError("no row " + name + " in\n" + dump(vault.getWindow().getDecorView()));
        }
        return found[0];
    }

    /** The row of the named item on the page on screen, or null. */
    public static View findRow(TelvobexBaseActivity<?> vault, String name) {
        AbstractVaultFragment<?, ?> page = page(vault);
        View text = page == null || page.getView() == null ? null : find(page.getView(), R.id.txtName, name);
        while (text != null && !(text.getParent() instanceof RecyclerView)) {
            text = (View) text.getParent();
        }
        if (text == null && page != null && page.getView() != null) {
            // Scrolls the list on, from the top again at its end, as a user looks for a row.
            RecyclerView list = page.getView().findViewById(R.id.list);
            if (list.canScrollVertically(1)) {
                list.scrollBy(0, list.getHeight() / 2);
            } else {
                list.scrollToPosition(0);
            }
        }
        return text;
    }

    /** The id of the file that the row shows. */
    public static String fileId(View row) {
        RecyclerView list = (RecyclerView) row.getParent();
        return ((VZFileViewHolder) list.getChildViewHolder(row)).file.getFile_id();
    }

    /** Taps the row's more button and returns the options dialog it opens. */
    public static Dialog options(TelvobexBaseActivity<?> vault, String name) throws InterruptedException {
        row(vault, name).findViewById(R.id.imgOpenPopup).performClick();
        idle();
        return ShadowDialog.getLatestDialog();
    }

    /** Taps the row's more button, then the action in the options dialog. */
    public static void option(TelvobexBaseActivity<?> vault, String name, POPUP_ACTIONS action) throws InterruptedException {
        options(vault, name).findViewById(action.ordinal()).performClick();
        idle();
    }

    /** Opens the add menu and taps the entry with that label. */
    public static void addMenu(TelvobexBaseActivity<?> vault, int label) {
        vault.addButtonMenu.open(false);
        for (int i = 0; i < vault.addButtonMenu.getChildCount(); i++) {
            View child = vault.addButtonMenu.getChildAt(i);
            if (child instanceof com.github.clans.fab.FloatingActionButton
                    && vault.getString(label).equals(((com.github.clans.fab.FloatingActionButton) child).getLabelText())) {
                child.performClick();
                idle();
                return;
            }
        }
        throw new AssertionError("no add entry " + vault.getString(label));
    }

    /** The list rows' name views on screen that show the text. */
    public static List<View> nameViews(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(v -> v.getId() != R.id.txtName);
        return found;
    }

    // ---------------------------------------------------------------- the settings screen

    /** Opens the settings screen from the vault's action bar. */
    public static Activity settings(Activity vault) throws Exception {
        assertTrue(shadowOf(vault).clickMenuItem(R.id.action_settings));
        return next(vault, 10000);
    }

    /** Taps the row of the shown settings page whose text or section is the given text. */
    public static void tapSetting(Activity settings, String text) {
        idle();
        ListView list = settings.findViewById(R.id.listView);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            VZPreferenceModel row = (VZPreferenceModel) list.getAdapter().getItem(i);
            if (text.equals(row.getContentName()) || text.equals(row.getSectionName())) {
                list.performItemClick(null, i, i);
                idle();
                return;
            }
        }
        throw new AssertionError("no row " + text);
    }

    /** Logout from alice's profile page of the settings screen, confirmed. */
    public static void logOut(Activity settings) {
        tapSetting(settings, "Alice Archer");
        tapSetting(settings, settings.getString(R.string.logout));
        yes();
    }

    // ---------------------------------------------------------------- the main looper and the view tree

    /** Runs what is queued on the main thread. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (work on worker threads posts back to it). */
    public static boolean waitFor(java.util.function.BooleanSupplier condition, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /** The visible view with that id that shows the text, in the tree under the view, or null. */
    public static View find(View view, int id, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.getId() == id && view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), id, text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The first view of that type in the tree under the view, or null. */
    public static View find(View view, Class<?> type) {
        if (type.isInstance(view)) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The visible view tree: one line a view, with its id and text. */
    public static String dump(View view) {
        StringBuilder out = new StringBuilder();
        dump(view, "", out);
        return out.toString();
    }

    private static void dump(View view, String indent, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        out.append(indent).append(view.getClass().getSimpleName());
        if (view.getId() > 0) {
            try {
                out.append(" #").append(view.getResources().getResourceEntryName(view.getId()));
            } catch (RuntimeException ignored) {
                out.append(" #").append(view.getId());
            }
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            if (text != null && text.length() > 0) {
                out.append(" \"").append(text).append('"');
            } else if (hint != null) {
                out.append(" hint=\"").append(hint).append('"');
            }
        }
        out.append('\n');
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                dump(group.getChildAt(i), indent + "  ", out);
            }
        }
    }

    // ---------------------------------------------------------------- the device

    /**
     * The device's media provider, for the one call Android makes of it when a capture intent
     * carries a file uri out of an app that targets SDK 29: it scans the file and names its content
     * uri. Register it with Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY).
     */
    public static class MediaScanner extends ContentProvider {
        /** The file behind the content uri given out last, which a camera app writes. */
        public static Path scanned;

        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            scanned = new File(arg).toPath();
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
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
