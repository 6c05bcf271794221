/*
 * Uploads a local file to the cloud. run() describes the remote target in a JSON object and sends
 * it as text with the local path and the versioned URL. It obtains an UploadCloudTask from the
 * cloud service, attaches the callback, progress and cancel listeners, and runs it. The inner task
 * is kept in a field so that cancel() can reach it. A JSONException while building the description
 * goes to mAsyncCallback and is not thrown.
 */
package com.telvobex.mobility.v2.client.tasks;

import com.telvobex.mobility.framework.VZException;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.framework.task.VZAbstractSyncableCancellableTask;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.cloud.tasks.UploadCloudTask;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.client.model.Workspace;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A cancellable upload task
 * 
 * 
 */

public class VZUploadTask extends VZAbstractSyncableCancellableTask {
    @Override
    public void cancel() {
        try {
            if (uploadTask != null) {
                uploadTask.cancel();
             }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.cancel();
    }

    public TelvobexClient client;
    public VZFile file;
    public String localPath;
    /**
     * Stays null until run() obtains it from the cloud service, which is why cancel() checks for
     * null.
     */
    public UploadCloudTask uploadTask;

    public VZUploadTask(TelvobexClient client, VZFile file, String localPath) {
        super(VZAbstractTaskType.SYNC_OP);
        this.client = client;
        this.file = file;
        this.localPath = localPath;
    }

    @Override
    public void run() {
        HashMap<String, Object> params = new HashMap<String, Object>();

        try {
            // JSON object containing the remote path details
            JSONObject remoteObj = new JSONObject();

            String fileId = file.getFile_id();
            // Without a file id, the target is named by file name. Path and device id are added
            // only when a device is known and the path is non-empty. With a file id, only oid
            // identifies the target.
            if (fileId == null) {

                // No file_id is present yet. Put path, filename and device_id
                if (file.getDeviceInfo() != null && !VZStringUtils.isNullOrEmpty(file.getPath())) {
                    remoteObj.put("pth", file.getPath());
                    remoteObj.put("devid", file.getDeviceInfo().getId());
                }

                remoteObj.put("nm", file.getFilename());
            } else
                remoteObj.put("oid", fileId);

            // The parent workspace takes precedence over the file's own workspace. The
            // collaboration keys are added only when the chosen workspace has a non-empty id.
            Workspace workspace =
                    (file.getParentWorkspace() != null) ? file.getParentWorkspace() : file
                            .getWorkspace();
            if (workspace != null && !VZStringUtils.isNullOrEmpty(workspace.getWorkspaceId())) {
                remoteObj.put("collaboration_id", workspace.getWorkspaceId());
                remoteObj.put("shrpt", workspace.getSharePath());
            }
            params.put("remote", remoteObj.toString());
            params.put("local", localPath);
            params.put("url", client.getVersionedUrl());

            // Set the callback
            VZDomainLookUpProxyCallback callback = new VZDomainLookUpProxyCallback(client, this);
            // The result of upload() is cast to UploadCloudTask. The listeners are attached before
            // run() so that progress and cancellation reach this task.
            uploadTask =
                    (UploadCloudTask) client.getCloudService().upload(params);
            uploadTask.addAsyncCallback(callback);
            uploadTask.addOnProgressListener(mOnProgressListener);
            uploadTask.addOnCancelListener(mOnCancelListener);
            uploadTask.run();
        } catch (JSONException je) {
            // In this case the upload is never created or started.
            mAsyncCallback.onFailure(new VZException(je));
        }
    }

}
