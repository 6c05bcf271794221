/*
 * Renames a file or folder through the cloud service. run() takes the identifiers the service
 * needs from the VZFile, adds the new name and the versioned URL, and passes the map with a proxy
 * callback to renameVZFile. Folders are addressed by path plus device id, and files only by their
 * file id.
 */
package com.telvobex.mobility.v2.client.tasks;

import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.model.VZFile;

import java.util.HashMap;

/**
 * Class to rename files or folders
 * 
 */
public class VZRenameFileTask extends VZAbstractCancellableTask {

    public VZFile file;
    public TelvobexClient client;
    public String newName;

    public VZRenameFileTask(TelvobexClient client, VZFile file, String newFilename) {
        super(VZAbstractTaskType.SYNC_OP);
        this.client = client;
        this.file = file;
        this.newName = newFilename;
    }

    @Override
    public void run() {
        HashMap<String, Object> params = new HashMap<String, Object>();

        // The "input" value tells the service which kind of item the identifiers name. A folder
        // sends fpath, devid and "folder"; a file sends oid and "file".
        if (file.isDir()) {
            params.put("fpath", file.getPath());
            params.put("devid", file.getDevice_id());
            params.put("input", "folder");
        } else {
            params.put("oid", file.getFile_id());
            params.put("input", "file");
        }

        // newName is sent exactly as given to the constructor, with no check here for null or
        // empty.
        params.put("nm", newName);
        params.put("url", client.getVersionedUrl());

        // Set the callback
        VZDomainLookUpProxyCallback callback = new VZDomainLookUpProxyCallback(client, this);
        client.getCloudService().renameVZFile(params, callback).run();
    }

}
