/*
 * Fetches the recently accessed files by putting only the versioned URL into a parameter map and
 * passing it, with a proxy callback bound to this task, to the cloud service's recentFiles call.
 */
package com.telvobex.mobility.v2.client.tasks;

import com.telvobex.mobility.framework.task.VZAbstractTask;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.TelvobexClient;

import java.util.HashMap;

/**
 * Class for getting the recently accessed files
 * 
 */
public class VZRecentFilesTask extends VZAbstractTask {

    public TelvobexClient client;

    public VZRecentFilesTask(TelvobexClient client) {
        super(VZAbstractTaskType.SYNC_OP);
        this.client = client;
    }

    @Override
    public void run() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // Set the URL parameter
        params.put("url", client.getVersionedUrl());

        // Set the callback
        VZDomainLookUpProxyCallback callback = new VZDomainLookUpProxyCallback(client, this);
        // run() is invoked directly on the object recentFiles returns, so results reach the caller
        // through the proxy callback and not as a return value.
        client.getCloudService().recentFiles(params, callback).run();
    }

}
