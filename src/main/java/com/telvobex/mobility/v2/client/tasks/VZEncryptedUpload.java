/*
 * Encrypts the content at a Uri and uploads the encrypted copy as a cancellable sync task. For a
 * file that had no id yet, it then encrypts the content again against the file record the server
 * returns, and may move that copy to the record's local path. upload() checks the data-usage
 * allowance against the source size, encrypts, records ENCRYPTED, and runs a nested VZUploadTask
 * that shares this task's callback, cancel listener and progress listeners. The constructor builds
 * the callback chain the nested task reports to, and that chain includes an UploadCallback. The
 * shared state field lets ScaledProgressListener turn each phase's percent into one overall
 * figure.
 */
package com.telvobex.mobility.v2.client.tasks;

import android.content.Context;
import android.net.Uri;

import com.telvobex.mobility.framework.ContextAware;
import com.telvobex.mobility.framework.VZFileUtils;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.OnProgressListener;
import com.telvobex.mobility.framework.task.VZAbstractSyncableCancellableTask;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.cloud.BlockWipeHandler;
import com.telvobex.mobility.v2.client.cloud.ChargeableResponseHandler;
import com.telvobex.mobility.v2.client.model.EncryptedUploadResponseCallback;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.utility.VZDataUsageTracker;
import com.telvobex.mobility.v2.utility.VZSecurityHelper;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.utility.exception.DataUsageOverflowException;

import java.io.File;

