/*
 * Holds one push notification that can be parsed from JSON and saved to or loaded from a local
 * database table. setPropertiesFromString parses and caches the raw text, then
 * setPropertiesFromJSON copies the id, title, body and type keys and stamps the local time.
 * toContentValues and fromCursor move the same six fields to and from columns named by
 * VZDatabaseConfig. Status is stored as its enum ordinal and decoded by STATUS.getStatus.
 */
package com.telvobex.mobility.v2.view;

import android.content.ContentValues;
import android.database.Cursor;

import com.telvobex.mobility.framework.DBSerializable;
import com.telvobex.mobility.framework.JSONSerializable;
import com.telvobex.mobility.v2.client.database.VZDatabaseConfig;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.MiscHelpers;

public class VZNotification implements JSONSerializable, DBSerializable {

    /**
     * Column names come from the names of the VZNOTIFICATION_TABLE_COLUMNS constants, so renaming
     * a constant renames the column this class writes and reads.
     */
    public static final String DB_NOTIFICATION_ID = VZDatabaseConfig.VZNOTIFICATION_TABLE_COLUMNS.NOTIFICATION_ID.name();
    public static final String DB_NOTIFICATION_TITLE = VZDatabaseConfig.VZNOTIFICATION_TABLE_COLUMNS.TITLE.name();
    public static final String DB_NOTIFICATION_MESSAGE = VZDatabaseConfig.VZNOTIFICATION_TABLE_COLUMNS.MESSAGE.name();
    public static final String DB_NOTIFICATION_TYPE = VZDatabaseConfig.VZNOTIFICATION_TABLE_COLUMNS.TYPE.name();
    public static final String DB_CREATION_TIMESTAMP = VZDatabaseConfig.VZNOTIFICATION_TABLE_COLUMNS.CREATION_TIMESTAMP.name();
    public static final String DB_NOTIFICATION_STATUS = VZDatabaseConfig.VZNOTIFICATION_TABLE_COLUMNS.STATUS.name();

    /**
     * JSON keys come from the VZNOTIFICATION_JSON_KEYS constant names. For example, the id is read
     * from "_id" and the message from "body".
     */
    public static final String ID_TAG = VZNOTIFICATION_JSON_KEYS._id.name();
    public static final String TYP_TAG = VZNOTIFICATION_JSON_KEYS.typ.name();
    public static final String BODY_TAG = VZNOTIFICATION_JSON_KEYS.body.name();
    public static final String TITLE_TAG = VZNOTIFICATION_JSON_KEYS.title.name();

    public enum STATUS {
        PENDING, READ, UNKNOWN;

        /**
         * Decodes a stored ordinal. 0, 1 and 2 match the declaration order that toContentValues
         * writes, and any other value, such as 7 or -1, decodes as PENDING. This switch must stay
         * in step with the constant order, or stored rows change meaning when reloaded.
         */
        public static STATUS getStatus(int status) {
            switch (status) {
                case 0:
                    return PENDING;
                case 1:
                    return READ;
                case 2:
                    return UNKNOWN;
                default:
                    return PENDING;
            }
        }
    }

    public String notificationId;
    public String notificationTitle;
    public String notificationMessage;
    public String notificationType;
    public long timestamp;
    public STATUS status = STATUS.PENDING;

    /**
     * Caches of the last parsed or built JSON. setPropertiesFromString, getJSONObject and
     * getJSONString overwrite them.
     */
    public JSONObject jsonObject;
    public String jsonString;

    public VZNotification() {

    }

    public VZNotification(String notificationId, String notificationTitle, String notificationMessage, String notificationType, long timestamp, STATUS status) {
        this.notificationId = notificationId;
        this.notificationTitle = notificationTitle;
        this.notificationMessage = notificationMessage;
        this.notificationType = notificationType;
        this.timestamp = timestamp;
        this.status = status;
    }

    /**
     * Leaves the notification type null.
     */
    public VZNotification(String notificationId, String notificationTitle, String notificationMessage, long timestamp, STATUS status) {
        this(notificationId, notificationTitle, notificationMessage, null, timestamp, status);
    }

    @Override
    public void fromCursor(Cursor mCursor) {

        // The cursor must already sit on a row that holds all six columns. Each value is found by
        // column name, so the column order in the query does not matter.
        setNotificationId(mCursor.getString(mCursor.getColumnIndex(DB_NOTIFICATION_ID)));
        setNotificationTitle(mCursor.getString(mCursor.getColumnIndex(DB_NOTIFICATION_TITLE)));
        setNotificationMessage(mCursor.getString(mCursor.getColumnIndex(DB_NOTIFICATION_MESSAGE)));
        setNotificationType(mCursor.getString(mCursor.getColumnIndex(DB_NOTIFICATION_TYPE)));
        setTimestamp(mCursor.getLong(mCursor.getColumnIndex(DB_CREATION_TIMESTAMP)));
        setStatus(STATUS.getStatus(mCursor.getInt(mCursor.getColumnIndex(DB_NOTIFICATION_STATUS))));

    }

