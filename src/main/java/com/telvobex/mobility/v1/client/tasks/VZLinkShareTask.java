/*
 * Builds and sends a link-share request for a single file or folder. The constructor fixes two
 * inputs. A missing password becomes an empty one, and the display name is the alias when one is
 * set, otherwise the file name. run() puts the item into either the folder array or the file
 * array, adds the share options and device id, and runs the cloud service's link-share call
 * directly with a domain look-up proxy callback. A JSON error is reported through the task's async
 * callback instead.
 */
package com.telvobex.mobility.v1.client.tasks;

import com.telvobex.mobility.framework.VZException;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;
import com.telvobex.mobility.framework.task.VZAbstractTaskType;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.client.tasks.VZDomainLookUpProxyCallback;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VZLinkShareTask extends VZAbstractCancellableTask {

	public TelvobexClient client;
	public VZFile file;
	public String password;
	public String shareName;
	public int drmLinkShare;
	public int drmMaxOpenCount;
	public String fileName;

	public VZLinkShareTask(TelvobexClient client, VZFile file, String password, String shareName, int drmLinkShare,
			int drmMaxOpenCount) {
		super(VZAbstractTaskType.SYNC_OP);
		this.client = client;
		this.file = file;
		this.password = password;
		// Null and empty passwords both become "", so the request always carries a non-null
		// password value.
		if (VZStringUtils.isNullOrEmpty(this.password)) {
			this.password = "";
		}
		this.shareName = shareName;
		this.drmLinkShare = drmLinkShare;
		this.drmMaxOpenCount = drmMaxOpenCount;

		if (!VZStringUtils.isNullOrEmpty(this.file.getAliasName())) {
			fileName = this.file.getAliasName();
		} else {
			fileName = this.file.getFilename();
		}

	}

	@Override
	public void run() {

		try {

			HashMap<String, Object> params = new HashMap<String, Object>();

			params.put("uid", client.getUser().getUserId());

			JSONArray foldersArray = new JSONArray();
			JSONArray filesArray = new JSONArray();

			// Exactly one of the two arrays gets an entry. A folder sends only its path; a file
			// sends its object id, path and display name. The other array is still sent, empty.
			if (file.isDir()) {
				JSONObject folder = new JSONObject();
				folder.put("pth", file.getPath());
				foldersArray.put(folder);
			} else {
				JSONObject f = new JSONObject();
				f.put("oid", file.getFile_id());
				f.put("pth", file.getPath());
				f.put("nm", fileName);

				filesArray.put(f);
			}

			params.put("flds", foldersArray);
			params.put("files", filesArray);
			params.put("password", password);
			params.put("drm_link_share", drmLinkShare);
			params.put("drm_max_open_count", drmMaxOpenCount);
			params.put("nm", shareName);
			params.put("devid", file.getDevice_id());
			params.put("url", client.getVersionedUrl());

			client.getCloudService().linkShare(params,
					new VZDomainLookUpProxyCallback(client, this)).run();
		} catch (JSONException e) {
			mAsyncCallback.onFailure(new VZException(e));
		}

	}

}
