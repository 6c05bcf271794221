/*
 * Observer for language-change events that posts a LanguageRestartRunnable, holding the event
 * payload, to the owning activity's UI thread.
 */
package com.telvobex.mobility.v2.view.material;

import com.telvobex.mobility.v2.client.event.LanguageChangeObserver;

import java.util.Observable;

public class LanguageChangeHandler extends LanguageChangeObserver {

    public final AbstractVaultActivity activity;

    public LanguageChangeHandler(AbstractVaultActivity activity) {
        this.activity = activity;
    }

    @Override
    public void update(Observable observable, Object data) {
        this.activity.runOnUiThread(new LanguageRestartRunnable(this, data));
    }

}
