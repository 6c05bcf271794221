/*
 * Creates a folder with the file's name through the cloud service. The result goes through a
 * domain lookup proxy, which can rerun this task against other server addresses.
 */
package com.telvobex.mobility.v2.client.tasks;

import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.model.VZFile;

import java.util.HashMap;

public class VZCreateFolderTask extends VZAbstractCancellableTask {

    public TelvobexClient client;
    public VZFile file;

    public VZCreateFolderTask(TelvobexClient client, VZFile file) {
        super(VZAbstractTaskType.SYNC_OP);
        this.client = client;
        this.file = file;
    }

    @Override
    public void run() {
        HashMap<String, Object> params = new HashMap<String, Object>();

        // For the root directory, no path or device id is sent, only the name and the URL.
        if (!file.isRootDir()) {
            params.put("fpath", file.getPath());
            params.put("devid", file.getDeviceInfo().getId());
        }

        params.put("fname", file.getFilename());
        params.put("url", client.getVersionedUrl());

        // The proxy captures this task's current callback. A rerun calls run again, which builds a
        // fresh parameter map and a new proxy around the callback set by the failover.
        AsyncCallback domainCallback = new VZDomainLookUpProxyCallback(client, this);

        VZAbstractCancellableTask task = client.getCloudService().createFolder(params, domainCallback);
        task.run();
    }
}
