/*
 * Handles a pick in the language dialog by starting an asynchronous locale change and showing a
 * cancellable progress dialog for it.
 */
package com.telvobex.mobility.v2.view.material;

import android.content.DialogInterface;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;
import com.telvobex.mobility.v2.view.VZControlHelper;

import java.util.Locale;

public class LanguageSelectionListener implements DialogInterface.OnClickListener {
	public final LanguageListDisplay listDisplay;

	public LanguageSelectionListener(LanguageListDisplay listDisplay) {
		this.listDisplay = listDisplay;
	}

	
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// With the current locale at row 2, tapping row 2 only closes the dialog; tapping row 0
		// changes to supportedLocales.get(0).
		if (which != listDisplay.selectedIndex) {
			if (listDisplay.uiManager.getLocaleManager() != null) {
				Locale locale = (Locale) listDisplay.supportedLocales.get(which);
				VZAbstractCancellableTask task = VZAppContext.getInstance().getClient().setLocale(locale, new LocaleChangeCallback(this, locale));
				// Stored on the fragment so the change notifiers and onDestroy can close it;
				// cancelling it cancels the locale task.
				listDisplay.loader.fragment.progressDialog = VZControlHelper.showProgressDialog(listDisplay.loader.fragment.getActivity(),
						listDisplay.loader.fragment.getString(R.string.alert_setting_language),
						new TaskCancelListener(this, task));
			}
		}
	}

}
