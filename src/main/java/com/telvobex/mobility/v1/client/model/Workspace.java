/*
 * Models one shared workspace and converts it between server JSON, database rows, Android parcels
 * and the v2 workspace model. Server JSON can fill every field through setPropertiesFromJSON. The
 * database round trip through toContentValues and fromCursor carries only the id, file id,
 * initiator, tm and share path, and serialising back to JSON writes only the workspace id. The
 * parcel constructor reads fields in the same order that writeToParcel writes them. The permission
 * helpers scan the participant list and compare entries against the signed-in user taken from
 * VZAppContext.
 */
package com.telvobex.mobility.v1.client.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.DBSerializable;
import com.telvobex.mobility.framework.JSONSerializable;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.v2.client.database.VZDatabaseConfig;
import com.telvobex.mobility.v2.client.model.Participant;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.client.model.VZListItem;
import com.telvobex.mobility.v2.client.model.VZParticipantList;
import com.telvobex.mobility.v2.client.model.WorkspaceV2Adapter;
import com.telvobex.mobility.v2.utility.exception.WorkspaceRequestFailureException;

import org.json.JSONException;
import org.json.JSONObject;

public class Workspace extends VZListItem implements JSONSerializable, DBSerializable,
        WorkspaceV2Adapter   {

    /**
     * Database column names for the workspace id and its file id, taken from the workspaces table
     * column enum.
     */
    public static final String 	DB_SHARE_ID		= VZDatabaseConfig.VZWORKSPACES_TABLE_COLUMNS.SHARE_ID.name();
    public static final String 	DB_FILE_ID 		= VZDatabaseConfig.VZWORKSPACES_TABLE_COLUMNS.FILE_ID.name();
    /**
     * Each JSON key is the name of a WorkspaceDictionaryJsonKeys constant, so INITIATOR_KEY is
     * "collab_init"; renaming a constant changes the key that is read from server JSON.
     */
    public static final String INITIATOR_KEY = WorkspaceDictionaryJsonKeys.collab_init.name();
    public static final String FILE_NAME_KEY = WorkspaceDictionaryJsonKeys.nm.name();
    public static final String RTM_KEY = WorkspaceDictionaryJsonKeys.rtm.name();
    public static final String DEVICE_ID_KEY = WorkspaceDictionaryJsonKeys.dev.name();
    public static final String FOLDER_NAME_KEY = WorkspaceDictionaryJsonKeys.fld.name();
    public static final String SHARE_PATH_KEY = WorkspaceDictionaryJsonKeys.shrpt.name();
    public static final String TM_KEY = WorkspaceDictionaryJsonKeys.tm.name();
    public static final String PARTICIPANTS_KEY = WorkspaceDictionaryJsonKeys.urs.name();
    public static final String WORKSPACE_ID_KEY = WorkspaceDictionaryJsonKeys._id.name();
    public static final String GEN_KEY = WorkspaceDictionaryJsonKeys.gen.name();

    public String workspaceInitiator;
    public String workspaceFileName;
    public String deviceId;
    public String workspaceFolderName;
    public String sharePath;
    public String workspaceId;
    public String workspaceFileId;
    /**
     * rtm and tm are read from JSON as longs; only tm is stored in the database, in the
     * SHARED_TIMESTAMP column.
     */
    public long rtm;
    public long tm;
    public int gen;

    /**
     * Starts as an empty list so the parcel constructor has a list to read into;
     * setPropertiesFromJSON and setParticipants replace it.
     */
    public VZParticipantList participants = new VZParticipantList();

    /**
     * Both hold the last JSON handled: setPropertiesFromString stores its input here, while
     * getJSONObject and getJSONString overwrite them with their output.
     */
    public String jsonString;
    public JSONObject json;

    /**
     * The constant names are the literal JSON keys, including the leading underscore in _id.
     */
    public enum WorkspaceDictionaryJsonKeys{
        collab_init, nm, rtm, dev, fld, shrpt, tm, urs, _id, gen
    }


    public Workspace(){

    }

    /**
     * Returns null instead of a workspace when the content is an empty object such as {}, or is
     * not valid JSON, in which case the parse error is printed rather than thrown.
     */
    public static Workspace parseCreateCollaborationJSON(
            String vzContent, String workspaceFileId) throws JSONException, WorkspaceRequestFailureException {

        try {
            JSONObject mJson = new JSONObject(vzContent);

            if (mJson.length() > 0) {
                Workspace workspace = new Workspace();
                workspace.setPropertiesFromJSON(mJson);
                // The file id comes from the caller because setPropertiesFromJSON reads no file id
                // key.
                workspace.setWorkspaceFileId(workspaceFileId);
                return workspace;
            }
        }catch(JSONException e){
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public com.telvobex.mobility.v2.client.model.Workspace adaptToWorkspaceV2() {
        com.telvobex.mobility.v2.client.model.Workspace adaptedWorkspace = new com.telvobex.mobility
                .v2.client.model.Workspace();
        adaptedWorkspace.setWorkspaceInitiator(this.workspaceInitiator);
        adaptedWorkspace.setWorkspaceFileName(this.workspaceFileName);
        adaptedWorkspace.setDeviceId(this.deviceId);
        // The v2 workspace name is filled from the file name, since this model has no separate
        // name field.
        adaptedWorkspace.setWorkspaceName(this.workspaceFileName);
        adaptedWorkspace.setWorkspaceFolderName(this.workspaceFolderName);
        adaptedWorkspace.setSharePath(this.sharePath);
        adaptedWorkspace.setWorkspaceId(this.workspaceId);
        adaptedWorkspace.setWorkspaceFileId(this.workspaceFileId);
        adaptedWorkspace.setRtm(this.rtm);
        adaptedWorkspace.setTm(this.tm);
        adaptedWorkspace.setGen(this.gen);
        adaptedWorkspace.setParticipants(this.participants);
        return adaptedWorkspace;
    }

    /**
     * Reads back the same five columns that toContentValues writes; file name, device id, folder
     * name, rtm, gen and participants keep whatever values they already had.
     */
    @Override
    public void fromCursor(Cursor cursor) {
        setWorkspaceId(cursor.getString(cursor
                .getColumnIndex(VZDatabaseConfig.VZWORKSPACES_TABLE_COLUMNS.SHARE_ID.name())));
        setWorkspaceFileId(cursor.getString(cursor
                .getColumnIndex(VZDatabaseConfig.VZWORKSPACES_TABLE_COLUMNS.FILE_ID.name())));
        setWorkspaceInitiator(cursor.getString(cursor
                .getColumnIndex(VZDatabaseConfig.VZWORKSPACES_TABLE_COLUMNS.INITIATOR.name())));
        setTm(cursor.getLong(cursor
                .getColumnIndex(VZDatabaseConfig.VZWORKSPACES_TABLE_COLUMNS.SHARED_TIMESTAMP.name())));
        setSharePath(cursor.getString(cursor
                .getColumnIndex(VZDatabaseConfig.VZWORKSPACES_TABLE_COLUMNS.SHARE_PATH.name())));
    }

    public String getDeviceId() {
        return deviceId;
    }

    public int getGen() {
        return gen;
    }

    /**
     * Returns the name of the first participant whose uid exactly equals the initiator id; returns
     * null when the list is empty, the initiator is unset, or no uid matches.
     */
    public String getInitiatorName() {
        String initiatorName = null;
        // Looks up the initiator's name among the participants, if any.
        if(participants != null && !participants.isEmpty() &&
                !VZStringUtils.isNullOrEmpty(workspaceInitiator)){

            for(Participant participant: participants){
                if(participant.getUid().equals(workspaceInitiator)){
                    initiatorName = participant.getName();
                    break;
                }
            }
        }
        return initiatorName;
    }

    @Override
    public JSONObject getJSONObject() throws JSONException {
        json = new JSONObject();
        json.put(WORKSPACE_ID_KEY, getWorkspaceId());
        return json;
    }

    @Override
    public String getJSONString() throws JSONException {
        jsonString = getJSONObject().toString();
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
        return workspaceFileName;
    }

    public String getWorkspaceFolderName() {
        return workspaceFolderName;
    }

    public String getWorkspaceId() {
        return workspaceId;
    }

    public String getWorkspaceInitiator() {
        return workspaceInitiator;
    }

    /**
     * Returns true as soon as any participant other than the signed-in user has admin permission,
     * whatever the user's own role. For example, [me: admin, B: read] gives false and [me: read,
     * B: admin] gives true.
     */
    public boolean hasMultipleAdmins() {
        boolean hasMultipleAdmins = false;
        if(this.participants != null && !this.participants.isEmpty()){

            for(Participant participant: this.participants){
                if(participant.getUid().equals(VZAppContext.getInstance().getClient().getUser().getUserId()))
                    continue;

                // Permissions are compared as ordinals of VZFile.SHARE_PRMS, so reordering that
                // enum changes which stored values count as admin.
                if(participant.getPerm() == VZFile.SHARE_PRMS.PERM_ADMIN.ordinal()){
                    hasMultipleAdmins = true;
                    break;
                }
            }
        }
        return hasMultipleAdmins;
    }

    /**
     * Matches the uid exactly, with case; if the same uid appears more than once, any one admin
     * entry is enough.
     */
    public boolean isAdmin(String userId) {
        boolean isAdmin = false;
        if(this.participants != null && !this.participants.isEmpty()){

            for(Participant participant: this.participants){

                if(participant.getUid().equals(userId)
                        && participant.getPerm() == VZFile.SHARE_PRMS.PERM_ADMIN.ordinal()){
                    isAdmin = true;
                    break;
                }
            }
        }
        return isAdmin;
    }

    public boolean isCurrentUserAdmin() {

        // Assumes VZAppContext already holds a client with a user; that user's id then goes
        // through the exact match in isAdmin.
        return isAdmin(VZAppContext.getInstance().getClient().getUser().getUserId());
    }

    public boolean isInitiatorOrAdmin() {
        // The initiator check ignores case, unlike the exact uid match in isAdmin, so the
        // initiator passes even without an admin entry in participants.
        if(!VZStringUtils.isNullOrEmpty(workspaceInitiator) && (workspaceInitiator.equalsIgnoreCase(
                        VZAppContext.getInstance().getClient().getUser().getUserId()))){

            return true;
        }
        if(isCurrentUserAdmin())
            return true;
        return false;
    }

    /**
     * @param deviceId the deviceId to set
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    /**
     * @param gen the gen to set
     */
    public void setGen(int gen) {
        this.gen = gen;
    }

    /**
     * @param participants the participants to set
     */
    public void setParticipants(VZParticipantList participants) {
         this.participants = participants;
    }

    /**
     * Each key is applied only when it is present and not JSON null; missing keys leave the
     * current value, so calling this on an existing workspace merges rather than resets.
     */
    @Override
    public void setPropertiesFromJSON(JSONObject json) throws JSONException {
        if(json.has(INITIATOR_KEY) && !json.isNull(INITIATOR_KEY))
            setWorkspaceInitiator(json.getString(INITIATOR_KEY));
        if(json.has(FILE_NAME_KEY)&& !json.isNull(FILE_NAME_KEY))
            setWorkspaceFileName(json.getString(FILE_NAME_KEY));
        if(json.has(RTM_KEY) && !json.isNull(RTM_KEY))
            setRtm(json.getLong(RTM_KEY));
        if(json.has(DEVICE_ID_KEY) && !json.isNull(DEVICE_ID_KEY))
            setDeviceId(json.getString(DEVICE_ID_KEY));
        if(json.has(FOLDER_NAME_KEY) && !json.isNull(FOLDER_NAME_KEY))
            setWorkspaceFolderName(json.getString(FOLDER_NAME_KEY));
        if(json.has(SHARE_PATH_KEY) && !json.isNull(SHARE_PATH_KEY))
            setSharePath(json.getString(SHARE_PATH_KEY));
        if(json.has(TM_KEY) && !json.isNull(TM_KEY))
            setTm(json.getLong(TM_KEY));
        if(json.has(WORKSPACE_ID_KEY) && !json.isNull(WORKSPACE_ID_KEY))
            setWorkspaceId(json.getString(WORKSPACE_ID_KEY));
        if(json.has(GEN_KEY) && !json.isNull(GEN_KEY))
            setGen(json.getInt(GEN_KEY));
        // The workspace id is set above before participants are parsed, so Participant.parseJSON
        // gets the id from this same JSON when the JSON has one.
        if(json.has(PARTICIPANTS_KEY) && !json.isNull(PARTICIPANTS_KEY))
            participants = Participant.parseJSON(json.getJSONArray(PARTICIPANTS_KEY),
                    getWorkspaceId(), VZFile.SHARED_TYPE.VZ_WORKSPACE);
    }

    @Override
    public void setPropertiesFromString(String vzContent)
            throws JSONException {
        // The raw text is stored before parsing, so a malformed string throws JSONException with
        // jsonString already updated and the fields unchanged.
        jsonString = vzContent;
        json = new JSONObject(jsonString);
        setPropertiesFromJSON(json);
    }

    /**
     * @param rtm the rtm to set
     */
    public void setRtm(long rtm) {
        this.rtm = rtm;
    }

    /**
     * @param sharePath the sharePath to set
     */
    public void setSharePath(String sharePath) {
        this.sharePath = sharePath;
    }

    /**
     * @param tm the tm to set
     */
    public void setTm(long tm) {
        this.tm = tm;
    }

    /**
     * @param workspaceFileId the workspaceFileId to set
     */
    public void setWorkspaceFileId(String workspaceFileId) {
        this.workspaceFileId = workspaceFileId;
    }

    /**
     * @param workspaceFileName the workspaceFileName to set
     */
    public void setWorkspaceFileName(String workspaceFileName) {
        this.workspaceFileName = workspaceFileName;
    }

    /**
     * @param workspaceFolderName the workspaceFolderName to set
     */
    public void setWorkspaceFolderName(String workspaceFolderName) {
        this.workspaceFolderName = workspaceFolderName;
    }

    /**
     * @param workspaceId the workspaceId to set
     */
    public void setWorkspaceId(String workspaceId) {
        this.workspaceId = workspaceId;
    }

    /**
     * @param workspaceInitiator the workspaceInitiator to set
     */
    public void setWorkspaceInitiator(String workspaceInitiator) {
        this.workspaceInitiator = workspaceInitiator;
    }

    @Override
    public ContentValues toContentValues() {
        // Writes five columns: the workspace id goes to SHARE_ID and tm to SHARED_TIMESTAMP,
        // matching what fromCursor reads back.
        ContentValues mContentValues = new ContentValues();
        mContentValues.put(VZDatabaseConfig.VZWORKSPACES_TABLE_COLUMNS.SHARE_ID.name(), getWorkspaceId());
        mContentValues.put(VZDatabaseConfig.VZWORKSPACES_TABLE_COLUMNS.FILE_ID.name(), getWorkspaceFileId());
        mContentValues.put(VZDatabaseConfig.VZWORKSPACES_TABLE_COLUMNS.INITIATOR.name(), getWorkspaceInitiator());
        mContentValues.put(VZDatabaseConfig.VZWORKSPACES_TABLE_COLUMNS.SHARED_TIMESTAMP.name(), getTm());
        mContentValues.put(VZDatabaseConfig.VZWORKSPACES_TABLE_COLUMNS.SHARE_PATH.name(), getSharePath());
        return mContentValues;
    }

    /** Parcelable api support */

    public Workspace(Parcel in) {
        // Reads in exactly the order writeToParcel writes: seven strings, two longs, one int, then
        // the participant list; changing only one side misaligns every later field.
        setWorkspaceInitiator(in.readString());
        setWorkspaceFileName(in.readString());
        setDeviceId(in.readString());
        setWorkspaceFolderName(in.readString());
        setSharePath(in.readString());
        setWorkspaceId(in.readString());
        setWorkspaceFileId(in.readString());
        setRtm(in.readLong());
        setTm(in.readLong());
        setGen(in.readInt());
        // readList appends into the list created by the field initializer, which runs before this
        // constructor body.
        in.readList(participants, Participant.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(workspaceInitiator);
        out.writeString(workspaceFileName);
        out.writeString(deviceId);
        out.writeString(workspaceFolderName);
        out.writeString(sharePath);
        out.writeString(workspaceId);
        out.writeString(workspaceFileId);
        out.writeLong(rtm);
        out.writeLong(tm);
        out.writeInt(gen);
        // writeList writes each participant through the parcel's generic value writing, so each
        // Participant must be a type a parcel can write.
        out.writeList(participants);
    }

    @SuppressWarnings("rawtypes")
    public static final Parcelable.Creator<Workspace> CREATOR = new Parcelable.Creator() {
        @Override
        public Object createFromParcel(Parcel in) {
            return new Workspace(in);
        }

        @Override
        public Object[] newArray(int size) {
            return new Workspace[size];
        }
    };
}
