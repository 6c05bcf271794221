/*
 * Defines the v1 logout request as a cloud task that the v1 cloud service builds for each call.
 */
package com.telvobex.mobility.v1.client.cloud.tasks;

import com.telvobex.mobility.framework.VZNetworkManager;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.VZAbstractCloudTask;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.cloud.VZCloudConfig;

import java.util.HashMap;

public class LogoutCloudTask extends VZAbstractCloudTask {

    public LogoutCloudTask(VZNetworkManager networkManager,
                           HashMap<String, Object> postParams,
                           AsyncCallback asyncCallBack) {
        // SYNC_OP marks logout as a sync-type task rather than the HOUSEKEEPING_OP default.
        super(VZAbstractTaskType.SYNC_OP, networkManager);
        setWebAPI("logout");
        setRequestType(VZCloudConfig.REQUEST_TYPE.GET.name());
        // postParams, already passed through addCookieManager by the cloud service, become the
        // name-value parameters of this GET request.
        setNameValueParams(postParams);
        addAsyncCallback(asyncCallBack);
        setSetCustomCookie(true);
    }
}
