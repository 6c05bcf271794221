/*
 * Sends a GET to collaborations/can_collaborate_with with the caller's map as name-value
 * parameters, and passes the reply or the error to the callback.
 */
package com.telvobex.mobility.v2.client.cloud.tasks;

import com.telvobex.mobility.framework.VZNetworkManager;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.cloud.VZCloudConfig;

import java.util.HashMap;

public class FetchUsersCloudTask extends VZCookieAwareCloudTask {

    public FetchUsersCloudTask(VZNetworkManager networkManager, HashMap<String, Object> params,
                               AsyncCallback cb) {
        super(VZAbstractTaskType.SYNC_OP, networkManager);
        setWebAPI("collaborations/can_collaborate_with");
        // This uses GET, while the collaborations/list request in FetchWorkspacesCloudTask uses
        // POST.
        setRequestType(VZCloudConfig.REQUEST_TYPE.GET.name());
        setNameValueParams(params);
        this.addAsyncCallback(cb);
        setSetCustomCookie(true);
    }
}
