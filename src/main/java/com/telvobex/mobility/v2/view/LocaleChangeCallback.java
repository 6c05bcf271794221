/*
 * Takes the result of the client's setLocale call made by LocaleChoiceClickListener and moves it
 * to the UI thread. Success posts a LocaleChangedNotifier and failure posts a
 * LocaleChangeFailureNotifier, both through clickListener.display.loader.fragment.
 */
package com.telvobex.mobility.v2.view;

import com.telvobex.mobility.framework.task.AsyncCallback;

import java.util.Locale;

public class LocaleChangeCallback implements AsyncCallback
{
    public final LocaleChoiceClickListener clickListener;
    /**
     * The requested locale, which LocaleChangedNotifier sends along with the change event.
     */
    public final Locale locale;

    public LocaleChangeCallback(final LocaleChoiceClickListener clickListener, final Locale locale)
    {
        this.clickListener = clickListener;
        this.locale = locale;
    }

    @Override
    public void onFailure(final Exception exception)
    {
        clickListener.display.loader.fragment.runOnUIThread(new LocaleChangeFailureNotifier(this, exception));
    }

    @Override
    public void onSuccess(final Object object)
    {
        clickListener.display.loader.fragment.runOnUIThread(new LocaleChangedNotifier(this));
    }
}
