package unnamed;

import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.ThirdPartyAddActivity;
import com.telvobex.mobility.v2.view.VZControlHelper;

/**
 * Result of the legacy "add to vault" upload: success closes the import screen; a failure shows
 * its message in the screen's error dialog, whose OK closes the screen.
 */
public class UploadSuccessCallback implements AsyncCallback {

    public final ThirdPartyAddActivity activity;

    public UploadSuccessCallback(ThirdPartyAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.closeActivity();
            }
        });
    }

    @Override
    public void onFailure(final Exception exception) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VZControlHelper.dismissDailogIfRunning(activity.progressDialog);
                activity.showErrorDialog(VZUtilities.getExceptionMessage(activity,
                        VZAppContext.getInstance().getClient().getNetworkManager(), exception));
            }
        });
    }
}
