package unnamed;

import com.telvobex.mobility.framework.task.OnProgressListener;
import com.telvobex.mobility.v2.view.material.ThirdPartyImportActivity;

/**
 * Shows the upload's progress in the import's progress dialog, once that dialog is up.
 */
public class ImportProgressListener implements OnProgressListener {

    public final ThirdPartyImportActivity activity;

    public ImportProgressListener(ThirdPartyImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(int progress, double completedBytes, double totalBytes) {
        if (activity.progressDialog != null) {
            activity.progressDialog.setProgress(progress);
        }
    }
}
