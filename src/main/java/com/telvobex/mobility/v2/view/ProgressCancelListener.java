package com.telvobex.mobility.v2.view;

import android.content.DialogInterface;

import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;

/**
 * Cancelling a progress dialog cancels the task behind it (the locale change, an upload, a link
 * unshare). A null task is tolerated, and errors while cancelling are only logged.
 */
public class ProgressCancelListener implements DialogInterface.OnCancelListener
{
    public final VZAbstractCancellableTask task;

    public ProgressCancelListener(Object owner, final VZAbstractCancellableTask task)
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
