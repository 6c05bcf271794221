/*
 * Holds the metadata of a shared workspace: its initiator, names, share path, ids, timestamps,
 * generation and participant list. Objects are filled from server JSON through
 * setPropertiesFromJSON, from a database row through fromCursor, or from a Parcel. They are
 * written back out as ContentValues, a Parcel, an id-only JSON object or a v1 Workspace. The
 * permission checks scan the participants and compare uids with the current user taken from
 * VZAppContext. The database pair covers six columns, while the Parcel pair carries every field
 * except the cached JSON and rejectFlag.
 */
package com.telvobex.mobility.v2.client.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.DBSerializable;
import com.telvobex.mobility.framework.JSONSerializable;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.v1.client.model.WorkspaceV1Adapter;
import com.telvobex.mobility.v2.client.database.VZDatabaseConfig;
import com.telvobex.mobility.v2.utility.exception.WorkspaceRequestFailureException;

import org.json.JSONException;
import org.json.JSONObject;

public class Workspace extends VZListItem implements JSONSerializable, DBSerializable, WorkspaceV1Adapter {

    /**
     * Each key is the name of a WorkspaceDictionaryJsonKeys constant, so renaming a constant
     * changes the key read from the wire.
     */
    public static final String JSON_COLLAB_INIT = WorkspaceDictionaryJsonKeys.collab_init.name();
    public static final String JSON_NAME        = WorkspaceDictionaryJsonKeys.nm.name();
    public static final String JSON_RTM         = WorkspaceDictionaryJsonKeys.rtm.name();
    public static final String JSON_DEVICE      = WorkspaceDictionaryJsonKeys.dev.name();
    public static final String JSON_FOLDER      = WorkspaceDictionaryJsonKeys.fld.name();
    public static final String JSON_SHARE_PATH  = WorkspaceDictionaryJsonKeys.shrpt.name();
    public static final String JSON_TM          = WorkspaceDictionaryJsonKeys.tm.name();
    public static final String JSON_USERS       = WorkspaceDictionaryJsonKeys.urs.name();
    public static final String JSON_ID          = WorkspaceDictionaryJsonKeys._id.name();
    public static final String JSON_GEN         = WorkspaceDictionaryJsonKeys.gen.name();
    public static final String JSON_WORKSPACE_NAME = WorkspaceDictionaryJsonKeys.conm.name();
    public static final String JSON_REJECT         = WorkspaceDictionaryJsonKeys.rj.name();

    /**
     * Column names are derived the same way, from the VZWORKSPACES_TABLE_COLUMNS constant names.
     */
    public static final String DB_SHARE_ID = VZDatabaseConfig.VZWORKSPACES_TABLE_COLUMNS.SHARE_ID.name();
    public static final String DB_FILE_ID = VZDatabaseConfig.VZWORKSPACES_TABLE_COLUMNS.FILE_ID.name();

    public String initiator;
    public String fileName;
    public String deviceId;
    public String folderName;
    public String workspaceName;
    public String sharePath;
    public String workspaceId;
    public String workspaceFileId;

    /**
     * Cache of the last JSON built or parsed; getJSONObject and setPropertiesFromString overwrite
     * it.
     */
    public JSONObject jsonObject;
    public String jsonString;
    public long rtm;
    public long tm;
    public int gen;

    /**
     * Starts as an empty list so the Parcel constructor has a list to read into; setParticipants
     * may replace it, even with null, which is why the loops below check for null.
     */
    public VZParticipantList participants = new VZParticipantList();

    /**
     * Not parcelled or stored in the database, so it is false again after those round trips.
     */
    public boolean rejectFlag = false;

    /**
     * Rebuilds objects through the Parcel constructor, which reads fields in the order
     * writeToParcel writes them.
     */
    public static final Parcelable.Creator<Workspace> CREATOR = new Parcelable.Creator() {
        public Workspace createFromParcel(Parcel source) {
            return new Workspace(source);
        }

        public Workspace[] newArray(int size) {
            return new Workspace[size];
        }
    };

