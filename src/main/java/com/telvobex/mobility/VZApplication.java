/*
 * Tracks every activity of the process through lifecycle callbacks and uses that to drive the
 * TelvobexClient and the PIN lock. Activities are pushed on a static stack when created and
 * removed when destroyed; creating one cancels a pending shutdown and starts initialisation, while
 * an emptied stack starts a ShutdownTask. Each pause resets a shared pause timer and starts a
 * SuspendTask; both worker threads poll that timer every 500 ms and act once it passes 5000 ms
 * unless cancelled first. A resume more than 1500 ms after the last pause, or after onTrimMemory,
 * shows a PIN dialog over the resumed activity.
 */
package com.telvobex.mobility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import com.google.android.gms.security.ProviderInstaller;
import com.telvobex.mobility.framework.ElapsedTime;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.framework.logger.Logger;
import com.telvobex.mobility.framework.logger.LoggerConfig;
import com.telvobex.mobility.framework.task.Cancellable;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.MultiFactorAuthActivity;
import com.telvobex.mobility.v2.view.PinViewController;
import com.telvobex.mobility.v2.view.ThirdPartyAddActivity;
import com.telvobex.mobility.v2.view.VZControlHelper;
import com.telvobex.mobility.view.LoginScreen;
import com.telvobex.mobility.view.SplashScreen;

import java.util.Stack;

import unnamed.MiscHelpers;

public class VZApplication extends Application implements Application.ActivityLifecycleCallbacks, ComponentCallbacks2 {

    public enum ActivityState {BEGIN, CREATED, STARTED, RESUMED, PAUSED, STOPPED, DESTROYED}

    /**
     * One field for all activities, so it holds the latest lifecycle event of whichever activity
     * reported last, not a per-activity state.
     */
    public ActivityState activityState = ActivityState.BEGIN;

    /**
     * Written from the main thread, both worker threads and ScreenOffReceiver, hence volatile;
     * cleared by create, start and resume, set by screen off, onTrimMemory and a finished suspend
     * or shutdown.
     */
    public static volatile boolean appInBackground = true;

    /**
     * Consumed by the next activity pause, which marks the client's secret as entered and clears
     * the flag.
     */
    public static boolean changingPin = false;

    /**
     * Set at the start of onCreate; getVZApplicationContext returns null before that.
     */
    public static Context appContext;

    public static Logger logger;
    public ScreenOffReceiver screenOffReceiver;
    /**
     * Holds each activity from onActivityCreated until onActivityDestroyed; the destroy that
     * empties it starts a ShutdownTask.
     */
    public static Stack<Activity> activityStack = new Stack<>();

    public ShutdownTask shutdownTask;

    public SuspendTask suspendTask;
    /**
     * Reset on every pause and resume; onActivityResumed and both worker threads read the time
     * since the last reset.
     */
    public ElapsedTime pauseTimer;

    /**
     * Most recent PIN dialog; dismissed before a new one is shown and when a correct PIN is
     * entered.
     */
    public AlertDialog pinDialog;
    /**
     * Last activity reported by resume, pause or stop; it stays null until the first of these,
     * which onActivityCreated uses to detect a first launch through ThirdPartyAddActivity.
     */
    public Activity currentActivity;

    public VZApplication() {
        screenOffReceiver = new ScreenOffReceiver();
        pauseTimer = new ElapsedTime();
    }

    public void setLastActivity(Activity activity) {
        currentActivity = activity;
    }

    public static Context getVZApplicationContext() {
        return appContext;
    }

    /**
     * Returns false when the stack is null, so a missing stack never starts a shutdown.
     */
    public static boolean isActivityStackEmpty() {
        return activityStack != null && activityStack.isEmpty();
    }

    public static void addToStack(Activity activity) {
        if (activityStack != null)
            activityStack.add(activity);
    }

    public static void removeFromStack(Activity activity) {
        if (activityStack != null)
            activityStack.remove(activity);
    }

    public static Stack<Activity> getActivityStack() {
        return activityStack;
    }


    public static Logger getLogger() {
        return logger;
    }

    @Override
    public void attachBaseContext(Context context) {
        super.attachBaseContext(context);
    }

