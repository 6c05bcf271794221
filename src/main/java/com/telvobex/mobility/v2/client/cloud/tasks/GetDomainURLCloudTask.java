/*
 * Sends a GET whose path is the domains entry of the map, with the lookup address written into
 * that map's url entry. Unlike most tasks here, it attaches no callback and never enables the
 * custom-cookie flag.
 */
package com.telvobex.mobility.v2.client.cloud.tasks;

import com.telvobex.mobility.framework.VZNetworkManager;
import com.telvobex.mobility.framework.task.VZAbstractCloudTask;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.cloud.VZCloudConfig;

import java.util.HashMap;

public class GetDomainURLCloudTask extends VZAbstractCloudTask {

    public GetDomainURLCloudTask(VZNetworkManager networkManager, HashMap<String, Object> params) {
        super(VZAbstractTaskType.SYNC_OP, networkManager);
        // The system property telvobex.domain.lookup.url, when set, replaces the lookup host.
        params.put("url", System.getProperty("telvobex.domain.lookup.url", "http://cdn.example/domains/0/"));
        // The domains entry is required, and NullPointerException is thrown when it is absent.
        // Removing it keeps it out of the parameters.
        setWebAPI(params.remove("domains").toString());
        setRequestType(VZCloudConfig.REQUEST_TYPE.GET.name());
        setNameValueParams(params);
    }
}
