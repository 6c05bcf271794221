/*
 * Runs on a background thread started from SettingsFragment's language row. It reads the supported
 * locales with their display names, finds the user's current locale among them, and posts a
 * LocaleChoiceDisplay to the fragment's UI thread. If there is no versioned UI manager or no
 * locale manager, nothing is posted.
 */
package com.telvobex.mobility.v2.view;

import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.view.LocaleManager;
import com.telvobex.mobility.view.VersionedUIManageble;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class LocaleLoader implements Runnable
{
    public final SettingsFragment fragment;

    public LocaleLoader(final SettingsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        VersionedUIManageble vui = VZAppContext.getInstance().getVersionedUIManager();
        if (vui != null)
        {
            LocaleManager localeManager = vui.getLocaleManager();
            if (localeManager != null)
            {
                HashMap<Locale, String> map = localeManager.getCommonSupportedLocales();
                ArrayList<Locale> localeList = new ArrayList<>();
                // keySet and values of the same unchanged HashMap iterate in matching order, so
                // index i of both lists describes one locale.
                localeList.addAll(map.keySet());
                ArrayList<String> localeNamesStrings = new ArrayList<>();
                localeNamesStrings.addAll(map.values());
                // indexOf returns -1 when the saved locale is not a key. That value then matches
                // no row in LocaleChoiceClickListener's same-pick check.
                int selectedIndex = localeList.indexOf(
                    VZAppContext.getInstance()
                        .getClient()
                        .getVZSettings()
                        .getUserSelectedLocale()
                );

                CharSequence[] sequences = new CharSequence[localeNamesStrings.size()];
                for(int i = 0; i < localeNamesStrings.size(); i++)
                {
                    sequences[i] = localeNamesStrings.get(i);
                }
                fragment.runOnUIThread(new LocaleChoiceDisplay(this, sequences, selectedIndex, vui, localeList));
            }
        }
    }
}
