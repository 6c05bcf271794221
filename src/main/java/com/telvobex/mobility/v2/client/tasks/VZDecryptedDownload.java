/*
 * Makes a file ready for local use. It either reports success at once when the file can be served
 * from what is on the device, or checks free space and data allowance and then downloads it to a
 * temporary path. The constructor chains the callbacks: results reach a block wipe handler through
 * a chargeable response handler. On success, that handler's callback deletes older local versions,
 * copies the temporary file to its local path, stores the file in the database, removes the
 * temporary folder and reports to responseCallback. Listeners added later see progress halved, so
 * the download fills the lower half and later progress fills the upper half.
 */
package com.telvobex.mobility.v2.client.tasks;

import android.content.Context;

import com.telvobex.mobility.framework.ContextAware;
import com.telvobex.mobility.framework.ResponseString;
import com.telvobex.mobility.framework.VZFileUtils;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.OnProgressListener;
import com.telvobex.mobility.framework.task.VZAbstractSyncableCancellableTask;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.cloud.BlockWipeHandler;
import com.telvobex.mobility.v2.client.cloud.ChargeableCancelEventHandler;
import com.telvobex.mobility.v2.client.cloud.ChargeableResponseHandler;
import com.telvobex.mobility.v2.client.model.DecryptedDownloadResponceCallback;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.utility.VZDataUsageTracker;
import com.telvobex.mobility.v2.utility.VZSecurityHelper;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.utility.exception.DataUsageOverflowException;
import com.telvobex.mobility.v2.utility.exception.NotEnoughSpaceException;
import com.telvobex.mobility.v2.view.VZUIPolicyManager;

import unnamed.MiscHelpers;

public class VZDecryptedDownload extends VZAbstractSyncableCancellableTask implements ContextAware {

    public Context context;
    public VZFile file;
    public String tempPath;
    public int version;
    public boolean downloaded = false;
    public TelvobexClient client;
    public DecryptedDownloadResponceCallback responseCallback;
    public VZAbstractSyncableCancellableTask activeTask = null;

    public VZDecryptedDownload(TelvobexClient client, VZFile file, String tempPath, int version) {
        super(VZAbstractTaskType.SYNC_OP);
        this.client = client;
        this.context = client.getContext();
        this.file = file;
        this.tempPath = tempPath;
        // Derived from the file's version count minus one, so a file with 3 versions gives 2. run
        // may replace it with a version found on the device.
        this.version = this.file.getNumber_versions() - 1;

        // This callback receives the current value of version and the callback and listener fields
        // as they are before the setters below replace them. A later version change reaches it
        // only through setFileVersionAvailable.
        this.responseCallback = new DecryptedDownloadResponceCallback(this.client, this.file, this.version,
                mAsyncCallback, mOnProgressListener, this);

        BlockWipeHandler blockWipeCallback = new BlockWipeHandler(getContext(), new AsyncCallback() {

            @Override
            public void onFailure(Exception e) {
                responseCallback.onFailure(e);
            }

            @Override
            public void onSuccess(Object response) {
                try {
                    // Set before the copy, so any progress reported from now on is mapped into the
                    // upper half by ProgressOffsetListener.
                    downloaded = true;
                    VZFile vzFile = file;
                    // Older local versions are removed before the new copy is placed. The
                    // temporary folder is deleted only after the database update, so a failure
                    // partway through leaves it in place and is reported through onFailure.
                    VZUtilities.deleteAllVersions(vzFile);
                    String localPath = VZUtilities.getLocalPath(vzFile);
                    VZFileUtils.copyFile(tempPath, localPath);
                    vzFile.setLocal_path(localPath);
                    client.getDBDataStore().addOrUpdateVZFile(vzFile);
                    VZFileUtils.deleteFolderRecursively(tempPath);
                    responseCallback.onSuccess(vzFile);

                } catch (Exception e) {
                    responseCallback.onFailure(e);
                }
            }

        }, new OnProgressListener() {

            @Override
            public void onProgress(int percent, double transferredBytes, double totalBytes) {
                // Only the percent is forwarded, and the byte counts are passed as zero.
                responseCallback.onProgress(percent, 0, 0);
            }
        });

        this.setAsyncCallback(new ChargeableResponseHandler(blockWipeCallback, this.client.getNetworkManager()));

        // One handler takes both cancel and progress events. It is built from the listeners held
        // before the two setters below replace them.
        ChargeableCancelEventHandler chargableEventhandler = new ChargeableCancelEventHandler(this.mOnCancelListener,
                this.mOnProgressListener, this.client.getNetworkManager());

        this.setOnCancelListener(chargableEventhandler);
        this.setOnProgressListener(chargableEventhandler);
    }

