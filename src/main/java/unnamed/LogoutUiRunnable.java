package unnamed;

import android.app.Activity;

import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.VZStatus;

/**
 * UI-thread step after a logout (PIN screen, or VZUtilities.anyWhereLogout on block, wipe or time
 * fence): goes to the login screen, which shows the status message if there is one.
 */
public class LogoutUiRunnable implements Runnable
{
    /**
     * The logout callback that posted this runnable.
     */
    public final AsyncCallback callback;
    public final Activity activity;
    public final VZStatus status;

    public LogoutUiRunnable(AsyncCallback callback, Activity activity, VZStatus status)
    {
        this.callback = callback;
        this.activity = activity;
        this.status = status;
    }

    @Override
    public void run()
    {
        VZUtilities.navigateToLoginScreen(activity, status);
    }
}