public class VZEncryptedUpload extends VZAbstractSyncableCancellableTask
        implements ContextAware {
    public Context        context;
    public TelvobexClient client;
    public Uri            uri;
    public VZFile         file;
    /**
     * True when the file had a null or empty file id at construction; it selects three progress
     * phases instead of two and turns on the second encryption after upload.
     */
    public boolean        isNewFile = false;

    public VZEncryptedUpload(TelvobexClient client, VZFile file, Uri uri) {
        super(VZAbstractTaskType.SYNC_OP);
        this.client = client;
        this.context = client.getContext();
        this.file = file;
        this.uri = uri;
        this.isNewFile = VZStringUtils.isNullOrEmpty(file.getFile_id());

        // UploadCallback receives mAsyncCallback as it stands when this constructor runs, and
        // results reach it after passing through the wrapping handlers.
        mAsyncCallback = new ChargeableResponseHandler(new BlockWipeHandler(this.client,
                                                                            new EncryptedUploadResponseCallback(this.client, file,
                                                                                                                new UploadCallback(
                                                                                                                                   mAsyncCallback),
                                                                                                                mOnProgressListener,
                                                                                                                this)),
                                                       this.client.getNetworkManager());
    }

    public enum UploadState {
        NOT_STARTED, ENCRYPTED, UPLOADED
    };

    /**
     * Null until upload() has finished encrypting; cancel() forwards to it so an upload in
     * progress stops together with this task.
     */
    public VZAbstractSyncableCancellableTask uploadTask;

    /**
     * upload() moves it to ENCRYPTED and UploadCallback.onSuccess to UPLOADED;
     * ScaledProgressListener reads it to choose the offset added to each percent.
     */
    public UploadState                       state = UploadState.NOT_STARTED;

    @Override
    public void addOnProgressListener(OnProgressListener onProgressListener) {
        // Every listener is wrapped, so callers receive overall progress across phases rather than
        // the raw percent of the current phase.
        super.addOnProgressListener(new ScaledProgressListener(onProgressListener));
    }

    @Override
    public void cancel() {
        // Null while encryption is still running, in which case only this task's own cancel runs.
        if (uploadTask != null) {
            uploadTask.cancel();
        }
        super.cancel();
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void run() {
        upload();
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    public void upload() {
        try {
            // The upload goes ahead only if the tracker allows the source file's size on the
            // current network; otherwise the callback gets a DataUsageOverflowException and
            // nothing is encrypted.
            if (VZDataUsageTracker.isAllowed(VZFileUtils.getSourceFileSize(getContext(), uri),
                                             client.getNetworkManager())) {
                // Encryption receives this task and the progress listener, so its progress is
                // reported while state is still NOT_STARTED, with offset 0.
                File f = VZSecurityHelper.encrypt(context, file, client.getCredMgr().getSecKey(), uri,
                                                  this, mOnProgressListener);
                String filePath = f.getAbsolutePath();
                // Set before the upload starts, so upload progress is offset by 33 for a new file
                // or by 50 for an existing one.
                state = UploadState.ENCRYPTED;

                // The nested task shares this task's callback, cancel listener and progress
                // listeners, and its run() is called on the current thread.
                uploadTask = new VZUploadTask(client, file, filePath);
                uploadTask.addAsyncCallback(mAsyncCallback);
                uploadTask.addOnCancelListener(mOnCancelListener);
                uploadTask.addOnProgressListener(mOnProgressListener);
                uploadTask.run();
            } else {
                mAsyncCallback.onFailure(new DataUsageOverflowException());
            }
        } catch (DataUsageOverflowException e) {
            mAsyncCallback.onFailure(new DataUsageOverflowException());
        } catch (Exception e) {
            mAsyncCallback.onFailure(e);
        }
    }

    public class ScaledProgressListener implements OnProgressListener {
        public OnProgressListener delegate;

        public ScaledProgressListener(OnProgressListener delegate) {
            super();
            this.delegate = delegate;
        }

        // Maps each phase's progress onto its share of the whole: three phases
        // (encrypt, upload, re-encrypt) for a new file, two for an existing one.
        @Override
        public void onProgress(final int percent, final double current, final double total) {
            int calculatedProgress = 0;
            int progressPercent = 0;
            double delta;
            if (isNewFile) {
                if (state.equals(UploadState.UPLOADED)) {
                    progressPercent = 66;
                } else if (state.equals(UploadState.ENCRYPTED)) {
                    progressPercent = 33;
                }
                // For a new file in state ENCRYPTED, percent 60 gives 60 / 3 = 20, plus 33, so 53 is
                // reported. For an existing file in state ENCRYPTED, percent 50 gives 25 + 50 = 75.
                delta = ((double) percent) / 3;
            } else {
                if (state.equals(UploadState.ENCRYPTED)) {
                    progressPercent = 50;
                }
                delta = ((double) percent) / 2;
            }
            // The int cast truncates, so percent 100 on a new file in state UPLOADED gives 33 + 66
            // = 99, while percent 100 on an existing file in state ENCRYPTED gives 50 + 50 = 100.
            calculatedProgress = (int) (delta) + progressPercent;

            delegate.onProgress(calculatedProgress, current, total);
        }
    }

    /**
     * Failures pass straight through to the delegate; success may first trigger the second
     * encryption.
     */
    public class UploadCallback implements AsyncCallback {
        public AsyncCallback delegate;

        public UploadCallback(AsyncCallback delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onFailure(Exception e) {
            delegate.onFailure(e);

        }

        @Override
        public void onSuccess(Object result) {
            // Set before the second encryption, so that encryption's progress on a new file is
            // offset by 66.
            state = UploadState.UPLOADED;
            if (isNewFile) {
                // For a new file the result is cast to VZFile, and the same source Uri is
                // encrypted again against that returned record.
                VZFile serverResponse = (VZFile) result;
                try {
                    File f2 = VZSecurityHelper.encrypt(context, serverResponse,
                                                       client.getCredMgr().getSecKey(), uri,
                                                       VZEncryptedUpload.this, mOnProgressListener);
                    // Only for a cacheable record is the encrypted copy moved to the local path
                    // derived from the record, after which the temporary path is deleted
                    // recursively.
                    if (serverResponse.isCacheable()) {
                        VZUtilities.renameFile(f2.getAbsolutePath(),
                                               VZUtilities.getLocalPath(serverResponse));
                        VZFileUtils.deleteFolderRecursively(f2.getAbsolutePath());
                    }
                } catch (Exception e) {
                    // Failure here replaces success: the delegate gets onFailure and never
                    // onSuccess.
                    delegate.onFailure(e);
                    return;
                }

            }
            delegate.onSuccess(result);
        }
    }

}
