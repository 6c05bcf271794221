/*
 * Unhides a file or folder. run() addresses a folder by path and device id, or a file by its file
 * id, adds the versioned URL, and calls unhideVZFile with a proxy callback.
 */
package com.telvobex.mobility.v2.client.tasks;

import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.model.VZFile;

import java.util.HashMap;

/**
 * Class to make files unhidden
 * 
 * 
 */
public class VZUnhideFileTask extends VZAbstractCancellableTask {

    public VZFile file;
    public TelvobexClient client;

    public VZUnhideFileTask(TelvobexClient client, VZFile file) {
        super(VZAbstractTaskType.SYNC_OP);
        this.client = client;
        this.file = file;
    }

    @Override
    public void run() {
        HashMap<String, Object> params = new HashMap<String, Object>();

        // No "input" key is sent here. The two branches differ only in which identifier keys the
        // map holds.
        if (file.isDir()) {
            params.put("fpath", file.getPath());
            params.put("devid", file.getDevice_id());
        } else
            params.put("oid", file.getFile_id());
        params.put("url", client.getVersionedUrl());

        // Set the callback
        VZDomainLookUpProxyCallback callback = new VZDomainLookUpProxyCallback(client, this);
        client.getCloudService().unhideVZFile(params, callback).run();
    }

}
