/*
 * Runs on the UI thread after the client accepts a new locale. It closes the fragment's progress
 * dialog and broadcasts a LANGUAGE_CHANGE status carrying the chosen locale on the event hub's
 * LANGUAGE_CHANGED observable.
 */
package com.telvobex.mobility.v2.view;

import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.event.VZEventType;
import com.telvobex.mobility.framework.event.VZObservable;
import com.telvobex.mobility.v2.client.event.AppReloadNotificationType;

public class LocaleChangedNotifier implements Runnable
{
    public final LocaleChangeCallback callback;

    public LocaleChangedNotifier(final LocaleChangeCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void run()
    {
        VZControlHelper.dismissDailogIfRunning(callback.clickListener.display.loader.fragment.progressDialog);
        VZObservable localeObservable = VZAppContext.getInstance().getClient().getEventHub().getObservableForEvent(VZEventType.LANGUAGE_CHANGED);
        // When no observable is registered for the event, the dialog is still closed but nothing
        // is sent.
        if (localeObservable != null)
        {
            // setChanged is called before notifyObservers; keep that order.
            localeObservable.setChanged();
            VZStatus status = new VZStatus(AppReloadNotificationType.LANGUAGE_CHANGE);
            status.setExtra(callback.locale);
            localeObservable.notifyObservers(status);
        }
    }
}
