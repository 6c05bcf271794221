/*
 * Overrides only the logout request of the v2 cloud service for the v1 API, building a
 * LogoutCloudTask from the client's network manager, the post parameters after addCookieManager,
 * and the caller's callback; every other request is inherited.
 */
package com.telvobex.mobility.v1.client.cloud;

import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.VZAbstractCloudTask;
import com.telvobex.mobility.v1.client.cloud.tasks.LogoutCloudTask;
import com.telvobex.mobility.v2.client.TelvobexClient;

import java.util.HashMap;

public class VZCloudServiceImpl extends com.telvobex.mobility.v2.client.cloud.VZCloudServiceImpl {

    public VZCloudServiceImpl(TelvobexClient client){
        super(client);
    }

    @Override
    public VZAbstractCloudTask logout(HashMap<String, Object> postParams,
                                      AsyncCallback asyncCallback) {
        return new LogoutCloudTask(mClient.getNetworkManager(), addCookieManager(postParams),
        asyncCallback);
    }
}
