/*
 * Removes shares from a file or folder. The constructor turns the two boolean choices into 1/0
 * flags. run() sends those flags with the item's identifiers and the versioned URL to unshareAll,
 * along with a proxy callback.
 */
package com.telvobex.mobility.v2.client.tasks;

import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.model.VZFile;

import java.util.HashMap;

/**
 * Class to unshare file or folder
 * 
 * 
 */
public class VZUnshareAllTask extends VZAbstractCancellableTask {
    public VZFile file;
    public TelvobexClient client;
    public int linkShares;
    public int collaborationShare;

    public VZUnshareAllTask(TelvobexClient client, VZFile file, boolean unshareLinkShares,
            boolean unshareCollaboration) {
        super(VZAbstractTaskType.SYNC_OP);
        this.client = client;
        this.file = file;
        // For example, unshareLinkShares=true and unshareCollaboration=false give link_shares=1
        // and collaboration_share=0.
        this.linkShares = (unshareLinkShares) ? 1 : 0;
        this.collaborationShare = (unshareCollaboration) ? 1 : 0;
    }

    @Override
    public void run() {
        HashMap<String, Object> params = new HashMap<String, Object>();
        // The flags are put as Integer values, not strings, unlike the string flags in the trash
        // listing task.
        params.put("link_shares", linkShares);
        params.put("collaboration_share", collaborationShare);
        if (file.isDir()) {
            // Folders use the key unshare_path here, where the other tasks use fpath.
            params.put("unshare_path", file.getPath());
            params.put("devid", file.getDevice_id());
        } else
            params.put("oid", file.getFile_id());

        params.put("url", client.getVersionedUrl());

        // Set the callback
        VZDomainLookUpProxyCallback callback = new VZDomainLookUpProxyCallback(client, this);
        client.getCloudService().unshareAll(params, callback).run();

    }

}
