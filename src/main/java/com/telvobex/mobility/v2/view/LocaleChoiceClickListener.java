/*
 * Handles a pick in the language choice dialog. It closes the dialog and ignores a pick of the row
 * that was already selected. Otherwise it asks the client to switch to the chosen locale and shows
 * a progress dialog whose cancel cancels the returned task.
 */
package com.telvobex.mobility.v2.view;

import android.content.DialogInterface;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;

import java.util.Locale;

public class LocaleChoiceClickListener implements DialogInterface.OnClickListener
{
    public final LocaleChoiceDisplay display;

    public LocaleChoiceClickListener(LocaleChoiceDisplay display)
    {
        this.display = display;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int index)
    {
        dialog.dismiss();
        // If same selected then do nothing.
        if (index == display.selectedIndex)
        {
            return;
        }
        // The locale manager is checked again when the user clicks, and without one the pick is
        // dropped.
        if (display.versionedUIManager.getLocaleManager() == null)
        {
            return;
        }

        // The dialog index maps straight into localeList because LocaleLoader built the names and
        // the locales in the same order.
        final Locale newLocale = (Locale) display.localeList.get(index);

        final VZAbstractCancellableTask task = VZAppContext.getInstance()
                .getClient()
                .setLocale(newLocale, new LocaleChangeCallback(this, newLocale));

        display.loader.fragment.progressDialog = VZControlHelper.showProgressDialog(
                display.loader.fragment.getActivity(),
                display.loader.fragment.getString(R.string.alert_setting_language),
                new ProgressCancelListener(this, task)
        );
    }
}
