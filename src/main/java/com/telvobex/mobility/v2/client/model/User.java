/*
 * Holds one account's profile, device, quota, usage and sync settings, and converts it between
 * four forms: server JSON, an Android Parcel, a database row (Cursor in, ContentValues out) and a
 * short text summary. Reading JSON assigns a field only when its key is present and not null, so a
 * partial object updates an existing user rather than resetting it. Writing JSON emits only a
 * subset of the fields. The Parcel writer and the Parcel constructor must handle the same fields
 * in the same order. Database columns carry the device details through a nested DeviceInfo. Users
 * are compared on the first identifier both sides have.
 */
package com.telvobex.mobility.v2.client.model;

import android.content.ContentValues;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.VZApplication;
import com.telvobex.mobility.framework.DBSerializable;
import com.telvobex.mobility.framework.JSONSerializable;
import com.telvobex.mobility.v2.client.database.VZDatabaseConfig.VZUSER_TABLE_COLUMNS;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import static com.telvobex.mobility.framework.VZStringUtils.isNullOrEmpty;

/**
 * The Class User. It contains the user related information.
 */

public class User extends VZListItem implements JSONSerializable, DBSerializable {

    /**
     * The constant names are the literal JSON keys, because every use goes through name().
     * Renaming a constant therefore changes what is sent and accepted on the wire.
     */
    public static enum USER_JSON_KEYS {
        _id,
        email,
        btm,
        tm,
        usg,
        ausg,
        qt,
        nm,
        unm,
        dis,
        tz,
        dev,
        grp,
        ip,
        last_pass_tm,
        auth,
        fl
    }

    /**
     * These cached key strings are the ones setPropertiesFromJSON tests. getJSONObject calls
     * name() inline, which yields the same strings.
     */
    public static final String JSON_KEY_ID = USER_JSON_KEYS._id.name();
    public static final String JSON_KEY_EMAIL = USER_JSON_KEYS.email.name();
    public static final String JSON_KEY_BACKUP_TIME = USER_JSON_KEYS.btm.name();
    public static final String JSON_KEY_ACCESS_TIME = USER_JSON_KEYS.tm.name();
    public static final String JSON_KEY_USAGE = USER_JSON_KEYS.usg.name();
    public static final String JSON_KEY_ACTUAL_USAGE = USER_JSON_KEYS.ausg.name();
    public static final String JSON_KEY_QUOTA = USER_JSON_KEYS.qt.name();
    public static final String JSON_KEY_NAME = USER_JSON_KEYS.nm.name();
    public static final String JSON_KEY_USERNAME = USER_JSON_KEYS.unm.name();
    public static final String JSON_KEY_DISPLAY_NAME = USER_JSON_KEYS.dis.name();
    public static final String JSON_KEY_TIMEZONE = USER_JSON_KEYS.tz.name();
    public static final String JSON_KEY_DEVICE = USER_JSON_KEYS.dev.name();
    public static final String JSON_KEY_GROUPS = USER_JSON_KEYS.grp.name();
    public static final String JSON_KEY_IP = USER_JSON_KEYS.ip.name();
    public static final String JSON_KEY_AUTH = USER_JSON_KEYS.auth.name();
    public static final String JSON_KEY_FLAGS = USER_JSON_KEYS.fl.name();

    /**
     * Column names come from the table-column enum, so cursor lookups and ContentValues keys
     * follow that schema declaration. Renaming an enum constant renames the column used here.
     */
    public static final String DB_USER_ID_TAG = VZUSER_TABLE_COLUMNS.USER_ID.name();
    public static final String DB_USERNAME_TAG = VZUSER_TABLE_COLUMNS.USERNAME.name();
    public static final String DB_EMAIL_TAG = VZUSER_TABLE_COLUMNS.EMAIL.name();
    public static final String DB_NAME_TAG = VZUSER_TABLE_COLUMNS.NAME.name();
    public static final String DB_GROUPS_TAG = VZUSER_TABLE_COLUMNS.GROUPS.name();
    public static final String DB_QUOTA_TAG = VZUSER_TABLE_COLUMNS.QUOTA.name();
    public static final String DB_AUTH_TAG = VZUSER_TABLE_COLUMNS.AUTH.name();
    public static final String DB_LAST_BACKUP_TIME_TAG = VZUSER_TABLE_COLUMNS.LAST_BACKUP_TIME.name();
    public static final String DB_FLAGS_TAG = VZUSER_TABLE_COLUMNS.FLAGS.name();
    public static final String DB_DISPLAY_NAME_TAG = VZUSER_TABLE_COLUMNS.DISPLAY_NAME.name();
    public static final String DB_USAGE_TAG = VZUSER_TABLE_COLUMNS.USAGE.name();
    public static final String DB_ACTUAL_USAGE_TAG = VZUSER_TABLE_COLUMNS.ACTUAL_USAGE.name();
    public static final String DB_LAST_ACCESS_TIME_TAG = VZUSER_TABLE_COLUMNS.LAST_ACCESS_TIME.name();
    public static final String DB_LAST_ACCESS_IP_TAG = VZUSER_TABLE_COLUMNS.LAST_ACCESS_IP.name();
    public static final String DB_SERVER_IP_TAG = VZUSER_TABLE_COLUMNS.SERVER_IP.name();
    public static final String DB_DOMAIN_NAME_TAG = VZUSER_TABLE_COLUMNS.DOMAIN_NAME.name();
    public static final String DB_TIMEZONE_TAG = VZUSER_TABLE_COLUMNS.TIMEZONE.name();
    public static final String DB_ERS_TAG = VZUSER_TABLE_COLUMNS.ERS.name();
    public static final String DB_NA_TAG = VZUSER_TABLE_COLUMNS.NA.name();
    public static final String DB_R_KEY_TAG = VZUSER_TABLE_COLUMNS.R_KEY.name();

