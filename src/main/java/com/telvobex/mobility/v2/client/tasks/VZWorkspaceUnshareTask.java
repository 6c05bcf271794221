/*
 * Removes all users from a project, found by item. run() fills the path and device id, or the file
 * id, from the VZFile. It always sends all three keys with the versioned URL to
 * collaborationUnshare, with a proxy callback.
 */
package com.telvobex.mobility.v2.client.tasks;

import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.model.VZFile;

import java.util.HashMap;

/**
 * Class to unshare all users according to project id
 * 
 */
public class VZWorkspaceUnshareTask extends VZAbstractCancellableTask {
    public VZFile file;
    public TelvobexClient client;
    /**
     * These fields default to empty strings, so the keys that do not apply to the item's kind are
     * sent as "" rather than left out.
     */
    public String fileId = "";
    public String path = "";
    public String deviceId = "";

    public VZWorkspaceUnshareTask(TelvobexClient client, VZFile file) {
        super(VZAbstractTaskType.SYNC_OP);
        this.client = client;
        this.file = file;
    }

    @Override
    public void run() {
        HashMap<String, Object> params = new HashMap<String, Object>();

        // A folder sets path and deviceId and leaves fileId as is; a file sets only fileId.
        if (file.isDir()) {
            path = file.getPath();
            deviceId = file.getDevice_id();
        } else
            fileId = file.getFile_id();

        params.put("fpath", path);
        params.put("oid", fileId);
        params.put("devid", deviceId);
        params.put("url", client.getVersionedUrl());

        // Set the callback
        VZDomainLookUpProxyCallback callback = new VZDomainLookUpProxyCallback(client, this);
        client.getCloudService().collaborationUnshare(params, callback).run();

    }

}
