/*
 * Receives the result of the locale change and hands it to the UI thread: a LocaleChangedNotifier
 * on success, or a LocaleChangeErrorNotifier carrying the exception on failure.
 */
package com.telvobex.mobility.v2.view.material;

import com.telvobex.mobility.framework.task.AsyncCallback;

import java.util.Locale;

public class LocaleChangeCallback implements AsyncCallback {
	public final LanguageSelectionListener selectionListener;
	public final Locale locale;
	public LocaleChangeCallback(LanguageSelectionListener selectionListener, Locale locale) {
		this.selectionListener = selectionListener;
		this.locale = locale;
	}
	
	
	public void onFailure(Exception exception) {
		// If the fragment is detached by then, neither notifier runs.
		SettingsFragment.runOnUiThreadIfAttached(selectionListener.listDisplay.loader.fragment, new LocaleChangeErrorNotifier(this, exception));
	}

	public void onSuccess(Object object) {
		SettingsFragment.runOnUiThreadIfAttached(selectionListener.listDisplay.loader.fragment, new LocaleChangedNotifier(this));
	}
}
