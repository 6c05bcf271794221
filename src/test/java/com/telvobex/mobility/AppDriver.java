package com.telvobex.mobility;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.nio.file.Paths;

import stubserver.CloudStub;

/**
 * Test helper: starts the app as the launcher does and follows the screens it opens, answering
 * permission prompts the way a user tapping Allow would.
 */
public final class AppDriver {

    private AppDriver() {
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
        CloudStub server = CloudStub.start(0, Paths.get("stubs/server/seed.json"));
        System.setProperty("telvobex.domain.lookup.url", server.baseUrl() + "domains/0/");
        return server;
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
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        int[] ids = {R.id.buttonZero, R.id.buttonOne, R.id.buttonTwo, R.id.buttonThree, R.id.buttonFour,
                R.id.buttonFive, R.id.buttonSix, R.id.buttonSeven, R.id.buttonEight, R.id.buttonNine};
        return dialog.findViewById(ids[digit - '0']);
    }

    /** From the launcher to the vault: signs in as the user and sets the PIN (entered twice). */
    public static Activity signIn(CloudStub server, String user, String password, String pin) throws Exception {
        Activity login = next(launch(null), 30000);
        login(login, user, password, server.baseUrl());
        enterPin(pin);
        enterPin(pin);
        return next(login, 30000);
    }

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
}
