/*
 * Keeps the import activity and posts each upload outcome to its UI thread. There, success runs
 * finishImport and a failure runs the error handling.
 */
package unnamed;

import com.telvobex.mobility.framework.VZException;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.VZControlHelper;
import com.telvobex.mobility.v2.view.material.ThirdPartyImportActivity;

/**
 * The result of the import's upload: success ends the import, a failure closes the progress and
 * shows the error. It may arrive off the UI thread.
 */
public class ImportUploadCallback implements AsyncCallback {

    public final ThirdPartyImportActivity activity;

    public ImportUploadCallback(ThirdPartyImportActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Object result) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Success ends the import the same way a cancel does in ImportCompletionListener.
                activity.finishImport();
            }
        });
    }

    @Override
    public void onFailure(final Exception exception) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The progress dialog closes for every failure, before any error dialog.
                VZControlHelper.dismissDailogIfRunning(activity.progressDialog);
                // Only a VZException gets the common handling and a dialog, stored in
                // activity.alertDialog. Any other exception just closes the progress.
                if (exception instanceof VZException) {
                    VZUtilities.commonExpectionHandler(exception, activity);
                    activity.alertDialog = VZControlHelper.showCommonExceptionDialog(activity, (VZException) exception, null);
                }
            }
        });
    }
}
