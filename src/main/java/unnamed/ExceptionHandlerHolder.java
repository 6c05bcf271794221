/*
 * Serves as the result, progress and cancel callback of one openFile call. It keeps the interactor
 * that started the call and the file being opened. Progress and cancel act on the interactor's
 * progress dialog. Results are posted to the activity's UI thread before any dialog is touched.
 */
package unnamed;

import android.content.DialogInterface;

import com.telvobex.mobility.R;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.OnCancelListener;
import com.telvobex.mobility.framework.task.OnProgressListener;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.client.model.VZFileDecryptedResponse;
import com.telvobex.mobility.v2.view.VZControlHelper;
import com.telvobex.mobility.v2.view.material.Previewable;

/**
 * Follows the download of a file that was tapped in a list of its owner. A failure is shown by
 * ShowExceptionRunnable; the decrypted file is previewed by the activity, after a warning when it
 * is not the latest version.
 */
public class ExceptionHandlerHolder implements AsyncCallback, OnProgressListener, OnCancelListener {

    public final FileListItemInteractor owner;
    public final VZFile file;

    public ExceptionHandlerHolder(FileListItemInteractor owner, VZFile file) {
        this.owner = owner;
        this.file = file;
    }

    @Override
    public void onFailure(Exception exception) {
        // ShowExceptionRunnable gets this holder, so it can reach the owner's dialogs.
        owner.activity.runOnUiThread(new ShowExceptionRunnable(this, exception));
    }

    @Override
    public void onSuccess(final Object response) {
        // Any other response type is ignored and no dialog is touched.
        if (!(response instanceof VZFileDecryptedResponse)) {
            return;
        }
        owner.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The progress dialog closes before the warning or the preview appears.
                VZControlHelper.dismissDailogIfRunning(owner.progressDialog);
                // Versions count from 0, so the latest of 3 versions is version 2.
                if (file.getNumber_versions() - 1 != ((VZFileDecryptedResponse) response).getVersion()) {
                    // For example, with 3 versions and decrypted version 1, 2 != 1, so the warning
                    // opens. Only its OK button previews. Cancel has no listener and just closes
                    // it.
                    owner.errorDialog = VZControlHelper.showOkCancelDialog(owner.activity, owner.activity.getString(R.string.caution),
                            owner.activity.getString(R.string.alert_message_not_latest_version), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    preview();
                                }
                            }, null);
                } else {
                    preview();
                }
            }
        });
    }

    public void preview() {
        // An activity that is not Previewable gets no preview.
        if (owner.activity instanceof Previewable) {
            ((Previewable) owner.activity).preview(file, 0);
        }
    }

    @Override
    public void onProgress(int progress, double completedBytes, double totalBytes) {
        // Progress can arrive before the dialog exists, because handleLeafNode assigns
        // progressDialog only after openFile returns.
        if (owner.progressDialog != null) {
            owner.progressDialog.setProgress(progress);
        }
    }

    @Override
    public void onCancel() {
        // A cancel only closes the progress dialog; no message is shown.
        VZControlHelper.dismissDailogIfRunning(owner.progressDialog);
    }
}
