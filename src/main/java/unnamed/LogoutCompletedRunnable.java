package unnamed;

import android.content.DialogInterface;

import com.telvobex.mobility.R;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.LogoutCallback;
import com.telvobex.mobility.v2.view.MultiFactorAuthActivity;
import com.telvobex.mobility.v2.view.VZControlHelper;

/**
 * UI-thread step after the logout that a required password change starts on the multi-factor
 * screen: closes the progress dialog, shows the server's message and then goes to the login
 * screen.
 */
public class LogoutCompletedRunnable implements Runnable
{
    public final LogoutCallback callback;

    public LogoutCompletedRunnable(LogoutCallback callback)
    {
        this.callback = callback;
    }

    @Override
    public void run()
    {
        final MultiFactorAuthActivity activity = callback.showErrorRunnable.activity;
        VZControlHelper.dismissDailogIfRunning(activity.progressDialog);
        String message = callback.responseObject != null ? callback.responseObject.getDelegate() : activity.getString(R.string.error_request_failure);
        activity.alertDialog = VZControlHelper.showOkDialog(activity, activity.getString(R.string.error), message, new DialogInterface.OnClickListener()
        {
            @Override
            public void onClick(DialogInterface dialog, int which)
            {
                dialog.dismiss();
                VZUtilities.navigateToLoginScreen(activity, null);
            }
        });
    }
}