    public static void setIsChangingPIN(boolean val) {
        changingPin = val;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    public static boolean isAppInBackground() {
        return appInBackground;
    }

    public ActivityState getActivityState() {
        return activityState;
    }

    public void onCreate() {
        super.onCreate();
        // Must come first, because static callers such as InitCallback read the context through
        // getVZApplicationContext.
        VZApplication.appContext = getApplicationContext();
        registerActivityLifecycleCallbacks(this);
        registerReceiver(screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));

        // Every later log call in this class tags with the package name set here.
        VZConfig.APP_TAG = appContext.getPackageName();

        // Read from a boolean resource and passed to the logger config as the debug-build flag.
        boolean isDebugModeOn = appContext.getResources().getBoolean(R.bool.debug_mode);

        com.telvobex.mobility.framework.logger.Log.i("SecureFiles", "Initializing logger......");

        LoggerConfig config = new LoggerConfig(this, "3.5.6");
        config.setDebugBuild(isDebugModeOn);
        config.setAppName("SecureFiles");
        config.setLogTag("SecureFiles");
        config.setDebugLogFileNm(getString(R.string.log_file_name_debug));
        config.setCrashLogFileNm(getString(R.string.log_file_name_crash));

        Log.d("SecureFiles", "Logger Configuration : " + config.toString());

        logger = new Logger(config);

        try {
            // Asks Google Play services to update the security provider; a failure is only logged
            // and app start continues.
            ProviderInstaller.installIfNeeded(getApplicationContext());
        } catch (Exception e) {
            MiscHelpers.logError(e, new StringBuilder("Exception while installing provider : "), VZConfig.APP_TAG);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        addToStack(activity);
        com.telvobex.mobility.framework.logger.Log.d(VZConfig.APP_TAG, "onActivityCreated " + activity.getLocalClassName());
        activityState = ActivityState.CREATED;
        appInBackground = false;
        // A new activity means the app is in use again, so a shutdown waiting on an empty stack is
        // cancelled.
        if (shutdownTask != null) {
            shutdownTask.cancel();
        }
        // The splash screen, or ThirdPartyAddActivity opened before any activity has resumed,
        // paused or stopped, initialises asynchronously, and InitCallback then broadcasts
        // completion or shows the fatal error dialog.
        if ((activity instanceof SplashScreen) || ((activity instanceof ThirdPartyAddActivity) && currentActivity == null)) {
            ElapsedTime timer = new ElapsedTime();
            VZAppContext.getInstance().asyncInit(new InitCallback(this, timer, activity));
        } else {
            // Every other activity initialises synchronously, and only when there is no client or
            // it is not initialised yet.
            TelvobexClient client = VZAppContext.getInstance().getClient();
            if (client == null || !client.isInitialized()) {
                VZAppContext.getInstance().init();
            }
        }
    }


    @Override
    public void onActivityResumed(Activity activity) {

        com.telvobex.mobility.framework.logger.Log.d(VZConfig.APP_TAG, "onActivityResumed " + activity.getLocalClassName());
        activityState = ActivityState.RESUMED;
        // Example: a pause at 0 ms and a resume at 2000 ms give extra 500, so the PIN is asked; a
        // resume at 1000 ms gives -500 and no PIN unless onTrimMemory ran.
        long timeElapsed = pauseTimer.getElapsedTime();
        long extra = timeElapsed - 1500;
        Log.i(VZConfig.APP_TAG, "Elapsed time after pausing : " + extra);

        // Must come before decorateWithPin, which puts the dialog on currentActivity.
        setLastActivity(activity);
        if ((extra > 0 || VZUtilities.getOnTrimMemoryCalled()) && !(activity instanceof SplashScreen)) {
            // Cleared before asking, so one trim leads to one PIN request.
            VZUtilities.setOnTrimMemoryCalled(false);
            decorateWithPin();
        }
        pauseTimer.reset();
        appInBackground = false;
        // Cancels the suspend started by the last pause, so returning within 5000 ms keeps the
        // client running.
        if (suspendTask != null)
            suspendTask.cancel();
    }

    public void decorateWithPin() {
        // Only PinSecureable activities show the PIN, and the splash, login and multi-factor
        // screens are skipped even if they implement it.
        if (currentActivity != null && currentActivity instanceof PinSecureable) {
            if (!(currentActivity instanceof SplashScreen) && !(currentActivity instanceof LoginScreen) && !(currentActivity instanceof MultiFactorAuthActivity))
                ((PinSecureable) currentActivity).decorateWithPin(new PinViewController.OnPinEnteredCallback() {
                    @Override
                    public void userDidEnterCorrectPin() {
                        VZAppContext.getInstance().resume();
                    }

                    @Override
                    public void userDidEnterIncorrectPin() {

                    }
                }, false);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        com.telvobex.mobility.framework.logger.Log.d(VZConfig.APP_TAG, "onActivityPaused " + activity.getLocalClassName());
        activityState = ActivityState.PAUSED;
        setLastActivity(activity);
        // Starts the pause window that onActivityResumed and both worker threads measure.
        pauseTimer.reset();
        // Suspends the client if no resume cancels this task within 5000 ms.
        suspendTask = new SuspendTask();
        suspendTask.start();
        // A PIN change done while paused counts as the user having entered the secret, so the flag
        // is used once and cleared.
        if (changingPin) {
            VZAppContext.getInstance().getClient().setUserDidEnterSecret(true);
            changingPin = false;
        }
    }

    @Override
    public void onTrimMemory(int level) {
        // Also sets the trim flag, so the next resume of a non-splash activity asks for the PIN
        // however short the pause was.
        appInBackground = true;
        super.onTrimMemory(level);
        com.telvobex.mobility.framework.logger.Log.i(VZConfig.APP_TAG, "onTrimMemory " + level);
        VZUtilities.setOnTrimMemoryCalled(true);
    }

    /**
     * Shows a non-cancelable PIN dialog on the given activity. Any earlier PIN dialog is dismissed
     * first, so only one is ever showing. If the dialog cannot be shown, the user is sent to the
     * home screen and the PIN is asked on the next resume.
     */
    public void decorateWithPin(final Activity activity, final PinViewController.OnPinEnteredCallback callback, boolean facialAuthOn) {
        try {
            VZControlHelper.dismissAlertIfRunning(pinDialog);

            AlertDialog.Builder pinDialogBuilder = VZControlHelper.getPinAlertDialogBuilder(activity);
            // Consumes only an uncancelled back key release and sends the user home instead; every
            // other key event passes through.
            pinDialogBuilder.setOnKeyListener((dialog, keyCode, event) -> {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP) && !event.isCanceled()) {
                    showHomeScreen();
                    return true;
                } else {
                    return false;
                }
            });

            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, since the dialog builder supplies the container through
            // setView.
            View v = inflater.inflate(R.layout.activity_pin_screen, null, false);
            new PinViewController(v, new PinViewController.OnPinEnteredCallback() {
                @Override
                public void userDidEnterCorrectPin() {
                    // A correct PIN closes the dialog before forwarding, an incorrect one leaves
                    // it showing; both forward through the activity's runOnUiThread.
                    VZControlHelper.dismissAlertIfRunning(pinDialog);
                    activity.runOnUiThread(callback::userDidEnterCorrectPin);
                }

                @Override
                public void userDidEnterIncorrectPin() {
                    activity.runOnUiThread(callback::userDidEnterIncorrectPin);
                }
            }, facialAuthOn);

            pinDialogBuilder.setView(v);
            pinDialog = pinDialogBuilder.create();
            // Not cancelable, so back presses and outside touches do not close it; the key
            // listener above handles back instead.
            pinDialog.setCancelable(false);
            pinDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
            // The dialog could not be shown, so the user is sent to the home screen and the next
            // resume asks for the PIN.
            VZUtilities.setOnTrimMemoryCalled(true);
            showHomeScreen();
        }
    }