    public static final String DB_DEVICE_ID_TAG = VZUSER_TABLE_COLUMNS.DEVICE_ID.name();
    public static final String DB_DEVICE_TYPE_TAG = VZUSER_TABLE_COLUMNS.DEVICE_TYPE.name();
    public static final String DB_DEVICE_NAME_TAG = VZUSER_TABLE_COLUMNS.DEVICE_NAME.name();
    public static final String DB_DEVICE_PLATFORM_TAG = VZUSER_TABLE_COLUMNS.DEVICE_PLATFORM.name();
    public static final String DB_DEVICE_MAC_TAG = VZUSER_TABLE_COLUMNS.DEVICE_MAC.name();
    public static final String DB_USER_DEFINED_DATA_SYNC_LIMIT_TAG = VZUSER_TABLE_COLUMNS.USER_DEFINED_DATA_SYNC_LIMIT.name();
    public static final String DB_DATA_SYNC_PER_MONTH_OVER_DATA_TAG = VZUSER_TABLE_COLUMNS.DATA_SYNC_PER_MONTH_OVER_DATA.name();
    public static final String DB_DATA_SYNC_PER_MONTH_OVER_WIFI_TAG = VZUSER_TABLE_COLUMNS.DATA_SYNC_PER_MONTH_OVER_WIFI.name();
    public static final String DB_DATA_SYNC_START_TIMESTAMP_TAG = VZUSER_TABLE_COLUMNS.DATA_SYNC_START_TIMESTAMP.name();
    public static final String DB_SHOW_HIDDEN_FILES_TAG = VZUSER_TABLE_COLUMNS.SHOW_HIDDEN_FILES.name();
    public static final String DB_SHOW_NOTIFICATIONS_TAG = VZUSER_TABLE_COLUMNS.SHOW_NOTIFICATIONS.name();

    /**
     * Holds the nested device record. setPropertiesFromJSON builds it only while it is null.
     * fromCursor always replaces it. toContentValues reads the MAC, name, type and platform
     * columns from it instead of from the flat device fields.
     */
    public DeviceInfo deviceInfo;

    /**
     * Android calls createFromParcel to rebuild a User through the Parcel constructor. That
     * constructor reads fields in the order writeToParcel writes them.
     */
    public static final Parcelable.Creator<User> CREATOR = new Parcelable.Creator<User>() {

        @Override
        public User createFromParcel(Parcel source) {
            return new User(source);
        }

        @Override
        public User[] newArray(int size) {
            return new User[size];
        }
    };

    public String userId;
    public String email;
    public String displayName;
    public String userName;
    public String name;
    /**
     * Comma-joined group names. setPropertiesFromJSON builds it from a JSON array, getGroupList
     * splits it again, and the database stores it as a single text column.
     */
    public String group;
    /**
     * The flat device fields mirror deviceInfo when it comes from JSON. fromCursor, however, sets
     * only deviceId here.
     */
    public String deviceId;
    public String deviceName;
    public String deviceType;
    public String devicePlatform;
    public String deviceMac;
    public String timezone;

    public String lastAccessIp;
    public String secKey;
    public String rKey;
    public String serverIp;
    public String domainName;
    public int na;

    public long quota;
    public long lastBackupTime;
    /**
     * The default is Integer.MIN_VALUE widened to long, that is -2147483648. It stays in place
     * until JSON, a cursor or a parcel supplies a value.
     */
    public long lastAccessTime = Integer.MIN_VALUE;
    public long usage;
    public long actualUsage;

