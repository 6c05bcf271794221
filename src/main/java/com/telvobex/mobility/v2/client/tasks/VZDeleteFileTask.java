/*
 * Deletes a file or folder through the cloud service. A folder is named by its path and device id,
 * a file by its file id, and the input field tells the server which kind it is. The result goes
 * through a domain lookup proxy, which can rerun this task on other server addresses.
 */
package com.telvobex.mobility.v2.client.tasks;

import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.model.VZFile;

import java.util.HashMap;

public class VZDeleteFileTask extends VZAbstractCancellableTask {
    public VZFile file;
    public TelvobexClient client;

    public VZDeleteFileTask(TelvobexClient client, VZFile file) {
        super(VZAbstractTaskType.SYNC_OP);
        this.client = client;
        this.file = file;
    }

    @Override
    public void run() {
        HashMap<String, Object> params = new HashMap<String, Object>();

        // The directory check decides both the identifying fields and the input value, so the two
        // cases never mix.
        if (file.isDir()) {
            params.put("fpath", file.getPath());
            params.put("devid", file.getDevice_id());
            params.put("input", "folder");
        } else {
            params.put("oid", file.getFile_id());
            params.put("input", "file");
        }

        params.put("url", client.getVersionedUrl());

        // The proxy takes this task's current callback, so the caller's callback must be set
        // before run.
        AsyncCallback domainProxyCallback = new VZDomainLookUpProxyCallback(client, this);
        VZAbstractCancellableTask task = client.getCloudService().deleteVZFile(params, domainProxyCallback);
        task.run();
    }
}