    private void showHomeScreen() {
        Intent homeIntent = new Intent(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK is required because this starts an activity from the application context rather
        // than from an activity.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(homeIntent);
    }

    public void dismissPinDialog() {
        VZControlHelper.dismissAlertIfRunning(pinDialog);
        // Clearing the reference means a later decorateWithPin or dismiss has no old dialog to
        // close.
        pinDialog = null;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        com.telvobex.mobility.framework.logger.Log.d(VZConfig.APP_TAG, "onActivityStopped " + activity.getLocalClassName());
        activityState = ActivityState.STOPPED;
        com.telvobex.mobility.framework.logger.Log.d(VZConfig.APP_TAG, "Removing activity ===> " + activity.getLocalClassName());

        setLastActivity(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        com.telvobex.mobility.framework.logger.Log.d(VZConfig.APP_TAG, "onActivitySaveInstanceState " + activity.getLocalClassName());
    }

    @Override
    public void onActivityStarted(Activity activity) {
        com.telvobex.mobility.framework.logger.Log.d(VZConfig.APP_TAG, "onActivityStarted " + activity.getLocalClassName());
        activityState = ActivityState.STARTED;
        // Starting any activity marks the app as in the foreground.
        if (appInBackground) {
            appInBackground = false;
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        removeFromStack(activity);
        com.telvobex.mobility.framework.logger.Log.d(VZConfig.APP_TAG, "onActivityDestroyed " + activity.getLocalClassName());
        activityState = ActivityState.DESTROYED;
        // Only the destroy that empties the stack starts a shutdown, and the next
        // onActivityCreated cancels it.
        if (isActivityStackEmpty()) {
            shutdownTask = new ShutdownTask();
            shutdownTask.start();
        }
    }

    /**
     * Worker thread that waits until the pause timer passes 5000 ms, then marks the app as
     * backgrounded and shuts the client down once; cancel sets the flag and interrupts the sleep
     * so the loop ends at its next check.
     */
    public class ShutdownTask extends Thread implements Cancellable {
        public boolean cancelled;

        public ShutdownTask() {
            this.cancelled = false;
        }

        @Override
        public void cancel() {
            this.cancelled = true;
            this.interrupt();
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void run() {
            while (!cancelled) {
                // Polled every 500 ms, so the shutdown runs roughly 5000 to 5500 ms after the last
                // pause or resume reset.
                long extra = pauseTimer.getElapsedTime() - 5000;
                if (extra > 0) // More than 5 secs have passed since the last pause
                {
                    appInBackground = true;
                    Log.i(VZConfig.APP_TAG, "Shutting down TelvobexClient since all activities destroyed...");
                    // Either VZAppContext or its client may be absent when the timer fires, so
                    // each is checked before use.
                    if (VZAppContext.getInstance() != null) {
                        TelvobexClient client = VZAppContext.getInstance().getClient();
                        if (client != null)
                            client.shutdownClient();
                    }
                    break;
                } else {
                    try {
                        sleep(500);
                    } catch (InterruptedException e) {
                        // An interrupt from cancel lands here and the loop then stops on the
                        // cancelled flag.
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Polls the pause timer like ShutdownTask but suspends the client rather than shutting it
     * down; each pause starts one and a resume cancels it.
     */
    public class SuspendTask extends Thread implements Cancellable {
        public boolean cancelled;

        public SuspendTask() {
            this.cancelled = false;
        }

        @Override
        public void cancel() {
            this.cancelled = true;
            this.interrupt();
        }

        @Override
        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void run() {
            while (!cancelled) {
                // Example: paused at 0 ms, the check at about 5500 ms gives extra 500 and
                // suspends; a resume at 3000 ms cancels before that.
                long extra = pauseTimer.getElapsedTime() - 5000;
                if (extra > 0) // App has been paused for more than 5 secs
                {
                    appInBackground = true;
                    Log.i(VZConfig.APP_TAG, "Suspending TelvobexClient since app went background...");
                    if (VZAppContext.getInstance() != null) {
                        TelvobexClient client = VZAppContext.getInstance().getClient();
                        if (client != null) client.suspendClient();
                    }
                    break;
                } else {
                    try {
                        sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Registered in onCreate for screen-off broadcasts; it only sets appInBackground, and does not
     * itself suspend the client or ask for the PIN.
     */
    public class ScreenOffReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            appInBackground = true;
        }
    }
}
