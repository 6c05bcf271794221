/*
 * Rejects a project for the given item. run() sends the file's workspace id as shrid, plus the
 * versioned URL, to the reject call with a proxy callback.
 */
package com.telvobex.mobility.v2.client.tasks;

import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.model.VZFile;

import java.util.HashMap;

/**
 * Class for rejecting a project
 * 
 */
public class VZWorkspaceRejectTask extends VZAbstractCancellableTask {
    public VZFile file;
    public TelvobexClient client;

    /**
     * Constructor
     * 
     * @param client
     * @param file
     */
    public VZWorkspaceRejectTask(TelvobexClient client, VZFile file) {
        super(VZAbstractTaskType.SYNC_OP);
        this.client = client;
        this.file = file;
    }

    @Override
    public void run() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // getWorkspace() is dereferenced without a check, so the file must already have a
        // workspace attached. Unlike the upload task, there is no fallback to a parent workspace.
        params.put("shrid", file.getWorkspace().getWorkspaceId());
        // Set the URL parameter
        params.put("url", client.getVersionedUrl());

        // Set the callback
        VZDomainLookUpProxyCallback callback = new VZDomainLookUpProxyCallback(client, this);

        client.getCloudService().reject(params, callback).run();
    }

}
