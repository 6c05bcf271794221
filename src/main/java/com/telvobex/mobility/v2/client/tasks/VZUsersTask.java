/*
 * Requests the list of users by sending only the versioned URL to the cloud service's users call,
 * with a proxy callback bound to this non-cancellable task.
 */
package com.telvobex.mobility.v2.client.tasks;

import com.telvobex.mobility.framework.task.VZAbstractTask;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.TelvobexClient;

import java.util.HashMap;

/**
 * Class for getting a list of users
 * 
 */
public class VZUsersTask extends VZAbstractTask {
    public TelvobexClient client;

    public VZUsersTask(TelvobexClient client) {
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
        client.getCloudService().users(params, callback).run();
    }

}
