/*
 * Observer for app-reload events that logs each request and posts an AppUpdateRunnable, holding
 * the payload, to the owning activity's UI thread.
 */
package com.telvobex.mobility.v2.view.material;

import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v2.client.event.AppReloadObserver;
import com.telvobex.mobility.v2.client.model.VZConfig;

import java.util.Observable;

public class AppReloadHandler extends AppReloadObserver {
    /**
     * Gives the runnable and its click listener the activity for strings, dialogs and the reload.
     */
    public final AbstractVaultActivity activity;

    public AppReloadHandler(AbstractVaultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void update(Observable observable, Object payload) {
        Log.i(VZConfig.APP_TAG, "App reload event Observer update request received..");
        this.activity.runOnUiThread(new AppUpdateRunnable(this, payload));
    }

}
