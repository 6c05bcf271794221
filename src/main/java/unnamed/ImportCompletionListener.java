/*
 * Receives the cancel of an import upload and hands the end of the import to the activity on its
 * UI thread.
 */
package unnamed;

import com.telvobex.mobility.framework.task.OnCancelListener;
import com.telvobex.mobility.v2.view.material.ThirdPartyImportActivity;

/**
 * Ends the import when its upload is cancelled.
 */
public class ImportCompletionListener implements OnCancelListener {

    public final ThirdPartyImportActivity activity;

    public ImportCompletionListener(ThirdPartyImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        // The cancel may arrive on another thread, so finishImport is posted to the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finishImport();
            }
        });
    }
}
