/*
 * Runs on the UI thread and, for a VZStatus payload, shows the restart prompt whose button reloads
 * the app.
 */
package com.telvobex.mobility.v2.view.material;

import com.telvobex.mobility.R;
import com.telvobex.mobility.v2.view.VZControlHelper;
import com.telvobex.mobility.v2.view.VZStatus;

public class AppUpdateRunnable implements Runnable {

    public final AppReloadHandler handler;

    public final Object payload;

    public AppUpdateRunnable(AppReloadHandler handler, Object payload) {
        this.handler = handler;
        this.payload = payload;
    }

    @Override
    public void run() {

        // instanceof is already false for null; any payload that is not a VZStatus shows nothing.
        if (payload != null && payload instanceof VZStatus) {
            // Stored in the activity's shared alertDialog, so onStop or a later network alert
            // dismisses this prompt.
            handler.activity.alertDialog = VZControlHelper.showOkDialog(this.handler.activity,
                    this.handler.activity.getString(R.string.restart),
                    this.handler.activity.getString(R.string.app_update),
                    this.handler.activity.getString(R.string.alert_message_version_update_restart_app),
                    new AppUpdateClickListener(this));
        }

    }
}
