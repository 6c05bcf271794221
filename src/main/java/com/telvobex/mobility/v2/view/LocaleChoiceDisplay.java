/*
 * Posted to the UI thread by LocaleLoader. It closes the loading dialog and shows a single-choice
 * list of language names with the current locale's index passed as the selection, and it routes
 * the pick to a LocaleChoiceClickListener.
 */
package com.telvobex.mobility.v2.view;

import com.telvobex.mobility.R;
import com.telvobex.mobility.view.VersionedUIManageble;

import java.util.ArrayList;

public class LocaleChoiceDisplay implements Runnable
{
    public final LocaleLoader loader;
    /**
     * sequences holds the names shown and localeList holds the locales at the same positions.
     * selectedIndex is -1 when the current locale is not among them.
     */
    public final CharSequence[] sequences;
    public final int selectedIndex;
    public final VersionedUIManageble versionedUIManager;
    public final ArrayList localeList;

    public LocaleChoiceDisplay(final LocaleLoader loader,
                               final CharSequence[] sequences,
                               final int selectedIndex,
                               final VersionedUIManageble versionedUIManager,
                               final ArrayList localeList)
    {
        this.loader = loader;
        this.sequences = sequences;
        this.selectedIndex = selectedIndex;
        this.versionedUIManager = versionedUIManager;
        this.localeList = localeList;
    }

    @Override
    public void run()
    {
        // This closes the dialog that SettingsFragment opened before starting the loader thread.
        VZControlHelper.dismissDailogIfRunning(loader.fragment.progressDialog);
        VZControlHelper.showSingleChoiceDialog(
                loader.fragment.getContext(),
                loader.fragment.getString(R.string.select_language),
                sequences,
                selectedIndex,
                new LocaleChoiceClickListener(this)
        );
    }
}
