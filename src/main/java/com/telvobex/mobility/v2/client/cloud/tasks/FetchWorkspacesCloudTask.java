/*
 * Sends a POST to collaborations/list with the caller's parameter map as name-value pairs and
 * reports the result through the supplied callback.
 */
package com.telvobex.mobility.v2.client.cloud.tasks;

import com.telvobex.mobility.framework.VZNetworkManager;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.cloud.VZCloudConfig;

import java.util.HashMap;

public class FetchWorkspacesCloudTask extends VZCookieAwareCloudTask {

    public FetchWorkspacesCloudTask(VZNetworkManager networkManager, HashMap<String, Object> params,
                                    AsyncCallback cb) {
        super(VZAbstractTaskType.SYNC_OP, networkManager);
        setWebAPI("collaborations/list");
        // This uses POST, while collaborations/can_collaborate_with is fetched with GET.
        setRequestType(VZCloudConfig.REQUEST_TYPE.POST.name());
        setNameValueParams(params);
        this.addAsyncCallback(cb);
        setSetCustomCookie(true);
    }
}
