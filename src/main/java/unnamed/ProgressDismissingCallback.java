/*
 * Wraps an AsyncCallback so the owner's progress dialog is dismissed before the wrapped callback
 * gets the result, on both success and failure.
 */
package unnamed;

import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.v2.view.VZControlHelper;
import com.telvobex.mobility.v2.view.material.FileHideUnhideActionClickListener;

public class ProgressDismissingCallback implements AsyncCallback
{
    public final AsyncCallback delegate;
    public final FileHideUnhideActionClickListener.HideUnhideCallbackHolder owner;

    public ProgressDismissingCallback(FileHideUnhideActionClickListener.HideUnhideCallbackHolder owner, AsyncCallback callback)
    {
        this.owner = owner;
        this.delegate = callback;
    }

    @Override
    public void onFailure(final Exception ex)
    {
        // The dialog is read through owner when the result arrives, not at construction, so the
        // dialog the listener holds at that moment is dismissed.
        VZControlHelper.dismissDailogIfRunning(owner.listener.progressDialog);
        delegate.onFailure(ex);
    }

    @Override
    public void onSuccess(final Object result)
    {
        VZControlHelper.dismissDailogIfRunning(owner.listener.progressDialog);
        delegate.onSuccess(result);
    }
}
