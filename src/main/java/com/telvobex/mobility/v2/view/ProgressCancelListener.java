package com.telvobex.mobility.v2.view;

import android.content.DialogInterface;

import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;

/**
 * Cancelling the language progress dialog cancels the locale task. A null task is tolerated, and
 * errors while cancelling are only logged.
 */
public class ProgressCancelListener implements DialogInterface.OnCancelListener
{
    public final VZAbstractCancellableTask task;

    public ProgressCancelListener(LocaleChoiceClickListener clickListener, final VZAbstractCancellableTask task)
    {
        this.task = task;
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        try
        {
            if (task != null)
            {
                task.cancel();
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}
