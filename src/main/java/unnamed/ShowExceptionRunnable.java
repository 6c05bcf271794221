/*
 * On run, dismisses the owner's progress dialog, and for a VZException it also runs the common
 * handler and shows an error dialog, storing it on the owner.
 */
package unnamed;

import com.telvobex.mobility.framework.VZException;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.VZControlHelper;

public class ShowExceptionRunnable implements Runnable
{
    public final ExceptionHandlerHolder holder;
    public final Exception exception;

    public ShowExceptionRunnable(ExceptionHandlerHolder holder,final Exception ex)
    {
        this.holder=holder;
        exception=ex;
    }

    @Override
    public void run()
    {
        VZControlHelper.dismissDailogIfRunning(holder.owner.progressDialog);
        // Any other exception type only dismisses the progress dialog, and no message is shown.
        if (exception instanceof VZException)
        {
            VZUtilities.commonExpectionHandler(exception, holder.owner.activity);
            // The new dialog replaces whatever reference errorDialog held before.
            holder.owner.errorDialog = VZControlHelper.showCommonExceptionDialog(holder.owner.activity, (VZException) exception, null);
        }
    }
}
