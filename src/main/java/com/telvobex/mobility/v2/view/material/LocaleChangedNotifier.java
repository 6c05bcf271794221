/*
 * After a successful locale change, closes the progress dialog on the UI thread and broadcasts the
 * new locale to observers of the LANGUAGE_CHANGED event.
 */
package com.telvobex.mobility.v2.view.material;

import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.event.VZEventType;
import com.telvobex.mobility.framework.event.VZObservable;
import com.telvobex.mobility.v2.client.event.AppReloadNotificationType;
import com.telvobex.mobility.v2.view.VZControlHelper;
import com.telvobex.mobility.v2.view.VZStatus;

public class LocaleChangedNotifier implements Runnable {
	public final LocaleChangeCallback callback;
	public LocaleChangedNotifier(LocaleChangeCallback callback) {
		this.callback = callback;
	}
	
	public void run() {
		VZControlHelper.dismissDailogIfRunning(this.callback.selectionListener.listDisplay.loader.fragment.progressDialog);
		VZObservable observable = VZAppContext.getInstance().getClient().getEventHub().getObservableForEvent(VZEventType.LANGUAGE_CHANGED);
		// When no observable exists for the event, no notification is sent.
		if (observable != null) {
			observable.setChanged();
			// Observers receive a status of type LANGUAGE_CHANGE whose extra is the chosen Locale;
			// the observable is marked changed just before the notify call.
			VZStatus status = new VZStatus(AppReloadNotificationType.LANGUAGE_CHANGE);
			status.setExtra(this.callback.locale);
			observable.notifyObservers(status);
		}
	}
}