    /**
     * Constant names double as the JSON keys, so they keep the server's spelling, including the
     * leading underscore in _id.
     */
    public enum WorkspaceDictionaryJsonKeys {
        collab_init, nm, rtm, dev, fld, shrpt, tm, urs, _id, gen, conm, vpth, sync_paths, rj
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Returns null for an empty object; malformed JSON is printed and rethrown as JSONException.
     * Callers must check for null. The file id is not part of the
     * response, so it is applied after parsing.
     */
    public static Workspace parseCreateCollaborationJSON(String jsonString, String fileId) throws JSONException, WorkspaceRequestFailureException {
        try {
            JSONObject obj = new JSONObject(jsonString);
            if (obj.length() > 0) {
                Workspace wrk = new Workspace();
                wrk.setPropertiesFromJSON(obj);
                // An empty object such as "{}" skips this branch and the method returns null.
                wrk.setWorkspaceFileId(fileId);
                return wrk;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw e;
        }
        return null;

    }

    @Override
    public com.telvobex.mobility.v1.client.model.Workspace adaptToWorkspaceV1() {

        com.telvobex.mobility.v1.client.model.Workspace workspace = new com.telvobex.mobility.v1.client.model.Workspace();

        workspace.setWorkspaceInitiator(this.initiator);
        workspace.setWorkspaceFileName(this.fileName);
        workspace.setDeviceId(this.deviceId);
        workspace.setWorkspaceFolderName(this.folderName);
        workspace.setSharePath(sharePath);
        workspace.setWorkspaceId(workspaceId);
        workspace.setWorkspaceFileId(this.workspaceFileId);
        workspace.setRtm(this.rtm);
        workspace.setTm(this.tm);
        workspace.setGen(this.gen);
        workspace.setParticipants(this.participants);

        return workspace;

    }

    @Override
    public void fromCursor(Cursor cursor) {
        setWorkspaceId(cursor.getString(cursor.getColumnIndex(VZDatabaseConfig.VZWORKSPACES_TABLE_COLUMNS.SHARE_ID.name())));
        setWorkspaceFileId(cursor.getString(cursor.getColumnIndex(VZDatabaseConfig.VZWORKSPACES_TABLE_COLUMNS.FILE_ID.name())));
        setWorkspaceInitiator(cursor.getString(cursor.getColumnIndex(VZDatabaseConfig.VZWORKSPACES_TABLE_COLUMNS.INITIATOR.name())));
        setTm(cursor.getLong(cursor.getColumnIndex(VZDatabaseConfig.VZWORKSPACES_TABLE_COLUMNS.SHARED_TIMESTAMP.name())));
        setSharePath(cursor.getString(cursor.getColumnIndex(VZDatabaseConfig.VZWORKSPACES_TABLE_COLUMNS.SHARE_PATH.name())));
        setWorkspaceName(cursor.getString(cursor.getColumnIndex(VZDatabaseConfig.VZWORKSPACES_TABLE_COLUMNS.WORKSPACE_NAME.name())));
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getGen() {
        return gen;
    }

    /**
     * Returns the name of the first participant whose uid equals initiator; returns null when
     * there are no participants, the initiator is null or empty, or nothing matches.
     */
    public String getInitiatorName() {
        if (participants != null && !participants.isEmpty() && !VZStringUtils.isNullOrEmpty(initiator)) {
            for (Participant participant : participants) {
                if (participant.getUid().equals(initiator)) {
                    return participant.getName();
                }
            }
        }
        return null;
    }

    public JSONObject getJSONObject() throws JSONException {
        // Builds only the _id key, e.g. id "abc" gives {"_id":"abc"}; with a null id org.json
        // drops the key and the object is empty. Each call replaces the cached jsonObject.
        this.jsonObject = new JSONObject();
        jsonObject.put(Workspace.JSON_ID, getWorkspaceId());
        return jsonObject;
    }

    public String getJSONString() throws JSONException {
        // Also refreshes both cached fields, jsonObject and jsonString.
        this.jsonString = getJSONObject().toString();
        return jsonString;
    }

    public VZParticipantList getParticipants() {
        return participants;
    }

    public long getRtm() {
        return rtm;
    }

    public String getSharePath() {
        return sharePath;
    }

    public long getTm() {
        return tm;
    }

    public String getWorkspaceFileId() {
        return workspaceFileId;
    }

    public String getWorkspaceFileName() {
        return this.fileName;
    }

    public String getWorkspaceFolderName() {
        return this.folderName;
    }

    public String getWorkspaceId() {
        return workspaceId;
    }

    public String getWorkspaceInitiator() {
        return this.initiator;
    }

    public String getWorkspaceName() {
        return workspaceName;
    }

    /**
     * True when some participant other than the current user holds admin permission, meaning the
     * workspace still has an admin besides this user.
     */
    public boolean hasMultipleAdmins() {
        if (participants != null && !participants.isEmpty()) {
            for (Participant participant : participants) {
                if (!participant.getUid().equals(VZAppContext.getInstance().getClient().getUser().getUserId())) {
                    int perm = participant.getPerm();
                    // Permission is compared against the enum ordinal, so reordering SHARE_PRMS
                    // would change which value counts as admin.
                    if (perm == VZFile.SHARE_PRMS.PERM_ADMIN.ordinal()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * With duplicate entries for one uid, any single admin entry makes the result true.
     */
    public boolean isAdmin(String uid) {
        if (participants != null && !participants.isEmpty()) {
            for (Participant participant : participants) {
                if (participant.getUid().equals(uid)) {
                    int perm = participant.getPerm();
                    if (perm == VZFile.SHARE_PRMS.PERM_ADMIN.ordinal()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean isCurrentUserAdmin() {
        return isAdmin(VZAppContext.getInstance().getClient().getUser().getUserId());
    }

    /**
     * Being the initiator grants the right without the participant scan; otherwise the user's
     * admin status decides.
     */
    public boolean isInitiatorOrAdmin() {
        if (!VZStringUtils.isNullOrEmpty(initiator) && initiator.equals(VZAppContext.getInstance().getClient().getUser().getUserId())) {
            return true;
        }
        return isCurrentUserAdmin();
    }

    public boolean rejectAllowed() {
        return rejectFlag;
    }

    public void setDeviceId(String pDevId) {
        this.deviceId = pDevId;
    }

    public void setGen(int pGen) {
        this.gen = pGen;
    }

    public void setParticipants(VZParticipantList pUsers) {
        this.participants = pUsers;
    }

    /**
     * Each key is applied only when it is present and not JSON null. Missing keys leave the
     * current field values in place, so calling this on a filled object merges new data into it.
     */
    public void setPropertiesFromJSON(JSONObject pJson) throws JSONException {
        if (pJson.has(JSON_COLLAB_INIT) && !pJson.isNull(JSON_COLLAB_INIT)) {
            setWorkspaceInitiator(pJson.getString(JSON_COLLAB_INIT));
        }

        if (pJson.has(JSON_NAME) && !pJson.isNull(JSON_NAME)) {
            setWorkspaceFileName(pJson.getString(JSON_NAME));
        }

        if (pJson.has(JSON_RTM) && !pJson.isNull(JSON_RTM)) {
            setRtm(pJson.getLong(JSON_RTM));
        }

        if (pJson.has(JSON_DEVICE) && !pJson.isNull(JSON_DEVICE)) {
            setDeviceId(pJson.getString(JSON_DEVICE));
        }

        if (pJson.has(JSON_FOLDER) && !pJson.isNull(JSON_FOLDER)) {
            setWorkspaceFolderName(pJson.getString(JSON_FOLDER));
        }

        if (pJson.has(JSON_SHARE_PATH) && !pJson.isNull(JSON_SHARE_PATH)) {
            setSharePath(pJson.getString(JSON_SHARE_PATH));
        }

        if (pJson.has(JSON_TM) && !pJson.isNull(JSON_TM)) {
            setTm(pJson.getLong(JSON_TM));
        }

        if (pJson.has(JSON_ID) && !pJson.isNull(JSON_ID)) {
            setWorkspaceId(pJson.getString(JSON_ID));
        }

        if (pJson.has(JSON_GEN) && !pJson.isNull(JSON_GEN)) {
            setGen(pJson.getInt(JSON_GEN));
        }

        if (pJson.has(JSON_USERS) && !pJson.isNull(JSON_USERS)) {
            // Runs after the _id block so the participants are tagged with the id from this same
            // JSON; moving it earlier would pass the previous id.
            participants = Participant.parseJSON(pJson.getJSONArray(JSON_USERS), getWorkspaceId(), VZFile.SHARED_TYPE.VZ_WORKSPACE);
        }

        if (pJson.has(Workspace.JSON_WORKSPACE_NAME) && !pJson.isNull(Workspace.JSON_WORKSPACE_NAME)) {
            setWorkspaceName(pJson.getString(Workspace.JSON_WORKSPACE_NAME));
        }

        // An rj value of 1 allows rejection and any other integer forbids it. Without rj,
        // rejection is allowed only when the initiator is someone other than the current user. If
        // there is also no initiator, the old flag is kept.
        if (pJson.has(JSON_REJECT) && !pJson.isNull(JSON_REJECT)) {
            rejectFlag = pJson.getInt(JSON_REJECT) == 1;
        } else {
            if (!VZStringUtils.isNullOrEmpty(initiator)) {
                rejectFlag = !initiator.equals(VZAppContext.getInstance().getClient().getUser().getUserId());
            }
        }
    }

    public void setPropertiesFromString(String pJsonString) throws JSONException {
        // The string is cached before parsing, so malformed input leaves jsonString set while
        // jsonObject and the fields stay as they were.
        this.jsonString = pJsonString;
        this.jsonObject = new JSONObject(jsonString);
        setPropertiesFromJSON(jsonObject);
    }

    public void setRtm(long pRtm) {
        this.rtm = pRtm;
    }

    public void setSharePath(String sharePath) {
        this.sharePath = sharePath;
    }

    public void setTm(long pTm) {
        this.tm = pTm;
    }

    public void setWorkspaceFileId(String fileId) {
        this.workspaceFileId = fileId;
    }

    public void setWorkspaceFileName(String pFileName) {
        this.fileName = pFileName;
    }

    public void setWorkspaceFolderName(String pFolderName) {
        this.folderName = pFolderName;
    }

    public void setWorkspaceId(String id) {
        this.workspaceId = id;
    }

    public void setWorkspaceInitiator(String u) {
        this.initiator = u;
    }

    public void setWorkspaceName(String workspaceName) {
        this.workspaceName = workspaceName;
    }

    public ContentValues toContentValues() {
        // Writes the same six columns that fromCursor reads, so only those survive a database
        // round trip.
        ContentValues cValues = new ContentValues();
        cValues.put(VZDatabaseConfig.VZWORKSPACES_TABLE_COLUMNS.SHARE_ID.name(), getWorkspaceId());
        cValues.put(VZDatabaseConfig.VZWORKSPACES_TABLE_COLUMNS.FILE_ID.name(), getWorkspaceFileId());
        cValues.put(VZDatabaseConfig.VZWORKSPACES_TABLE_COLUMNS.INITIATOR.name(), getWorkspaceInitiator());
        cValues.put(VZDatabaseConfig.VZWORKSPACES_TABLE_COLUMNS.SHARED_TIMESTAMP.name(), getTm());
        cValues.put(VZDatabaseConfig.VZWORKSPACES_TABLE_COLUMNS.SHARE_PATH.name(), getSharePath());
        cValues.put(VZDatabaseConfig.VZWORKSPACES_TABLE_COLUMNS.WORKSPACE_NAME.name(), getWorkspaceName());
        return cValues;
    }

    /**
     * The write order must match the Parcel constructor exactly; adding a field means adding it at
     * the same position in both.
     */
    public void writeToParcel(Parcel pDest, int pFlags) {
        pDest.writeString(initiator);
        pDest.writeString(fileName);
        pDest.writeString(deviceId);
        pDest.writeString(folderName);
        pDest.writeString(workspaceName);
        pDest.writeString(sharePath);
        pDest.writeString(workspaceId);
        pDest.writeString(workspaceFileId);
        pDest.writeLong(rtm);
        pDest.writeLong(tm);
        pDest.writeInt(gen);
        pDest.writeList(participants);
    }

    public Workspace() {
    }

    public Workspace(Parcel pIn) {
        setWorkspaceInitiator(pIn.readString());
        setWorkspaceFileName(pIn.readString());
        setDeviceId(pIn.readString());
        setWorkspaceFolderName(pIn.readString());
        setWorkspaceName(pIn.readString());
        setSharePath(pIn.readString());
        setWorkspaceId(pIn.readString());
        setWorkspaceFileId(pIn.readString());
        setRtm(pIn.readLong());
        setTm(pIn.readLong());
        setGen(pIn.readInt());
        // readList appends to the list created by the field initializer, which is still empty at
        // this point.
        pIn.readList(participants, Participant.class.getClassLoader());
    }
}
