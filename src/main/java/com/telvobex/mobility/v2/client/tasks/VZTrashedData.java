/*
 * Lists the items in the trash for one location. run() puts the device id, the full path including
 * the file name, a tsh flag and the caller's showHidden value, each flag as a string, together
 * with the versioned URL. It then passes the map with a proxy callback to the trashed call.
 */
package com.telvobex.mobility.v2.client.tasks;

import com.telvobex.mobility.framework.task.VZAbstractTask;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.model.VZFile;

import java.util.HashMap;

/**
 * Class for getting the list of items in trash can
 * 
 */
public class VZTrashedData extends VZAbstractTask {

    public TelvobexClient client;
    public VZFile file;
    /**
     * Sent as its decimal string with no range check; for example, 0 becomes "0".
     */
    public int showHidden;

    private static final String TSH = "tsh";

    public VZTrashedData(TelvobexClient client, VZFile file, int showHidden) {
        super(VZAbstractTaskType.SYNC_OP);
        this.client = client;
        this.file = file;
        this.showHidden = showHidden;
    }

    @Override
    public void run() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put("devid", file.getDevice_id());
        params.put("fpath", file.getCompletePathWithFileName());
        // The tsh flag is always the string "1", whatever the constructor received.
        params.put(TSH, String.valueOf(1));
        params.put("showhidden", String.valueOf(showHidden));
        params.put("url", client.getVersionedUrl());

        // Set the callback
        VZDomainLookUpProxyCallback callback = new VZDomainLookUpProxyCallback(client, this);
        client.getCloudService().trashed(params, callback).run();
    }

}
