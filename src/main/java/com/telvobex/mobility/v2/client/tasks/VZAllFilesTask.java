/*
 * Lists a folder through the cloud service. This task's callback is wrapped in a domain lookup
 * proxy, so a server-unreachable failure can lead to a lookup of other addresses and a rerun of
 * this task.
 */
package com.telvobex.mobility.v2.client.tasks;

import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.VZAbstractTask;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.model.VZFile;

import java.util.HashMap;

public class VZAllFilesTask extends VZAbstractTask {
    public TelvobexClient client;
    public VZFile file;
    public int showHidden;

    public VZAllFilesTask(TelvobexClient client, VZFile file, int showHidden) {
        super(VZAbstractTaskType.SYNC_OP);
        this.client = client;
        this.file = file;
        this.showHidden = showHidden;
    }

    @Override
    public void run() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The root directory is sent without a device id, while any other folder names the device
        // that holds it.
        if (!file.isRootDir())
            params.put("devid", file.getDevice_id());
        params.put("fpath", file.getCompletePathWithFileName());
        params.put("tsh", "0");
        params.put("showhidden", String.valueOf(showHidden));
        params.put("url", client.getVersionedUrl());

        // The proxy reads this task's callback when it is built, so a callback must be set before
        // run.
        AsyncCallback asyncCallback = new VZDomainLookUpProxyCallback(client, this);

        VZAbstractTask task = client.getCloudService().allFiles(params, asyncCallback);
        task.run();
    }
}
