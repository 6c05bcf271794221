/*
 * Creates a project from a file or folder. run() first requires at least one participant and turns
 * each participant into a JSON entry holding its uid and permission. It then sends that list with
 * the item's identifiers, the project name and the versioned URL to collaborationCreate, with a
 * proxy callback. Failures before that call go to mAsyncCallback, and the service is not
 * contacted.
 */
package com.telvobex.mobility.v2.client.tasks;

import com.telvobex.mobility.framework.VZException;
import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.model.Participant;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.client.model.VZParticipantList;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Class to create projects out of a file or folder
 * 
 */
public class VZWorkspaceTask extends VZAbstractCancellableTask {

    public TelvobexClient client;
    public VZFile file;
    public String workspaceName;
    public VZParticipantList participants;

    /**
     * Constructor
     * 
     * @param client
     * @param file
     * @param workspaceName
     * @param participants
     */
    public VZWorkspaceTask(TelvobexClient client, VZFile file, String workspaceName,
            VZParticipantList participants) {
        super(VZAbstractTaskType.SYNC_OP);
        this.client = client;
        this.file = file;
        this.workspaceName = workspaceName;
        this.participants = participants;
    }

    @Override
    public void run() {

        HashMap<String, Object> params = new HashMap<String, Object>();
        // A null or empty participant list fails at once with a VZException that has no message,
        // before any parameter is built.
        if (participants == null || participants.isEmpty()) {
            mAsyncCallback.onFailure(new VZException());
            return;
        }

        JSONArray users = new JSONArray();
        // A participant with permission 2 becomes {"uid": <uid>, "shprm": "2"}, with the
        // permission sent as a string.
        for (Participant p : participants) {
            try {
                JSONObject user = new JSONObject();
                user.put("uid", p.getUid());
                user.put("shprm", String.valueOf(p.getPerm()));
                users.put(user);
            } catch (JSONException je) {
                // A JSON error on any participant aborts the whole task, and the entries built so
                // far are discarded.
                mAsyncCallback.onFailure(new VZException());
                return;
            }
        }

        if (file.isDir()) {
            params.put("fpath", file.getPath());
            params.put("devid", file.getDevice_id());
        } else
            params.put("oid", file.getFile_id());

        // The users are put as a JSONArray object, whereas the upload task sends its remote JSON
        // as text.
        params.put("urs", users);
        // The workspace name is sent as given and may be null.
        params.put("conm", workspaceName);
        params.put("url", client.getVersionedUrl());

        // Set the callback
        VZDomainLookUpProxyCallback callback = new VZDomainLookUpProxyCallback(client, this);
        client.getCloudService().collaborationCreate(params, callback).run();

    }

}
