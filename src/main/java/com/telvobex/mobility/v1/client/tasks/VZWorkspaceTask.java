/*
 * Asks the cloud service to create a collaboration on one file or folder for a list of
 * participants. run() rejects a null or empty list through the async callback. Otherwise it turns
 * each participant into a JSON object of user id and permission. It names a folder by path and
 * device id, and a file by object id. It then runs the collaboration-create call directly with a
 * domain look-up proxy callback.
 */
package com.telvobex.mobility.v1.client.tasks;

import com.telvobex.mobility.framework.VZException;
import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.model.Participant;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.client.model.VZParticipantList;
import com.telvobex.mobility.v2.client.tasks.VZDomainLookUpProxyCallback;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VZWorkspaceTask extends VZAbstractCancellableTask {

	public TelvobexClient client;
	public VZFile file;
	public VZParticipantList participants;

	public VZWorkspaceTask(TelvobexClient client, VZFile file, VZParticipantList participants) {
		super(VZAbstractTaskType.SYNC_OP);
		this.client = client;
		this.file = file;
		this.participants = participants;
	}

	@Override
	public void run() {

		HashMap<String, Object> params = new HashMap<String, Object>();

		// No request is sent without participants; the failure carries a plain VZException with no
		// cause.
		if (participants == null || participants.isEmpty()) {
			mAsyncCallback.onFailure(new VZException());
			return;
		}

		JSONArray collaborationArray = new JSONArray();

		for (Participant participant : participants) {
			try {
				JSONObject singleParticipant = new JSONObject();
				singleParticipant.put("uid", participant.getUid());
				// The permission is sent in its string form, so a permission of 2 goes out as "2".
				singleParticipant.put("shprm", String.valueOf(participant.getPerm()));

				collaborationArray.put(singleParticipant);
			} catch (JSONException e) {
				mAsyncCallback.onFailure(new VZException());
				return;
			}
		}

		if(file.isDir()) {
			params.put("fpath", file.getPath());
			params.put("devid", file.getDevice_id());
		}else {
			params.put("oid", file.getFile_id());
		}
		
		params.put("urs", collaborationArray);
		params.put("url", client.getVersionedUrl());

		client.getCloudService().collaborationCreate(params,
				new VZDomainLookUpProxyCallback(client, this)).run();

	}
	
}
