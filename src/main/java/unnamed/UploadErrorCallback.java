package unnamed;

import com.telvobex.mobility.framework.task.OnCancelListener;
import com.telvobex.mobility.v2.view.ThirdPartyAddActivity;
import com.telvobex.mobility.v2.view.VZControlHelper;

/**
 * Told when the legacy "add to vault" upload is cancelled: its progress dialog closes.
 */
public class UploadErrorCallback implements OnCancelListener {

    public final ThirdPartyAddActivity activity;

    public UploadErrorCallback(ThirdPartyAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                VZControlHelper.dismissDailogIfRunning(activity.progressDialog);
            }
        });
    }
}
