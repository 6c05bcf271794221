/*
 * Models one stored version of a file and moves it between three forms: JSON, a database row, and
 * ContentValues for writing that row. ParseJson turns the text of a JSON array into a VersionList
 * by running setPropertiesFromJSON on each element. The tag constants equal the names of the JSON
 * enum, and the column keys equal the VZFILEVERSIONS_TABLE_COLUMNS names. fileId is carried by the
 * database form only, because JSON neither reads nor writes it.
 */
package com.telvobex.mobility.v2.client.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.telvobex.mobility.framework.DBSerializable;
import com.telvobex.mobility.framework.JSONSerializable;
import com.telvobex.mobility.v2.client.database.VZDatabaseConfig;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VZFileVersion implements JSONSerializable,DBSerializable {

    public String versionId;
    public String fileId;
    public String user;
    public double size;
    public long versionNo;
    public long lastBackupTime;
    public long lastModifiedTime;
    public int deleteStatus;
    /**
     * Caches of the last JSON form built by getJSONObject or getJSONString, or parsed by
     * setPropertiesFromString; each of those calls overwrites them.
     */
    public JSONObject jsonObject;
    public String jsonString;

    /**
     * Each tag is the name() of its enum constant, for example ID_TAG is "_id", so renaming a
     * constant changes the JSON key.
     */
    public static final String ID_TAG = VERSIONS_JSON_TAGS._id.name();
    public static final String USR_TAG = VERSIONS_JSON_TAGS.usr.name();
    public static final String DEV_TAG = VERSIONS_JSON_TAGS.dev.name();
    public static final String SZ_TAG = VERSIONS_JSON_TAGS.sz.name();
    public static final String VER_TAG = VERSIONS_JSON_TAGS.ver.name();
    public static final String BTM_TAG = VERSIONS_JSON_TAGS.btm.name();
    public static final String TM_TAG = VERSIONS_JSON_TAGS.tm.name();
    public static final String ST_TAG = VERSIONS_JSON_TAGS.st.name();
    public enum VERSIONS_JSON_TAGS {
        _id,
        usr,
        dev,
        sz,
        ver,
        st,
        tm,
        btm
    }


    /**
     * Builds a VersionList sized to the array length and fills it in array order. Any exception,
     * whether from bad JSON text or from an element that is not an object, is printed and replaced
     * by an empty VersionList, which drops anything parsed so far, so the result is never null.
     * Example: [{"_id":"a","ver":3}] yields one version with id "a", number 3 and delete status 0.
     */
    public static VersionList ParseJson(String jsonString, VZFile vzFile) throws JSONException {

        VersionList fileVersions = null;
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            int len = jsonArray.length();
            fileVersions = new VersionList(len);
            JSONObject json;
            for (int i = 0; i < len; i++) {
                json = jsonArray.getJSONObject(i);

                VZFileVersion fileVersion = new VZFileVersion();
                fileVersion.setPropertiesFromJSON(json);
                fileVersions.add(fileVersion);
            }
        }
        catch (Exception e){
            e.printStackTrace();
            fileVersions = new VersionList();
        }

        return fileVersions;
    }

    /**
     * Reads the cursor's current row by column name without moving the cursor, so the caller
     * positions it first; the size column is read as a long and widened into the double field.
     */
    @Override
    public void fromCursor(Cursor cursor) {

        setVersionId(cursor.getString(cursor.getColumnIndex(VZDatabaseConfig.VZFILEVERSIONS_TABLE_COLUMNS.VERSION_ID.name())));
        setFileId(cursor.getString(cursor.getColumnIndex(VZDatabaseConfig.VZFILEVERSIONS_TABLE_COLUMNS.FILE_ID.name())));
        setUser(cursor.getString(cursor.getColumnIndex(VZDatabaseConfig.VZFILEVERSIONS_TABLE_COLUMNS.USER.name())));
        setSize(cursor.getLong(cursor.getColumnIndex(VZDatabaseConfig.VZFILEVERSIONS_TABLE_COLUMNS.FILE_SIZE_IN_BYTES.name())));
        setVersionNo(cursor.getLong(cursor.getColumnIndex(VZDatabaseConfig.VZFILEVERSIONS_TABLE_COLUMNS.VERSION_NO.name())));
        setLastBackupTime(cursor.getLong(cursor.getColumnIndex(VZDatabaseConfig.VZFILEVERSIONS_TABLE_COLUMNS.LAST_BACKTUP_TIME.name())));
        setLastModifiedTime(cursor.getLong(cursor.getColumnIndex(VZDatabaseConfig.VZFILEVERSIONS_TABLE_COLUMNS.LAST_MODIFIED_TIME.name())));
        setDeleteStatus(cursor.getInt(cursor.getColumnIndex(VZDatabaseConfig.VZFILEVERSIONS_TABLE_COLUMNS.DELETE_STATUS.name())));
    }

    public int getDeleteStatus() {
        return deleteStatus;
    }

    public String getFileId() {
        return fileId;
    }

    /**
     * Rebuilds the object on every call and stores it in jsonObject, writing the seven fields that
     * setPropertiesFromJSON reads.
     */
    @Override
    public JSONObject getJSONObject() throws JSONException {
        jsonObject = new JSONObject();
        jsonObject.put(ID_TAG, versionId);
        jsonObject.put(USR_TAG, user);
        jsonObject.put(SZ_TAG, size);
        jsonObject.put(VER_TAG, versionNo);
        jsonObject.put(BTM_TAG, lastBackupTime);
        jsonObject.put(TM_TAG, lastModifiedTime);
        jsonObject.put(ST_TAG, deleteStatus);
        return jsonObject;
    }

    @Override
    public String getJSONString() throws JSONException {
        jsonString = this.getJSONObject().toString();
        return jsonString;
    }

    public long getLastBackupTime() {
        return lastBackupTime;
    }

    public long getLastModifiedTime() {
        return lastModifiedTime;
    }

    public double getSize() {
        return size;
    }

    public String getUser() {
        return user;
    }

    public String getVersionId() {
        return versionId;
    }

    public long getVersionNo() {
        return versionNo;
    }

    public void setDeleteStatus(int deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setLastBackupTime(long lastBackupTime) {
        this.lastBackupTime = lastBackupTime;
    }

    public void setLastModifiedTime(long lastModifiedTime) {
        this.lastModifiedTime = lastModifiedTime;
    }

    /**
     * Each key is applied only when it is present and not JSON null, so missing keys leave the
     * current field values in place; st is the exception and falls back to 0. ver is read with
     * getInt and then widened to the long field.
     */
    @Override
    public void setPropertiesFromJSON(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has(ID_TAG) && !jsonObject.isNull(ID_TAG)) {
            setVersionId(jsonObject.getString(ID_TAG));
        }

        if (jsonObject.has(USR_TAG) && !jsonObject.isNull(USR_TAG)) {
            setUser(jsonObject.getString(USR_TAG));
        }

        if (jsonObject.has(SZ_TAG) && !jsonObject.isNull(SZ_TAG)) {
            setSize(jsonObject.getDouble(SZ_TAG));
        }

        if (jsonObject.has(VER_TAG) && !jsonObject.isNull(VER_TAG)) {
            setVersionNo(jsonObject.getInt(VER_TAG));
        }

        if (jsonObject.has(BTM_TAG) && !jsonObject.isNull(BTM_TAG)) {
            setLastBackupTime(jsonObject.getLong(BTM_TAG));
        }

        if (jsonObject.has(TM_TAG) && !jsonObject.isNull(TM_TAG)) {
            setLastModifiedTime(jsonObject.getLong(TM_TAG));
        }

        if (jsonObject.has(ST_TAG) && !jsonObject.isNull(ST_TAG)) {
            setDeleteStatus(jsonObject.getInt(ST_TAG));
        }
        else{
            setDeleteStatus(0);
        }
    }

    @Override
    public void setPropertiesFromString(String jsonString) throws JSONException {
        // The raw text is stored before parsing, so if the JSONObject constructor throws,
        // jsonString holds the new text while jsonObject keeps its previous value.
        this.jsonString = jsonString;
        jsonObject = new JSONObject(jsonString);
        this.setPropertiesFromJSON(jsonObject);
    }

    public void setSize(double size) {
        this.size = size;
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }

    public void setVersionNo(long versionNo) {
        this.versionNo = versionNo;
    }

    /**
     * Writes all eight columns that fromCursor reads, under the same enum names, so these values
     * and fromCursor stay aligned column for column, fileId included.
     */
    @Override
    public ContentValues toContentValues(){
        ContentValues cv = new ContentValues();
        cv.put(VZDatabaseConfig.VZFILEVERSIONS_TABLE_COLUMNS.VERSION_ID.name(), this.getVersionId());
        cv.put(VZDatabaseConfig.VZFILEVERSIONS_TABLE_COLUMNS.FILE_ID.name(), this.getFileId());
        cv.put(VZDatabaseConfig.VZFILEVERSIONS_TABLE_COLUMNS.USER.name(), this.getUser());
        cv.put(VZDatabaseConfig.VZFILEVERSIONS_TABLE_COLUMNS.FILE_SIZE_IN_BYTES.name(), this.getSize());
        cv.put(VZDatabaseConfig.VZFILEVERSIONS_TABLE_COLUMNS.VERSION_NO.name(), this.getVersionNo());
        cv.put(VZDatabaseConfig.VZFILEVERSIONS_TABLE_COLUMNS.LAST_BACKTUP_TIME.name(), this.getLastBackupTime());
        cv.put(VZDatabaseConfig.VZFILEVERSIONS_TABLE_COLUMNS.LAST_MODIFIED_TIME.name(), this.getLastModifiedTime());
        cv.put(VZDatabaseConfig.VZFILEVERSIONS_TABLE_COLUMNS.DELETE_STATUS.name(), this.getDeleteStatus());

        return cv;
    }
}
