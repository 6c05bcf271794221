/*
 * Models one participant of a share, filled from a JSON array entry, a database cursor row or a
 * Parcel, and written out as database ContentValues or a Parcel. The integer perm is a bit mask,
 * and the JSON, cursor and parcel paths all set it through setPerm, which rebuilds permissionsList
 * with one enum constant per set bit. In parseJSON, share id and share type come from the caller
 * rather than from the entry. Both equality and hash code rest on uid alone.
 */
package com.telvobex.mobility.v2.client.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.telvobex.mobility.framework.DBSerializable;
import com.telvobex.mobility.framework.JSONSerializable;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.v2.client.database.VZDatabaseConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Participant extends VZListItem implements JSONSerializable,
		DBSerializable, Serializable {

	public enum PARTICIPANTS_JSON_KEYS {
		uid, email, prms, nm, lnk;
	}

	public static final String KEY_EMAIL = PARTICIPANTS_JSON_KEYS.email.name();
	public static final String KEY_PERMS = PARTICIPANTS_JSON_KEYS.prms.name();
	public static final String KEY_NAME = PARTICIPANTS_JSON_KEYS.nm.name();
	public static final String KEY_UID = PARTICIPANTS_JSON_KEYS.uid.name();
	public static final String KEY_LINK = PARTICIPANTS_JSON_KEYS.lnk.name();

	public static final String DB_SHARE_ID = VZDatabaseConfig.VZPARTICIPANTS_TABLE_COLUMNS.SHARE_ID
			.name();
	public static final String DB_SHARE_TYPE = VZDatabaseConfig.VZPARTICIPANTS_TABLE_COLUMNS.SHARE_TYPE
			.name();

	public String shareId;
	public String uid;
	public String name;
	public String email;
	public int perm;
	public String link;
	public VZFile.SHARED_TYPE shareType = VZFile.SHARED_TYPE.VZ_NONE;
	/**
	 * Null until setPerm runs, for example on a Participant made with the no-argument constructor
	 * whose JSON has no perms key.
	 */
	public ArrayList<Permissions> permissionsList;

	public JSONObject jsonObject;
	public String jsonString;

	public enum Permissions {
		/**
		 * Each constant is a single bit, 1 << 0 through 1 << 9, so a perm mask can combine any of
		 * them.
		 */
		PERM_VIEW(1), PERM_DOWNLOAD(1 << 1), PERM_UPLOAD(1 << 2), PERM_LIST(
				1 << 3), PERM_PRINT_IN_VIEWER(1 << 4), PERM_SHARE_FURTHER(1 << 5), PERM_COMMENT(
				1 << 6), PERM_DOWNLOAD_WATERMARK(1 << 7), PERM_LIST_USERS_FILES(
				1 << 8), PERM_DOWNLOAD_DRM(1 << 9);

		public final int value;

		Permissions(int val) {
			value = val;
		}

		public int getValue() {
			return value;
		}
	}

	public Participant() {
		super();
	}

	/**
	 * Each array element is parsed into a Participant and then stamped with the given share id and
	 * share type; an element that is not a JSON object throws JSONException and no list is
	 * returned.
	 */
	public static VZParticipantList parseJSON(JSONArray json, String share_id,
			VZFile.SHARED_TYPE shareType) throws JSONException {
		VZParticipantList participants = new VZParticipantList();
		int len = json.length();
		for (int index = 0; index < len; index++) {
			JSONObject object = json.getJSONObject(index);
			Participant p = new Participant();
			p.setPropertiesFromJSON(object);
			p.setShare_id(share_id);
			p.setShareType(shareType);
			participants.add(p);
		}
		return participants;
	}

	@Override
	public boolean equals(Object o) {

		if (!(o instanceof Participant)) {
			return false;
		}

		Participant p = (Participant) o;
		// Equal only when both uids are non-empty and equal; null or empty uids are never equal,
		// and hashCode likewise uses uid.
		if (!VZStringUtils.isNullOrEmpty(uid)
				&& !VZStringUtils.isNullOrEmpty(p.getUid())) {
			if (uid.equals(p.getUid())) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void fromCursor(Cursor cursor) {
		setShare_id(cursor.getString(cursor
				.getColumnIndex(VZDatabaseConfig.VZPARTICIPANTS_TABLE_COLUMNS.SHARE_ID
						.name())));
		setUid(cursor.getString(cursor
				.getColumnIndex(VZDatabaseConfig.VZPARTICIPANTS_TABLE_COLUMNS.USER_ID
						.name())));
		setName(cursor.getString(cursor
				.getColumnIndex(VZDatabaseConfig.VZPARTICIPANTS_TABLE_COLUMNS.USERNAME
						.name())));
		setPerm(cursor.getInt(cursor
				.getColumnIndex(VZDatabaseConfig.VZPARTICIPANTS_TABLE_COLUMNS.PERMS
						.name())));
		setEmail(cursor.getString(cursor
				.getColumnIndex(VZDatabaseConfig.VZPARTICIPANTS_TABLE_COLUMNS.EMAIL
						.name())));
		// The share type is stored as an enum ordinal, written by toContentValues and mapped back
		// through SHARED_TYPE.getType.
		setShareType(VZFile.SHARED_TYPE.getType(cursor.getInt(cursor
				.getColumnIndex(VZDatabaseConfig.VZPARTICIPANTS_TABLE_COLUMNS.SHARE_TYPE
						.name()))));
		setLink(cursor.getString(cursor
				.getColumnIndex(VZDatabaseConfig.VZPARTICIPANTS_TABLE_COLUMNS.LINK
						.name())));

	}

	public String getEmail() {
		return email;
	}

	@Override
	public JSONObject getJSONObject() throws JSONException {
		return jsonObject;
	}

	@Override
	public String getJSONString() throws JSONException {
		return jsonString;
	}

	public String getLink() {
		return link;
	}

	public String getName() {
		return name;
	}

	public int getPerm() {
		return perm;
	}

	public ArrayList<Permissions> getPermissionsList() {
		return permissionsList;
	}

	public VZFile.SHARED_TYPE getShareType() {
		return shareType;
	}

	public String getShare_id() {
		return shareId;
	}

	public String getUid() {
		return uid;
	}

	@Override
	public int hashCode() {
		return uid == null ? 0 : uid.hashCode();
	}

	public void setEmail(String mail) {
		this.email = mail;
	}

	public void setLink(String mLink) {
		this.link = mLink;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPerm(int mPerm) {
		this.perm = mPerm;
		// The list is rebuilt on each call, so entries from an earlier mask never remain. For
		// example, perm 5 (binary 101) gives PERM_VIEW and PERM_UPLOAD, and perm 0 gives an empty
		// list.
		permissionsList = new ArrayList<Participant.Permissions>();
		for (Permissions mPermissions : Arrays.asList(Permissions.values())) {
			if ((mPermissions.getValue() & perm) == mPermissions.getValue()) {
				permissionsList.add(mPermissions);
			}
		}
	}

	@Override
	public void setPropertiesFromJSON(JSONObject jsonObject)
			throws JSONException {
		// A key that is absent or JSON null leaves its field unchanged; shareId and shareType are
		// never read from the entry.
		if (jsonObject.has(KEY_UID) && !jsonObject.isNull(KEY_UID)) {
			setUid(jsonObject.getString((KEY_UID)));
		}
		if (jsonObject.has(KEY_NAME) && !jsonObject.isNull(KEY_NAME)) {
			setName(jsonObject.getString((KEY_NAME)));
		}
		if (jsonObject.has(KEY_EMAIL) && !jsonObject.isNull(KEY_EMAIL)) {
			setEmail(jsonObject.getString((KEY_EMAIL)));
		}
		if (jsonObject.has(KEY_PERMS) && !jsonObject.isNull(KEY_PERMS)) {
			setPerm(jsonObject.getInt((KEY_PERMS)));
		}
		if (jsonObject.has(KEY_LINK) && !jsonObject.isNull(KEY_LINK)) {
			setLink(jsonObject.getString((KEY_LINK)));
		}
	}

	@Override
	public void setPropertiesFromString(String value) throws JSONException {
		// Caches the raw text and the parsed object, which getJSONString and getJSONObject then
		// return as stored.
		this.jsonString = value;
		this.jsonObject = new JSONObject(jsonString);
		this.setPropertiesFromJSON(jsonObject);
	}

	public void setShareType(VZFile.SHARED_TYPE shareType) {
		this.shareType = shareType;
	}

	public void setShare_id(String share_id) {
		this.shareId = share_id;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put(VZDatabaseConfig.VZPARTICIPANTS_TABLE_COLUMNS.SHARE_ID.name(),
				getShare_id());
		cv.put(VZDatabaseConfig.VZPARTICIPANTS_TABLE_COLUMNS.USER_ID.name(),
				getUid());
		cv.put(VZDatabaseConfig.VZPARTICIPANTS_TABLE_COLUMNS.USERNAME.name(),
				getName());
		cv.put(VZDatabaseConfig.VZPARTICIPANTS_TABLE_COLUMNS.EMAIL.name(),
				getEmail());
		cv.put(VZDatabaseConfig.VZPARTICIPANTS_TABLE_COLUMNS.PERMS.name(),
				getPerm());
		// shareType is stored through ordinal(), so it must not be null; the field starts at
		// VZ_NONE.
		cv.put(VZDatabaseConfig.VZPARTICIPANTS_TABLE_COLUMNS.SHARE_TYPE.name(),
				getShareType().ordinal());
		cv.put(VZDatabaseConfig.VZPARTICIPANTS_TABLE_COLUMNS.LINK.name(),
				getLink());
		return cv;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flag) {
		// The write order must match the Parcel constructor; shareType is written as an ordinal,
		// so it must not be null.
		out.writeString(shareId);
		out.writeString(uid);
		out.writeString(name);
		out.writeString(email);
		out.writeInt(perm);
		out.writeString(link);
		out.writeInt(shareType.ordinal());
	}

	public static final Parcelable.Creator<Participant> CREATOR = new Parcelable.Creator<Participant>() {

		@Override
		public Participant createFromParcel(Parcel source) {
			return new Participant(source);
		}

		@Override
		public Participant[] newArray(int size) {
			return new Participant[size];
		}
	};

	public Participant(Parcel source) {
		setShare_id(source.readString());
		setUid(source.readString());
		setName(source.readString());
		setEmail(source.readString());
		// Reading perm through setPerm rebuilds permissionsList, since the list itself is not
		// written to the parcel.
		setPerm(source.readInt());
		setLink(source.readString());
		setShareType(VZFile.SHARED_TYPE.getType(source.readInt()));
	}

}