    @Override
    public void addOnProgressListener(OnProgressListener listener) {
        // Every listener added through this method is wrapped, so it sees halved percents offset
        // by the downloaded flag.
        super.addOnProgressListener(new ProgressOffsetListener(listener));
    }

    @Override
    public void cancel() {
        // activeTask is set only when a download starts, so the no-download paths in run leave
        // nothing to cancel here.
        if (activeTask != null)
            activeTask.cancel();
        super.cancel();
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public void run() {

        VZFile vzFile = this.file;

        boolean isVaultFile = vzFile.isVaultFile();
        boolean latestVersionAvailable = VZUtilities.latestVersionAvailableLocally(vzFile);

        // Goes on to the download branch for a vault file whose latest version is not on the
        // device, or for a non-vault file when not in offline mode. Only a vault file can reach
        // the offline branch inside, because a non-vault file enters only when not offline.
        if ((isVaultFile && !latestVersionAvailable) || (!isVaultFile && !VZUIPolicyManager.getInstance().offlineMode())) {
            if (VZUtilities.anyVersionAvailableLocally(vzFile) && VZUIPolicyManager.getInstance().offlineMode()) {
                // Offline, with an older local version: the version is taken from the local file's
                // name, handed to responseCallback, and success is reported without any network
                // call.
                version = VZUtilities.getVersionFromFileNm(VZUtilities.getAvailableLocalFile(vzFile));
                responseCallback.setFileVersionAvailable(version);
                this.downloaded = true;
                responseCallback.onSuccess(new ResponseString(""));
            } else {
                double size = vzFile.getSize();
                long availableSize = VZFileUtils.getTotalAvailableBytes(getContext());
                Log.d(VZConfig.APP_TAG, "Available size : " + availableSize);
                Log.d(VZConfig.APP_TAG,
                        "File to download requires size , encrypted size : " + size + ", "
                                + VZSecurityHelper.getEncryptedFileSizeInBytes(size));
                // Needs room for both the plain size and the encrypted size. For example, a
                // 1000-byte file needs at least 1000 plus the encrypted size of 1000 bytes free.
                boolean hasSpace = (availableSize >= (size + VZSecurityHelper.getEncryptedFileSizeInBytes(size)));

                boolean canDownload = VZDataUsageTracker.isAllowed(size, this.client.getNetworkManager());

                // Space is checked first, so when both space and data allowance fall short, the
                // caller gets the space error.
                if (hasSpace) {
                    if (!canDownload) {
                        responseCallback.onFailure(new DataUsageOverflowException());
                        return;
                    }

                    // A version of -1 makes the download task leave the version out. activeTask is
                    // assigned before run, so a cancel that arrives during the download reaches
                    // the inner task.
                    VZDownloadTask task = new VZDownloadTask(client, this.file, tempPath, -1);
                    task.addAsyncCallback(mAsyncCallback);
                    task.addOnProgressListener(mOnProgressListener);
                    activeTask = task;
                    task.run();
                } else {
                    Log.i(VZConfig.APP_TAG, MiscHelpers.newBuilder("Not enough space for file : ").append(vzFile.getAliasName()).toString());
                    double fileSize = vzFile.getSize();
                    fileSize += VZSecurityHelper.getEncryptedFileSizeInBytes(fileSize);
                    // The alias is preferred, with the plain filename used when the alias is null
                    // or empty. The reported size needed includes the encrypted size, matching the
                    // space check.
                    String fileName = VZStringUtils.isNullOrEmpty(this.file.getAliasName()) ? file
                            .getFilename() : file.getAliasName();
                    responseCallback.onFailure(new NotEnoughSpaceException(fileName, (double) availableSize, fileSize));
                }
            }
        } else {
            // The latest vault version is already local, or a non-vault file is used in offline
            // mode. Success is reported with an empty response and no download.
            this.downloaded = true;
            responseCallback.onSuccess(new ResponseString(""));
        }

    }

    @Override
    public void setContext(Context context) {
        // Changes only what getContext returns from now on. The block wipe handler keeps the
        // context it was given in the constructor.
        this.context = context;
    }

    /** Maps progress into the lower or upper half, depending on whether the download already finished. */
    public class ProgressOffsetListener implements OnProgressListener {

        public OnProgressListener listener;

        public ProgressOffsetListener(OnProgressListener listener) {
            this.listener = listener;
        }

        @Override
        public void onProgress(int percent, double transferredBytes, double totalBytes) {
            int value = 0;

            if (downloaded) {
                value = 50;
            }
            // For example, 60 percent becomes 30 before the download finishes, and 80 after it.
            // 100 percent becomes 50 or 100.
            percent = (int) (percent / 2.0) + value;

            this.listener.onProgress(percent, transferredBytes, totalBytes);

        }
    }

}
