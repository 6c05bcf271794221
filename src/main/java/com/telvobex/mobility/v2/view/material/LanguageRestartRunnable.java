/*
 * Runs on the UI thread and, for a VZStatus payload, shows a restart prompt whose button applies
 * the new language and reloads the app.
 */
package com.telvobex.mobility.v2.view.material;

import com.telvobex.mobility.R;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.view.VZControlHelper;
import com.telvobex.mobility.v2.view.VZStatus;

public class LanguageRestartRunnable implements Runnable {

    public final LanguageChangeHandler handler;
    public final Object payload;

    public LanguageRestartRunnable(final LanguageChangeHandler handler, final Object payload) {
        this.handler = handler;
        this.payload = payload;
    }


    @Override
    public void run() {

        // A null or non-VZStatus payload shows nothing, so the click listener's casts only ever
        // see a VZStatus.
        if (payload != null && payload instanceof VZStatus) {
            Log.i(VZConfig.APP_TAG, "App reload event Observer update request received..");
            // This dialog is not stored in the activity's alertDialog, so neither onStop nor the
            // network-switch alert dismisses it.
            VZControlHelper.showOkDialog(this.handler.activity,
                    this.handler.activity.getString(R.string.restart),
                    this.handler.activity.getString(R.string.language_update),
                    this.handler.activity.getString(R.string.alert_message_language_update_restart_app),
                    new LanguageRestartClickListener(this));
        }

    }

}