    /**
     * Worked value: 10 × 1024 × 1024 × 1024 = 10,737,418,240. The L suffix on the first factor
     * makes the whole product long arithmetic. Plain int arithmetic would overflow past
     * 2,147,483,647.
     */
    public long userDefinedDataSyncLimit = 10L * 1024 * 1024 * 1024;   // Default data sync limit in bytes (10 GB)
    public long dataSyncPerMonthOverData = 0;
    public long dataSyncPerMonthOverWifi = 0;
    /**
     * None of the four sync fields are read or written as JSON. They travel only through the
     * parcel and the database row.
     */
    public long dataSyncStartTimestamp = Long.MIN_VALUE;

    public int auth;
    public int flags;

    /**
     * Both flags default to true. The database keeps them as the text "true" or "false".
     */
    public boolean showHiddenFilesFlag = true;
    public boolean showNotificationsFlag = true;

    /**
     * Raw bytes that are stored as a blob column and as a parcel byte array. They never appear in
     * JSON.
     */
    public byte[] ers;

    /**
     * These hold the last JSON produced or parsed. getJSONObject, getJSONString and
     * setPropertiesFromString each overwrite them.
     */
    public String jsonString;
    public JSONObject jsonObject;

    /**
     * Instantiates a new user.
     */
    public User() {

    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setUsage(long usage) {
        this.usage = usage;
    }

    public void setActualUsage(long usage) {
        this.actualUsage = usage;
    }

    public void setLastAccessTime(long lastAccessTime) {
        this.lastAccessTime = lastAccessTime;
    }

    public void setUserDefinedDataSyncLimit(long dataSyncPerMonth) {
        this.userDefinedDataSyncLimit = dataSyncPerMonth;
    }

    public void setDataSyncPerMonthOverData(long data) {
        this.dataSyncPerMonthOverData = data;
    }

    public void setDataSyncPerMonthOverWifi(long data) {
        this.dataSyncPerMonthOverWifi = data;
    }

    public void setDataSyncStartTimestamp(long dataSyncStartTimestamp) {
        this.dataSyncStartTimestamp = dataSyncStartTimestamp;
    }

    public void setQuota(long quota) {
        this.quota = quota;
    }

    public void setLastBackupTime(long time) {
        this.lastBackupTime = time;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setLastAccessIp(String ip) {
        this.lastAccessIp = ip;
    }

    public void setTimezone(String tz) {
        this.timezone = tz;
    }

    public void setDomainName(String name) {
        this.domainName = name;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setDeviceType(String type) {
        this.deviceType = type;
    }

    public void setDevicePlatform(String platform) {
        this.devicePlatform = platform;
    }

    public void setDeviceName(String name) {
        this.deviceName = name;
    }

    public void setDeviceMac(String mac) {
        this.deviceMac = mac;
    }

    public void setSecKey(String secKey) {
        this.secKey = secKey;
    }

    public void setRKey(String rKey) {
        this.rKey = rKey;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }

    public void setAuth(int auth) {
        this.auth = auth;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setNa(int na) {
        this.na = na;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public void setShowHiddenFiles(boolean showHiddenFiles) {
        this.showHiddenFilesFlag = showHiddenFiles;
    }

    public void setShowNotifications(boolean showNotifications) {
        this.showNotificationsFlag = showNotifications;
    }

    public String getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }

    public long getUsage() {
        return usage;
    }

    public long getActualUsage() {
        return actualUsage;
    }

    public long getLastAccessTime() {
        return lastAccessTime;
    }

    public long getUserDefinedDataSyncLimit() {
        return userDefinedDataSyncLimit;
    }

    public long getDataSyncPerMonthOverData() {
        return dataSyncPerMonthOverData;
    }

    public long getDataSyncPerMonthOverWifi() {
        return dataSyncPerMonthOverWifi;
    }

    public long getDataSyncStartTimestamp() {
        return dataSyncStartTimestamp;
    }

    public long getQuota() {
        return quota;
    }

    public long getLastBackupTime() {
        return lastBackupTime;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getLastAccessIp() {
        return lastAccessIp;
    }

    public String getTimezone() {
        return timezone;
    }

    public String getDomainName() {
        return domainName;
    }

    public String getGroup() {
        return group;
    }

    /**
     * Method returns the list of groups split from the comma-separated group string.
     *
     * @return the group list, or null if there is no group
     */
    public ArrayList<String> getGroupList() {
        // Null or empty text returns null. Any other text returns a list. Example: "a,b" gives [a,
        // b]. String.split drops trailing empty tokens, so "a,," gives [a]. ",a" gives ["", a].
        // "," splits to an empty array, so it gives an empty list rather than null.
        if (!isNullOrEmpty(group)) {
            ArrayList<String> groupList = new ArrayList<String>();
            String tokens[] = group.split(",");
            if (tokens.length > 0) {
                Collections.addAll(groupList, tokens);
            }
            return groupList;
        }
        return null;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getDevicePlatform() {
        return devicePlatform;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getDeviceMac() {
        return this.deviceMac;
    }

    public String getSecKey() {
        return secKey;
    }

    public String getRKey() {
        return rKey;
    }

    public String getServerIp() {
        return serverIp;
    }

    public int getAuth() {
        return auth;
    }

    public String getUserName() {
        return userName;
    }

    public int getNa() {
        return na;
    }

    /**
     * Returns the stored array itself. Changes made by the caller alter this user's bytes.
     */
    public byte[] getErs() {
        return ers;
    }

    public void setErs(byte[] ers) {
        this.ers = ers;
    }

    public int getFlags() {
        return flags;
    }

    public boolean showHiddenFiles() {
        return showHiddenFilesFlag;
    }

    public boolean showNotifications() {
        return showNotificationsFlag;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.telvobex.mobility.framework.JSONSerializable#getJSONObject()
     */
    @Override
    public JSONObject getJSONObject() throws JSONException {

        // A fresh object is built on every call and replaces the cached jsonObject field.
        jsonObject = new JSONObject();

        // With org.json, putting a null value removes the key. So a null userId, email or other
        // string is simply absent from the output.
        jsonObject.put(USER_JSON_KEYS._id.name(), userId);
        jsonObject.put(USER_JSON_KEYS.email.name(), email);
        jsonObject.put(USER_JSON_KEYS.btm.name(), lastBackupTime);
        jsonObject.put(USER_JSON_KEYS.tm.name(), lastAccessTime);
        jsonObject.put(USER_JSON_KEYS.usg.name(), usage);
        jsonObject.put(USER_JSON_KEYS.ausg.name(), actualUsage);
        jsonObject.put(USER_JSON_KEYS.qt.name(), quota);
        jsonObject.put(USER_JSON_KEYS.nm.name(), name);
        jsonObject.put(USER_JSON_KEYS.unm.name(), userName);
        jsonObject.put(USER_JSON_KEYS.dis.name(), displayName);
        jsonObject.put(USER_JSON_KEYS.tz.name(), timezone);

        // Only the device id string goes under dev, and grp below carries the comma-joined group
        // text. auth, flags, keys, server details, sync settings and ers are not written at all.
        jsonObject.put(USER_JSON_KEYS.dev.name(), deviceId);

        jsonObject.put(USER_JSON_KEYS.grp.name(), group);
        jsonObject.put(USER_JSON_KEYS.ip.name(), lastAccessIp);

        return jsonObject;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.telvobex.mobility.framework.JSONSerializable#getJSONString()
     */
    @Override
    public String getJSONString() throws JSONException {
        // Rebuilds the object through getJSONObject and caches both the object and its text.
        jsonString = getJSONObject().toString();
        return jsonString;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.telvobex.mobility.framework.JSONSerializable#setPropertiesFromJSON(org.json.JSONObject)
     */
    @Override
    public void setPropertiesFromJSON(JSONObject jsonObject) throws JSONException {
        // Every key follows the same guard: it must be present and not JSON null. Otherwise the
        // current value is kept. getString turns numbers into text. getLong and getInt accept
        // numeric strings such as "1700". A value of the wrong type throws JSONException out of
        // the method. Keys handled earlier stay applied, and later ones are skipped.
        if (jsonObject.has(JSON_KEY_ID) && !jsonObject.isNull(JSON_KEY_ID)) {
            userId = jsonObject.getString(JSON_KEY_ID);
        }
        if (jsonObject.has(JSON_KEY_EMAIL) && !jsonObject.isNull(JSON_KEY_EMAIL)) {
            email = jsonObject.getString(JSON_KEY_EMAIL);
        }
        if (jsonObject.has(JSON_KEY_BACKUP_TIME) && !jsonObject.isNull(JSON_KEY_BACKUP_TIME)) {
            lastBackupTime = jsonObject.getLong(JSON_KEY_BACKUP_TIME);
        }

        if (jsonObject.has(JSON_KEY_ACCESS_TIME) && !jsonObject.isNull(JSON_KEY_ACCESS_TIME)) {
            // The try block is what isolates this key. A bad value for any other numeric key
            // aborts the rest of the method.
            try {
                // A malformed access time is ignored
                lastAccessTime = jsonObject.getLong(JSON_KEY_ACCESS_TIME);
            } catch (Exception e) {
            }
        }

        if (jsonObject.has(JSON_KEY_USAGE) && !jsonObject.isNull(JSON_KEY_USAGE)) {
            usage = jsonObject.getLong(JSON_KEY_USAGE);
        }

        if (jsonObject.has(JSON_KEY_ACTUAL_USAGE) && !jsonObject.isNull(JSON_KEY_ACTUAL_USAGE)) {
            actualUsage = jsonObject.getLong(JSON_KEY_ACTUAL_USAGE);
        }
        if (jsonObject.has(JSON_KEY_QUOTA) && !jsonObject.isNull(JSON_KEY_QUOTA)) {
            quota = jsonObject.getLong(JSON_KEY_QUOTA);
        }
        if (jsonObject.has(JSON_KEY_NAME) && !jsonObject.isNull(JSON_KEY_NAME)) {
            name = jsonObject.getString(JSON_KEY_NAME);
        }
        if (jsonObject.has(JSON_KEY_USERNAME) && !jsonObject.isNull(JSON_KEY_USERNAME)) {
            userName = jsonObject.getString(JSON_KEY_USERNAME);
        }
        if (jsonObject.has(JSON_KEY_DISPLAY_NAME) && !jsonObject.isNull(JSON_KEY_DISPLAY_NAME)) {
            displayName = jsonObject.getString(JSON_KEY_DISPLAY_NAME);
        }
        if (jsonObject.has(JSON_KEY_TIMEZONE) && !jsonObject.isNull(JSON_KEY_TIMEZONE)) {
            timezone = jsonObject.getString(JSON_KEY_TIMEZONE);
        }

        // The device block runs only while deviceInfo is still null. After a cursor load or a
        // parcel that carried a DeviceInfo, a later dev value changes nothing. The value must be a
        // JSON object, or getJSONObject throws. Its id, name, MAC, platform and type are copied
        // into the flat fields.
        if (jsonObject.has(JSON_KEY_DEVICE) && !jsonObject.isNull(JSON_KEY_DEVICE) && deviceInfo == null) {
            this.deviceInfo = new DeviceInfo();
            deviceInfo.setPropertiesFromJSON(jsonObject.getJSONObject(JSON_KEY_DEVICE));
            deviceId = deviceInfo.getId();
            deviceName = deviceInfo.getNm();
            deviceMac = deviceInfo.getMac();
            devicePlatform = deviceInfo.getPlat();
            deviceType = deviceInfo.getTyp();
        }

        if (jsonObject.has(JSON_KEY_IP) && !jsonObject.isNull(JSON_KEY_IP)) {
            lastAccessIp = jsonObject.getString(JSON_KEY_IP);
        }

        if (jsonObject.has(JSON_KEY_GROUPS) && !jsonObject.isNull(JSON_KEY_GROUPS)) {
            // Any failure while reading the array is printed, and the previous group is kept. The
            // partly built text is discarded.
            try {
                StringBuilder builder = new StringBuilder();
                JSONArray jsonArray = jsonObject.getJSONArray(JSON_KEY_GROUPS);
                int size = jsonArray.length();
                for (int i = 0; i < size; i++) {
                    builder.append(jsonArray.getString(i));
                    // The separator goes only between entries. Example: ["a","b","c"] becomes
                    // "a,b,c", and an empty array becomes "".
                    if (i + 1 < size) {
                        builder.append(",");
                    }
                }
                group = builder.toString();
            } catch (Exception e) {
                e.printStackTrace();

            }

        }

        // auth and flags are read here but never written to JSON by getJSONObject.
        if (jsonObject.has(JSON_KEY_AUTH) && !jsonObject.isNull(JSON_KEY_AUTH)) {
            auth = jsonObject.getInt(JSON_KEY_AUTH);
        }

        if (jsonObject.has(JSON_KEY_FLAGS) && !jsonObject.isNull(JSON_KEY_FLAGS)) {
            flags = jsonObject.getInt(JSON_KEY_FLAGS);
        }

    }

    /*
     * (non-Javadoc)
     *
     * @see com.telvobex.mobility.framework.JSONSerializable#setPropertiesFromString(java.lang.String)
     */
    @Override
    public void setPropertiesFromString(String jsonString) throws JSONException {
        // The raw text is cached before parsing. If the text is not a JSON object, the constructor
        // throws: jsonString is already replaced, but no properties are changed.
        this.jsonString = jsonString;
        jsonObject = new JSONObject(jsonString);
        setPropertiesFromJSON(jsonObject);
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.Parcelable#describeContents()
     */
    @Override
    public int describeContents() {
        // The parcel holds no file descriptors, so no special content flags are reported.
        return 0;
    }

    /*
     * (non-Javadoc)
     *
     * @see android.os.Parcelable#writeToParcel(android.os.Parcel, int)
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order and the types here must match the Parcel constructor exactly. Reordering or
        // inserting a field on only one side shifts every later read.
        dest.writeString(this.userId);
        dest.writeString(this.userName);
        dest.writeString(this.email);
        dest.writeString(this.name);
        dest.writeString(this.group);
        dest.writeString(this.displayName);
        dest.writeString(this.lastAccessIp);
        dest.writeString(this.timezone);
        dest.writeString(this.deviceId);
        dest.writeString(this.deviceType);
        dest.writeString(this.deviceName);
        dest.writeString(this.devicePlatform);
        dest.writeString(this.deviceMac);

        dest.writeString(this.secKey);
        dest.writeString(this.rKey);
        dest.writeString(this.serverIp);
        dest.writeString(this.domainName);

        dest.writeLong(this.quota);
        dest.writeLong(this.lastBackupTime);
        dest.writeLong(this.usage);
        dest.writeLong(this.actualUsage);
        dest.writeLong(lastAccessTime);
        dest.writeLong(userDefinedDataSyncLimit);
        dest.writeLong(dataSyncPerMonthOverData);
        dest.writeLong(dataSyncPerMonthOverWifi);
        dest.writeLong(dataSyncStartTimestamp);
        dest.writeInt(this.auth);
        // this.flags is the user's field. The parameter named flags shadows it, and it is the
        // parameter that is passed on to writeParcelable below.
        dest.writeInt(this.flags);
        dest.writeInt(this.na);
        // Booleans travel as ints: 1 for true, 0 for false.
        dest.writeInt(showHiddenFilesFlag ? 1 : 0);
        dest.writeInt(showNotificationsFlag ? 1 : 0);

        // writeByteArray accepts null, and createByteArray then returns null. A user without ers
        // round-trips unchanged.
        dest.writeByteArray(ers);
        // deviceInfo may be null. readParcelable then returns null on the other side.
        dest.writeParcelable(deviceInfo, flags);
    }

    /**
     * Instantiation used for creating instances from android parcel.
     *
     * @param source
     *            the source
     */
    public User(Parcel source) {
        // These reads mirror writeToParcel line for line: 17 strings, 9 longs, 5 ints, a byte
        // array and a parcelable.
        this.userId = source.readString();
        this.userName = source.readString();
        this.email = source.readString();
        this.name = source.readString();
        this.group = source.readString();
        this.displayName = source.readString();
        this.lastAccessIp = source.readString();
        this.timezone = source.readString();
        this.deviceId = source.readString();
        this.deviceType = source.readString();
        this.deviceName = source.readString();
        this.devicePlatform = source.readString();
        this.deviceMac = source.readString();

        this.secKey = source.readString();
        this.rKey = source.readString();
        this.serverIp = source.readString();
        this.domainName = source.readString();

        this.quota = source.readLong();
        this.lastBackupTime = source.readLong();
        this.usage = source.readLong();
        this.actualUsage = source.readLong();
        this.lastAccessTime = source.readLong();
        this.userDefinedDataSyncLimit = source.readLong();
        this.dataSyncPerMonthOverData = source.readLong();
        this.dataSyncPerMonthOverWifi = source.readLong();
        this.dataSyncStartTimestamp = source.readLong();
        this.auth = source.readInt();
        this.flags = source.readInt();
        this.na = source.readInt();
        // Any int other than 1 reads as false.
        showHiddenFilesFlag = source.readInt() == 1 ? true : false;
        showNotificationsFlag = source.readInt() == 1 ? true : false;
        ers = source.createByteArray();
        // The DeviceInfo class loader is passed so the nested object can be recreated.
        deviceInfo = source.readParcelable(DeviceInfo.class.getClassLoader());
    }

    /**
     * Parses the users json.
     *
     * @param usersJsonString
     *            the users json string
     *
     * @return the array list< user>
     * @throws JSONException
     *             the JSON exception
     */
    public static ArrayList<User> parseUsersJson(String usersJsonString) throws JSONException {

        // The text must be a JSON array whose elements are all objects, or JSONException is
        // thrown. An empty array gives an empty list.
        JSONArray usersArray = new JSONArray(usersJsonString);
        ArrayList<User> users = new ArrayList<User>();

        if (usersArray.length() > 0) {
            for (int i = 0, size = usersArray.length(); i < size; i++) {
                JSONObject userObject = usersArray.getJSONObject(i);
                User user = new User();
                user.setPropertiesFromJSON(userObject);
                // Entries are compared by userId with the user held by the app's client. Example:
                // for three entries, one of which has the signed-in id, two users are returned.
                if (!user.getUserId().equals(VZAppContext.getInstance().getClient().getUser().getUserId())) {
                    // Do not add current logged in user to the list
                    users.add(user);
                }
            }
        }
        return users;
    }

    @Override
    public void fromCursor(Cursor c) {
        // Each lookup is by column name. Android's getColumnIndex returns -1 for a column missing
        // from the cursor, and reading index -1 throws. The cursor must therefore include every
        // column named here.
        setUserId(c.getString(c.getColumnIndex(DB_USER_ID_TAG)));
        setEmail(c.getString(c.getColumnIndex(DB_EMAIL_TAG)));
        setLastBackupTime(c.getLong(c.getColumnIndex(DB_LAST_BACKUP_TIME_TAG)));
        setLastAccessTime(c.getLong(c.getColumnIndex(DB_LAST_ACCESS_TIME_TAG)));
        setUsage(c.getLong(c.getColumnIndex(DB_USAGE_TAG)));
        setActualUsage(c.getLong(c.getColumnIndex(DB_ACTUAL_USAGE_TAG)));
        setQuota(c.getLong(c.getColumnIndex(DB_QUOTA_TAG)));
        setName(c.getString(c.getColumnIndex(DB_NAME_TAG)));
        setUserName(c.getString(c.getColumnIndex(DB_USERNAME_TAG)));
        setDisplayName(c.getString(c.getColumnIndex(DB_DISPLAY_NAME_TAG)));
        setTimezone(c.getString(c.getColumnIndex(DB_TIMEZONE_TAG)));
        setDeviceId(c.getString(c.getColumnIndex(DB_DEVICE_ID_TAG)));
        setGroup(c.getString(c.getColumnIndex(DB_GROUPS_TAG)));
        setLastAccessIp(c.getString(c.getColumnIndex(DB_LAST_ACCESS_IP_TAG)));
        setServerIp(c.getString(c.getColumnIndex(DB_SERVER_IP_TAG)));
        setDomainName(c.getString(c.getColumnIndex(DB_DOMAIN_NAME_TAG)));
        setErs(c.getBlob(c.getColumnIndex(DB_ERS_TAG)));
        // A new DeviceInfo is built from the device columns and replaces any existing one. The
        // MAC, name, type and platform go only into it. Only deviceId is set among the flat device
        // fields.
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.setId(getDeviceId());
        deviceInfo.setMac(c.getString(c.getColumnIndex(DB_DEVICE_MAC_TAG)));
        deviceInfo.setNm(c.getString(c.getColumnIndex(DB_DEVICE_NAME_TAG)));
        deviceInfo.setTyp(c.getString(c.getColumnIndex(DB_DEVICE_TYPE_TAG)));
        deviceInfo.setPlat(c.getString(c.getColumnIndex(DB_DEVICE_PLATFORM_TAG)));
        setDeviceInfo(deviceInfo);

        setNa(c.getInt(c.getColumnIndex(DB_NA_TAG)));
        setRKey(c.getString(c.getColumnIndex(DB_R_KEY_TAG)));

        setDataSyncPerMonthOverData(c.getLong(c.getColumnIndex(DB_DATA_SYNC_PER_MONTH_OVER_DATA_TAG)));
        setDataSyncPerMonthOverWifi(c.getLong(c.getColumnIndex(DB_DATA_SYNC_PER_MONTH_OVER_WIFI_TAG)));
        // The limit is read as a double and cast, which truncates toward zero. Example: a stored
        // 10737418240.7 becomes 10737418240.
        setUserDefinedDataSyncLimit((long) c.getDouble(c.getColumnIndex(DB_USER_DEFINED_DATA_SYNC_LIMIT_TAG)));
        setDataSyncStartTimestamp(c.getLong(c.getColumnIndex(DB_DATA_SYNC_START_TIMESTAMP_TAG)));
        // Only the exact text "false" turns a flag off. "true", "0" or any other text keeps it on.
        // toContentValues writes only "true" or "false".
        setShowHiddenFiles(!c.getString(c.getColumnIndex(DB_SHOW_HIDDEN_FILES_TAG)).equals("false"));
        setShowNotifications(!c.getString(c.getColumnIndex(DB_SHOW_NOTIFICATIONS_TAG)).equals("false"));
    }

    @Override
    public ContentValues toContentValues() {
        // The keys are the same column tags fromCursor reads. secKey, auth and flags are not
        // stored.
        ContentValues values = new ContentValues();

        values.put(DB_USER_ID_TAG, getUserId());
        values.put(DB_EMAIL_TAG, getEmail());
        values.put(DB_LAST_BACKUP_TIME_TAG, getLastBackupTime());
        values.put(DB_LAST_ACCESS_TIME_TAG, getLastAccessTime());
        values.put(DB_USAGE_TAG, getUsage());
        values.put(DB_ACTUAL_USAGE_TAG, getActualUsage());
        values.put(DB_QUOTA_TAG, getQuota());
        values.put(DB_NAME_TAG, getName());
        values.put(DB_USERNAME_TAG, getUserName());
        values.put(DB_DISPLAY_NAME_TAG, getDisplayName());
        values.put(DB_TIMEZONE_TAG, getTimezone());
        values.put(DB_DEVICE_ID_TAG, getDeviceId());
        values.put(DB_GROUPS_TAG, getGroup());
        values.put(DB_LAST_ACCESS_IP_TAG, getLastAccessIp());
        values.put(DB_SERVER_IP_TAG, getServerIp());
        values.put(DB_DOMAIN_NAME_TAG, getDomainName());
        values.put(DB_ERS_TAG, getErs());
        // The device columns come from deviceInfo, so deviceInfo must be set before this call. Its
        // values take precedence over the flat deviceName, deviceMac, deviceType and
        // devicePlatform fields.
        values.put(DB_DEVICE_MAC_TAG, getDeviceInfo().getMac());
        values.put(DB_DEVICE_NAME_TAG, getDeviceInfo().getNm());
        values.put(DB_DEVICE_TYPE_TAG, getDeviceInfo().getTyp());
        values.put(DB_DEVICE_PLATFORM_TAG, getDeviceInfo().getPlat());
        values.put(DB_NA_TAG, getNa());
        values.put(DB_R_KEY_TAG, getRKey());

        values.put(DB_DATA_SYNC_PER_MONTH_OVER_DATA_TAG, getDataSyncPerMonthOverData());
        values.put(DB_DATA_SYNC_PER_MONTH_OVER_WIFI_TAG, getDataSyncPerMonthOverWifi());
        // Stored as a long and read back by fromCursor as a double that is then cast.
        values.put(DB_USER_DEFINED_DATA_SYNC_LIMIT_TAG, getUserDefinedDataSyncLimit());
        values.put(DB_DATA_SYNC_START_TIMESTAMP_TAG, getDataSyncStartTimestamp());
        values.put(DB_SHOW_HIDDEN_FILES_TAG, showHiddenFiles() ? "true" : "false");
        values.put(DB_SHOW_NOTIFICATIONS_TAG, showNotifications() ? "true" : "false");
        return values;
    }

    /*
         *
         * (non-Javadoc)
         *
         * @see java.lang.Object#hashCode()
         */
    @Override
    public int hashCode() {

        // equals may match on any one of several identifiers, so no single field can be hashed
        // consistently with it. All users share one hash code.
        return 0;
    }

    /**
     * Users are matched on the first of userId, user name, name and display name that both users have.
     */
    @Override
    public boolean equals(Object o) {
        // Checks run in a fixed order: userId, then user name, then name, then display name. The
        // first field that is non-empty on both sides decides the result. Example: A has only
        // userName "x", and B has userId "7" and userName "x". userId is skipped because A lacks
        // it, and the userName match returns true.
        if (o == this)
            return true;

        if (o instanceof User) {
            User u = (User) o;

            if (!isNullOrEmpty(getUserId()) && !isNullOrEmpty(u.getUserId())) {
                return getUserId().equals(u.getUserId());
            } else if (!isNullOrEmpty(getUserName()) && !isNullOrEmpty(u.getUserName())) {
                return getUserName().equals(u.getUserName());
            } else if (!isNullOrEmpty(getName()) && !isNullOrEmpty(u.getName())) {
                return getName().equals(u.getName());
            } else if (!isNullOrEmpty(getDisplayName()) && !isNullOrEmpty(u.getDisplayName())) {
                return getDisplayName().equals(u.getDisplayName());
            }
        }
        // Also reached when o is null or not a User, or when no identifier is filled on both
        // sides.
        return false;
    }

    @Override
    public String toString() {
        // Produces text such as "name=N,deviceId=D,deviceName=M,appVersion=NAME (CODE),", ending
        // with a trailing comma. If the package lookup fails, the stack trace is printed and only
        // the appVersion part is left out.
        StringBuilder detailBuilder = new StringBuilder();

        try {
            detailBuilder.append("name=");
            detailBuilder.append(name);
            detailBuilder.append(",");
            detailBuilder.append("deviceId=");
            detailBuilder.append(deviceId);
            detailBuilder.append(",");
            detailBuilder.append("deviceName=");
            detailBuilder.append(deviceName);
            detailBuilder.append(",");
            try {
                PackageInfo packageInfo = VZApplication.getVZApplicationContext().getPackageManager().getPackageInfo(VZApplication.getVZApplicationContext().getPackageName(), 0);
                // The version is the app package's versionName followed by versionCode in
                // parentheses.
                String version = packageInfo.versionName + " (" + packageInfo.versionCode + ")";
                detailBuilder.append("appVersion=");
                detailBuilder.append(version);
                detailBuilder.append(",");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return detailBuilder.toString();
    }

}