    @Override
    public JSONObject getJSONObject() throws JSONException {

        // Builds a new empty JSONObject on every call and stores it in jsonObject, replacing any
        // object cached by setPropertiesFromString. No fields are written into it, so
        // getJSONString returns "{}".
        return jsonObject = new JSONObject();
    }

    @Override
    public String getJSONString() throws JSONException {

        return jsonString = getJSONObject().toString();
    }

    public String getNotificationId() {

        return notificationId;
    }

    public String getNotificationMessage() {

        return notificationMessage;
    }

    public String getNotificationTitle() {

        return notificationTitle;
    }

    public String getNotificationType() {

        return notificationType;
    }

    public STATUS getStatus() {

        return status;
    }

    public long getTimestamp() {

        return timestamp;
    }

    public void setNotificationId(String notificationId) {

        this.notificationId = notificationId;
    }

    public void setNotificationMessage(String notificationMessage) {

        this.notificationMessage = notificationMessage;
    }

    public void setNotificationTitle(String notificationTitle) {

        this.notificationTitle = notificationTitle;
    }

    public void setNotificationType(String notificationType) {

        this.notificationType = notificationType;
    }

    @Override
    public void setPropertiesFromJSON(JSONObject jsonObjectLoc) throws JSONException {

        // A key that is missing or JSON null is skipped, so its field keeps its earlier value
        // instead of being cleared.
        if (jsonObjectLoc.has(ID_TAG) && !jsonObjectLoc.isNull(ID_TAG)) {
            setNotificationId(jsonObjectLoc.getString(ID_TAG));
        }

        if (jsonObjectLoc.has(TITLE_TAG) && !jsonObjectLoc.isNull(TITLE_TAG)) {
            setNotificationTitle(jsonObjectLoc.getString(TITLE_TAG));
        }

        if (jsonObjectLoc.has(BODY_TAG) && !jsonObjectLoc.isNull(BODY_TAG)) {
            setNotificationMessage(jsonObjectLoc.getString(BODY_TAG));
        }

        if (jsonObjectLoc.has(TYP_TAG) && !jsonObjectLoc.isNull(TYP_TAG)) {
            setNotificationType(jsonObjectLoc.getString(TYP_TAG));
        }


        // The timestamp is never taken from the JSON. It is set from the device clock when the
        // payload is parsed.
        setTimestamp(System.currentTimeMillis());
    }

    @Override
    public void setPropertiesFromString(String jsonStringLoc) throws JSONException {
        // The raw text is cached before parsing. If malformed input makes the JSONObject
        // constructor throw, jsonString holds that text while jsonObject and the fields keep their
        // earlier values.
        jsonString = jsonStringLoc;
        jsonObject = new JSONObject(jsonString);
        setPropertiesFromJSON(jsonObject);
    }

    public void setStatus(STATUS status) {

        this.status = status;
    }

    public void setTimestamp(long timestamp) {

        this.timestamp = timestamp;
    }

    @Override
    public ContentValues toContentValues() {

        ContentValues contentValues = new ContentValues();

        contentValues.put(DB_NOTIFICATION_ID, getNotificationId());
        contentValues.put(DB_NOTIFICATION_TITLE, getNotificationTitle());
        contentValues.put(DB_NOTIFICATION_MESSAGE, getNotificationMessage());
        contentValues.put(DB_NOTIFICATION_TYPE, getNotificationType());
        contentValues.put(DB_CREATION_TIMESTAMP, getTimestamp());
        // Status is stored as its ordinal: READ is written as 1, and STATUS.getStatus turns 1 back
        // into READ in fromCursor.
        contentValues.put(DB_NOTIFICATION_STATUS, getStatus().ordinal());

        return contentValues;
    }

    @Override
    public String toString() {
        // The status and the cached JSON are left out of this text.
        return MiscHelpers.newBuilder("NotificationId:").append(notificationId)
                .append(" Title:").append(notificationTitle)
                .append(" Msg:").append(notificationMessage)
                .append(" NotificationType:").append(notificationType)
                .append(" Timestamp:").append(timestamp).toString();
    }

    public enum VZNOTIFICATION_JSON_KEYS {
        _id, typ, body, title;
    }

}
