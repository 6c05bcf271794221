/*
 * Handles the end of the asynchronous initialisation started for an activity. On success it pads
 * the time measured by the given timer up to 1000 milliseconds, then broadcasts the init-completed
 * action string from resources through the application context. On failure it logs the error and
 * shows a fatal error dialog whose button finishes that activity.
 */
package com.telvobex.mobility;

import android.app.Activity;
import android.content.Intent;

import com.telvobex.mobility.framework.ElapsedTime;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.view.VZControlHelper;

import unnamed.MiscHelpers;

public class InitCallback implements AsyncCallback {
    public final ElapsedTime timer;
    public final Activity activity;

    public InitCallback(VZApplication application, ElapsedTime timer, Activity activity) {
        this.timer = timer;
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        long time = timer.getElapsedTime();
        Log.i(VZConfig.APP_TAG, "Time taken to for initialization : " + time);
        // Example: if init took 300 ms, extra is 700 and the thread sleeps 700 ms; if it took 1200
        // ms, extra is -200 and there is no sleep.
        long extra = 1000 - time;
        if (extra > 0) {
            try {
                Thread.sleep(extra);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // The action string is read from resources, so receivers must register for that same
        // resource value.
        Intent intent = new Intent();
        intent.setAction(VZApplication.getVZApplicationContext().getString(R.string.app_init_completed_intent));
        VZApplication.getVZApplicationContext().sendBroadcast(intent);
    }

    @Override
    public void onFailure(Exception e) {
        MiscHelpers.logError(e, new StringBuilder("VZAppContext asynInit() failed. "), VZConfig.APP_TAG);
        // The dialog's button finishes the activity that started the initialisation. It is shown
        // on that activity's UI thread, since this runs on the init thread.
        activity.runOnUiThread(() -> VZControlHelper.showFatalErrorDialog(activity, new FinishOnClickListener(this)));
    }

}
