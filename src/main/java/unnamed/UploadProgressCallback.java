package unnamed;

import com.telvobex.mobility.framework.task.OnProgressListener;
import com.telvobex.mobility.v2.view.ThirdPartyAddActivity;

/**
 * Shows the legacy "add to vault" upload's progress in the screen's progress dialog.
 */
public class UploadProgressCallback implements OnProgressListener {

    public final ThirdPartyAddActivity activity;

    public UploadProgressCallback(ThirdPartyAddActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int step, double currentProgress, double totalProgress) {
        // The dialog may not be shown yet.
        if (activity.progressDialog != null) {
            activity.progressDialog.setProgress(step);
        }
    }
}
