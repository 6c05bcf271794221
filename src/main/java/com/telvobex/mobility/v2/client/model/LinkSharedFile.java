/*
 * Models one file or folder entry of a link share as a list item that cannot be browsed into,
 * filled either from JSON or from an Android Parcel. When it is filled from JSON, the stored path
 * is derived from the raw path, the alias and the dir flag. None of the JSON keys carries the dir
 * flag, so it has to be set before parsing for folders to take the folder branches.
 */
package com.telvobex.mobility.v2.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telvobex.mobility.framework.JSONSerializable;
import com.telvobex.mobility.framework.VZFileUtils;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.v2.utility.VZUtilities;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.MiscHelpers;

public class LinkSharedFile extends BrowsableListItem implements JSONSerializable, Serializable {

	/**
	 * The key constants are the lowercase enum names, so the JSON keys are "nm", "pth" and
	 * "alias_name".
	 */
	public enum LinkSharedFileJsonKeys {
		nm, pth, alias_name;
	}

	public static final String KEY_NAME = LinkSharedFileJsonKeys.nm.name();
	public static final String KEY_PATH = LinkSharedFileJsonKeys.pth.name();
	public static final String KEY_ALIAS_NAME = LinkSharedFileJsonKeys.alias_name
			.name();

	public String shareId;
	public String filename;
	public String path;
	public boolean dir;
	public long creationTime;
	public String deviceName;
	public String aliasName;

	public JSONObject jsonObject;
	public String jsonString;

	public LinkSharedFile() {
		super();
	}

	/**
	 * The stored path is whatever VZFileUtils.extractImmediateParentFromPathForFolder returns for
	 * the given path, with the alias appended; the alias is stored too.
	 */
	public void setPathAndAlias(String path, String alias) {
		this.path = VZFileUtils.extractImmediateParentFromPathForFolder(path)
				+ alias;
		this.aliasName = alias;
	}

	@Override
	public boolean equals(Object o) {
		if (o instanceof LinkSharedFile) {
			LinkSharedFile file = (LinkSharedFile) o;
			// Equal only when both share ids and both paths are non-empty and equal; an entry with
			// an empty share id or path equals nothing, not even itself.
			if (!VZStringUtils.isNullOrEmpty(shareId)
					&& !VZStringUtils.isNullOrEmpty(file.shareId)
					&& shareId.equals(file.shareId)) {
				if (!VZStringUtils.isNullOrEmpty(path)
						&& !VZStringUtils.isNullOrEmpty(file.path)
						&& path.equals(file.path)) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean isNonBrowsableItem() {
		return true;
	}

	public String getAliasName() {
		return aliasName;
	}

	@Override
	public String getBreadcrumbName(int position) {
		return filename;
	}

	public long getCreationTime() {
		return creationTime;
	}

	public String getDeviceName() {
		return deviceName;
	}

	@Override
	public VZUtilities.FileType getFileType() {
		return VZUtilities.FileType.LINK_SHARE_FILE;
	}

	public String getFilename() {
		return filename;
	}

	@Override
	public JSONObject getJSONObject() throws JSONException {
		// Each call replaces the cached jsonObject with a new JSONObject that has no keys;
		// getJSONString converts that object to text.
		jsonObject = new JSONObject();
		return jsonObject;
	}

	@Override
	public String getJSONString() throws JSONException {
		jsonString = getJSONObject().toString();
		return jsonString;
	}

	public String getPath() {
		return path;
	}

	public String getShare_id() {
		return shareId;
	}

	@Override
	public int hashCode() {
		return super.hashCode();
	}

	public boolean isDir() {
		return dir;
	}

	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	public void setCreationTime(long creationTime) {
		this.creationTime = creationTime;
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	public void setDir(boolean dir) {
		this.dir = dir;
	}

	public void setFilename(String filename) {
		this.filename = filename;
	}

	public void setPath(String path) {
		this.path = path;
	}

	@Override
	public void setPropertiesFromJSON(JSONObject jsonObject)
			throws JSONException {
		// Alias and name are read before the path because the path below is built from them; a key
		// that is absent or JSON null leaves its field as it was.
		if (jsonObject.has(KEY_ALIAS_NAME)
				&& !jsonObject.isNull(KEY_ALIAS_NAME)) {
			aliasName = (jsonObject.getString((KEY_ALIAS_NAME)));
		}
		if (jsonObject.has(KEY_NAME) && !jsonObject.isNull(KEY_NAME)) {
			filename = (jsonObject.getString((KEY_NAME)));
		}
		if (jsonObject.has(KEY_PATH) && !jsonObject.isNull(KEY_PATH)) {
			String mPath = jsonObject.getString((KEY_PATH));
			// With an alias, a folder's path is the parent part of the raw path plus the alias,
			// and a file's path is built by MiscHelpers from the raw path and the alias; without
			// an alias, a file uses the raw path and filename instead, and a folder keeps the raw
			// path unchanged.
			if (!VZStringUtils.isNullOrEmpty(aliasName)) {
				if (dir) {
					path = VZFileUtils
							.extractImmediateParentFromPathForFolder(mPath)
							+ aliasName;
				} else {
					path = MiscHelpers.newBuilder(mPath).append(aliasName)
							.toString();
				}
			} else {
				if (!dir) {
					path = MiscHelpers.newBuilder(mPath).append(filename)
							.toString();
				} else {
					path = mPath;
				}
			}

		}
	}

	@Override
	public void setPropertiesFromString(String value) throws JSONException {
		// Malformed text makes the JSONObject constructor throw JSONException after jsonString is
		// set but before any other field changes.
		this.jsonString = value;
		this.jsonObject = new JSONObject(jsonString);
		this.setPropertiesFromJSON(jsonObject);
	}

	public void setShare_id(String share_id) {
		this.shareId = share_id;
	}

	@Override
	public void writeToParcel(Parcel dest, int flag) {
		// The write order must match the Parcel constructor exactly; dir is written as 1 or 0 and
		// read back by comparing with 1.
		dest.writeString(shareId);
		dest.writeString(filename);
		dest.writeString(path);
		dest.writeInt(dir ? 1 : 0);
		dest.writeLong(creationTime);
		dest.writeString(deviceName);
		dest.writeString(aliasName);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Parcelable.Creator<LinkSharedFile> CREATOR = new Parcelable.Creator<LinkSharedFile>() {

		@Override
		public LinkSharedFile createFromParcel(Parcel source) {
			return new LinkSharedFile(source);
		}

		@Override
		public LinkSharedFile[] newArray(int size) {
			return new LinkSharedFile[size];
		}
	};

	public LinkSharedFile(Parcel source) {
		shareId = source.readString();
		filename = source.readString();
		path = source.readString();
		dir = source.readInt() == 1;
		creationTime = source.readLong();
		deviceName = source.readString();
		aliasName = source.readString();
	}

}
