/*
 * Creates a link share for one file or folder through the cloud service. The constructor turns a
 * null or empty password into "". run() builds a folders array and a files array, and only one of
 * them gets an entry. It sends both with the user id, password, share name, DRM settings, device
 * id and versioned URL, and the reply goes to a VZDomainLookUpProxyCallback for this task.
 */
package com.telvobex.mobility.v2.client.tasks;

import com.telvobex.mobility.framework.VZException;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.model.VZFile;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class VZLinkShareTask.
 */
public class VZLinkShareTask extends VZAbstractCancellableTask {
	
	/** The file. */
	public VZFile file ;
	
	/** The client. */
	public TelvobexClient client;
	
	/** The password. */
	public String password;	

	/** The link title, sent as the share's name. */
	public String shareName;
	
	/** The drm link share. */
	public int drmLinkShare;
	
	/** The drm max open count. */
	public int drmMaxOpenCount;
	
	
	/**
	 * Instantiates a new vZ link share task.
	 *
	 */
	public VZLinkShareTask(TelvobexClient client, VZFile file, String password, String shareName, int drmLinkShare, int drmMaxOpenCount) {
		super(VZAbstractTaskType.SYNC_OP);
		this.client = client;
		this.file = file;
		this.password = password;	
		// Null and empty both become "", so the "password" parameter is never null.
		if(VZStringUtils.isNullOrEmpty(this.password)) {
			this.password = "";
		}
		this.shareName = shareName;
		this.drmLinkShare = drmLinkShare;
		this.drmMaxOpenCount = drmMaxOpenCount;
	}

	@Override
	public void run() {
		try{
		HashMap<String, Object> params = new HashMap<String, Object>();		
		params.put("uid", client.getUser().getUserId());
		JSONArray folders = new JSONArray();
		JSONArray files = new JSONArray();
		// Both arrays are always sent: a folder puts one {"pth"} object in "flds" and leaves
		// "files" empty, while a file puts one object with oid, pth and nm in "files" and leaves
		// "flds" empty.
		if(file.isDir()) {
			JSONObject folderObject = new JSONObject();
			folderObject.put("pth", file.getPath());
			folders.put(folderObject);
		} else {
			JSONObject fileObject = new JSONObject();
			fileObject.put("oid", file.getFile_id());
			fileObject.put("pth", file.getPath());
			fileObject.put("nm", file.getFilename());
			files.put(fileObject);
		}
		params.put("flds", folders);
		params.put("files", files);
		params.put("password", password);
		params.put("nm", shareName);
		// The DRM values are put as Integer objects, not converted to strings.
		params.put("drm_link_share", drmLinkShare);
		params.put("drm_max_open_count", drmMaxOpenCount);
		params.put("devid",file.getDevice_id());
		params.put("url",client.getVersionedUrl());
		
		com.telvobex.mobility.framework.task.AsyncCallback callback = new VZDomainLookUpProxyCallback(client, this);
		
		client.getCloudService()
		.linkShare(params, callback)
		.run();
		} catch(JSONException jsonException) {
			// A JSONException raised while building the entries is wrapped in a VZException and
			// reported through the task's callback, so no request is sent.
			mAsyncCallback.onFailure(new VZException(jsonException));
		}
	}
}
