/*
 * Runs on a background thread started from SettingsFragment.onItemClick. It gathers the supported
 * locales and their display names from the locale manager, then posts a LanguageListDisplay to the
 * UI thread. When the UI manager or the locale manager is null, nothing is posted.
 */
package com.telvobex.mobility.v2.view.material;

import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.view.LocaleManager;
import com.telvobex.mobility.view.VersionedUIManageble;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class LanguageLoader implements Runnable {
	public final SettingsFragment fragment;

	public LanguageLoader(SettingsFragment fragment) {
		this.fragment = fragment;
	}

	public void run() {
		VersionedUIManageble uiManager = VZAppContext.getInstance().getVersionedUIManager();
		if (uiManager != null) {
			LocaleManager localManager = uiManager.getLocaleManager();
			if (localManager != null) {
				HashMap<Locale, String> dictionary = localManager.getCommonSupportedLocales();
				// Keys and values are copied into two separate lists; the selection listener later
				// turns a chosen row index into a locale with supportedLocales.get.
				ArrayList supportedLocales = new ArrayList();
				supportedLocales.addAll(dictionary.keySet());
				ArrayList supportedLocalesDisplayStrings = new ArrayList();
				supportedLocalesDisplayStrings.addAll(dictionary.values());
				// indexOf yields -1 when the saved user locale is not one of the keys.
				int selectedIndex = supportedLocales.indexOf(VZAppContext.getInstance().getClient().getVZSettings().getUserSelectedLocale());
				CharSequence[] items = new CharSequence[supportedLocalesDisplayStrings.size()];

				for (int i = 0; i < supportedLocalesDisplayStrings.size(); i++) {
					items[i] = (CharSequence) supportedLocalesDisplayStrings.get(i);
				}
				// Posted only while the fragment still has an activity.
				SettingsFragment.runOnUiThreadIfAttached(this.fragment, new LanguageListDisplay(this, items, selectedIndex, uiManager, supportedLocales));

			}
		}
	}
}
