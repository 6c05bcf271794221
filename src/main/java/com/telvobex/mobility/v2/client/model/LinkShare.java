/*
 * Holds one link share and converts it between server JSON, a row of the link shares table and an
 * Android Parcel, and also serves it as an item in a browsable list. Server data enters through
 * parseJson or parseLinkShareJson, which set each share's shared-with-me or shared-by-me type
 * before setPropertiesFromJSON fills in its fields, file entries and participants. toContentValues
 * and fromCursor store and restore a share, flattening files and folders into comma-separated path
 * strings and the initiator into an email. writeToParcel and the Parcel constructor carry the same
 * fields in one fixed order. The share id is copied into every file entry as it is built, so it
 * has to be set first.
 */
package com.telvobex.mobility.v2.client.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.telvobex.mobility.R;
import com.telvobex.mobility.framework.DBSerializable;
import com.telvobex.mobility.framework.JSONSerializable;
import com.telvobex.mobility.framework.VZFileUtils;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v2.client.database.VZDatabaseConfig;
import com.telvobex.mobility.v2.utility.VZUtilities;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model for the link shares table in the VZ database
 */
public class LinkShare extends BrowsableListItem implements JSONSerializable, DBSerializable {

    public String shareId;
    /**
     * Long.MIN_VALUE marks a time that was never set; it stays there when the JSON has no creation
     * or expiry key, and such shares sort last.
     */
    public long creationTime = Long.MIN_VALUE;
    public long expiryTime = Long.MIN_VALUE;
    /**
     * Set only for the placeholder built by getRootMetadata; getBreadcrumbName returns "/" for it.
     */
    public boolean rootDir = false;

    public String owningDeviceId;
    public String owningDeviceName;
    public String owningDevicePlatform;
    public String owningDeviceType;
    public String sharedFromDeviceId;
    public String shareOrigin;// Either from web or mobile
    public String link;
    /**
     * Starts as an empty list so parsing can work without a null check, but setParticipants can
     * replace it with any value, including null.
     */
    public VZParticipantList participants = new VZParticipantList();
    public String shareName;
    /**
     * setPropertiesFromJSON appends entries here and does not clear it first, so parsing the same
     * object twice duplicates every file and folder.
     */
    public VZLinkSharedFileList files = new VZLinkSharedFileList();
    public Participant initiator;

    /**
     * Stays null until it is set by a parser, fromCursor or the Parcel constructor; the browsing
     * and storage methods read it through getLinkSharedType().
     */
    public LinkSharedType linkSharedType;

    /** This variable tracks whether Link is created by the get link action */
    public boolean linkCreatedByGetLink = false;

    /**
     * The response keys are the enum constant names, so renaming a constant in
     * LinkShareResponseJsonKeys changes which key is read from the server JSON.
     */
    public static final String SHARED_WITH_ME_KEY = LinkShareResponseJsonKeys.shared_with_me.name();
    public static final String SHARED_BY_ME_KEY = LinkShareResponseJsonKeys.shared_by_me.name();

    /**
     * Each JSON key below is the name() of a LinkSharesJsonKeys constant, so the enum constant
     * names must match the server's keys exactly.
     */
    public static final String FILE_KEY = LinkSharesJsonKeys.file.name();
    public static final String CREATION_TIME_KEY = LinkSharesJsonKeys.rtm.name();
    public static final String SHARE_NAME_KEY = LinkSharesJsonKeys.nm.name();
    public static final String EXPIRY_TIME_KEY = LinkSharesJsonKeys.tm.name();
    public static final String SHARE_ORIGIN_KEY = LinkSharesJsonKeys.orig.name();
    public static final String DEVICE_KEY = LinkSharesJsonKeys.dev.name();
    public static final String SHARED_FROM_DEVICE_KEY = LinkSharesJsonKeys.shfrm.name();
    public static final String PARTICIPANTS_KEY = LinkSharesJsonKeys.urs.name();
    public static final String ID_KEY = LinkSharesJsonKeys._id.name();
    public static final String FOLDER_KEY = LinkSharesJsonKeys.fld.name();
    public static final String LINK_KEY = LinkSharesJsonKeys.lnk.name();
    public static final String INITIATOR_KEY = LinkSharesJsonKeys.sha.name();
    public static final String GET_LINK_KEY = LinkSharesJsonKeys.gtlnk.name();

    /**
     * Column names come from the database config enum, so they stay in step with the columns that
     * fromCursor and toContentValues use.
     */
    public static final String DB_SHARE_ID = VZDatabaseConfig.VZLINK_SHARES_TABLE_COLUMNS.SHARE_ID.name();
    public static final String DB_LINK_SHARE_TYPE = VZDatabaseConfig.VZLINK_SHARES_TABLE_COLUMNS.TYPE.name();

    /**
     * Cache of the JSON text last passed to setPropertiesFromString or built by getJSONString.
     */
    public String propertiesString;
    /**
     * Cache of the JSON object last parsed or built; getJSONObject overwrites it on each call.
     */
    public JSONObject jsonObject;

    public enum LinkSharesJsonKeys {
        file, rtm, nm, tm, orig, dev, shfrm, urs, _id, fld, lnk, sha, gtlnk
    }

    public enum LinkShareResponseJsonKeys {
        shared_with_me, shared_by_me
    }

    /**
     * Types of origin a link share from where it is created
     * 
     */
    public enum LinkShareOriginTypes {
        Web, Mobile
    }

    public enum LinkSharedType {
        SHARED_WITH_ME, SHARED_BY_ME;

        /**
         * Turns a stored integer back into a type. It is paired with ordinal(), which
         * toContentValues and writeToParcel write: 0 gives SHARED_WITH_ME, and 1 or any other
         * value gives SHARED_BY_ME. Reordering the enum constants would change what stored values
         * mean.
         */
        public static LinkSharedType getLinkSharedType(int value) {
            switch (value) {
                case 0:
                    return SHARED_WITH_ME;
            }
            return SHARED_BY_ME;
        }
    }

    /**
     * Types of permissions in case DRM is enabled on a link share
     * 
     */
    public enum DrmLinkSharePermission {
        DRM_ALWAYS_OFF, DRM_ALWAYS_ON, DRM_USERS_CHOICE, DRM_USERS_CHOICE_DEFAULT_ON, DRM_USERS_CHOICE_DEFAULT_OFF;
    }

    /**
     * Leaves every field at its declared default; parsers and fromCursor fill the share in
     * afterwards.
     */
    public LinkShare() {

    }

    /**
     * Builds the placeholder for the top of the link share list. Only rootDir is set, so its share
     * type stays null.
     */
    public static LinkShare getRootMetadata() {
        LinkShare rootShare = new LinkShare();
        rootShare.setRootDir(true);
        return rootShare;
    }

    /**
     * Static method to parse the JSON of link shares shared with and by the user.
     * 
     * @param inputJson
     * @return
     */
    public static ArrayList<LinkShare> parseJson(String inputJson) {

        // Collects with-me shares first and by-me shares after them. Each group is sorted on its
        // own, so the combined list is not ordered by time across the two groups.
        ArrayList<LinkShare> linkShares = new ArrayList<LinkShare>();
        try {
            JSONObject object = new JSONObject(inputJson);
            // A missing or JSON-null group is skipped, so a response holding only shared_by_me
            // still returns those shares.
            if (object.has(SHARED_WITH_ME_KEY) && !object.isNull(SHARED_WITH_ME_KEY)) {
                JSONArray array = object.getJSONArray(SHARED_WITH_ME_KEY);
                linkShares.addAll(parseLinkShareJson(array.toString(), LinkSharedType.SHARED_WITH_ME));
            }
            if (object.has(SHARED_BY_ME_KEY) && !object.isNull(SHARED_BY_ME_KEY)) {
                JSONArray array = object.getJSONArray(SHARED_BY_ME_KEY);
                linkShares.addAll(parseLinkShareJson(array.toString(), LinkSharedType.SHARED_BY_ME));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return linkShares;
    }

    /**
     * Method to parse the JSON of link shares. The JSON object can either be a JSON array of JSON objects of single JSON object.
     * The result is sorted by creation time, newest first.
     * 
     * @param inputJson
     * @param linkSharedType
     * @return
     */
    public static ArrayList<LinkShare> parseLinkShareJson(String inputJson, LinkSharedType linkSharedType) {

        // Accepts either form: the text is first parsed as an array, and a JSONException from that
        // falls through to parsing it as a single object.
        ArrayList<LinkShare> linkShares = new ArrayList<LinkShare>();
        try {
            JSONArray array = new JSONArray(inputJson);
            for (int count = 0; count < array.length(); count++) {
                // A bad element is skipped by this inner catch, so one malformed share does not
                // drop the others.
                try {
                    JSONObject shareJson = array.getJSONObject(count);
                    LinkShare linkShare = new LinkShare();
                    // The type must be set before setPropertiesFromJSON because participant
                    // parsing reads it to pick the shared type passed to Participant.parseJSON.
                    linkShare.setLinkSharedType(linkSharedType);
                    linkShare.setPropertiesFromJSON(shareJson);
                    linkShares.add(linkShare);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

        } catch (JSONException e) {
            // Reached when the text is not a JSON array. If it is not a JSON object either, the
            // list stays empty.
            JSONObject shareJson;
            try {
                shareJson = new JSONObject(inputJson);
                LinkShare linkShare = new LinkShare();
                linkShare.setLinkSharedType(linkSharedType);
                linkShare.setPropertiesFromJSON(shareJson);
                linkShares.add(linkShare);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }

        }
        // Sorts newest first because second is compared against first. Shares with no rtm keep
        // Long.MIN_VALUE and sort last. Long.compare is used rather than subtraction, which would
        // overflow with MIN_VALUE. Example: creation times 100, 300, 200 come out as 300, 200,
        // 100.
        Collections.sort(linkShares, new Comparator<Object>() {
            @Override
            public int compare(Object first, Object second) {
                return Long.compare(((LinkShare) second).getCreation_time(), ((LinkShare) first).getCreation_time());
            }
        });
        return linkShares;
    }

    /**
     * Method to extract a list of files or folders from JSON object
     * 
     * @param jo
     * @param isDir
     * @throws JSONException
     */
    public void addFileOrFolderInSharedList(JSONObject jo, boolean isDir) throws JSONException {
        JSONArray jsonArray;
        if (isDir) {
            jsonArray = jo.getJSONArray(FOLDER_KEY);
        } else {
            jsonArray = jo.getJSONArray(FILE_KEY);
        }

        int count = jsonArray.length();
        for (int index = 0; index < count; index++) {
            try {
                LinkSharedFile sharedFile = new LinkSharedFile();
                // Each entry gets this share's current id and the directory flag before its own
                // JSON is applied, so the id must already be set; setPropertiesFromJSON handles
                // the id key first for this reason.
                sharedFile.setShare_id(getShare_id());
                sharedFile.setDir(isDir);
                JSONObject object = jsonArray.getJSONObject(index);
                sharedFile.setPropertiesFromJSON(object);
                files.add(sharedFile);
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public void fromCursor(Cursor cursor) {
        // The share id is set before the files are rebuilt because getLinkSharedFileListFromPath
        // stamps each entry with getShare_id().
        setShare_id(cursor.getString(cursor.getColumnIndex(VZDatabaseConfig.VZLINK_SHARES_TABLE_COLUMNS.SHARE_ID.name())));
        setLink(cursor.getString(cursor.getColumnIndex(VZDatabaseConfig.VZLINK_SHARES_TABLE_COLUMNS.LINK.name())));
        setShared_from_device_id(cursor.getString(cursor.getColumnIndex(VZDatabaseConfig.VZLINK_SHARES_TABLE_COLUMNS.SHARED_FROM_DEVICE_ID.name())));
        setCreation_time(cursor.getLong(cursor.getColumnIndex(VZDatabaseConfig.VZLINK_SHARES_TABLE_COLUMNS.CREATION_TIMESTAMP.name())));
        setExpiry_time(cursor.getLong(cursor.getColumnIndex(VZDatabaseConfig.VZLINK_SHARES_TABLE_COLUMNS.EXPIRY_TIMESTAMP.name())));
        setShare_origin(cursor.getString(cursor.getColumnIndex(VZDatabaseConfig.VZLINK_SHARES_TABLE_COLUMNS.SHARE_ORIGIN.name())));
        setOwning_device_id(cursor.getString(cursor.getColumnIndex(VZDatabaseConfig.VZLINK_SHARES_TABLE_COLUMNS.OWNING_DEVICE_ID.name())));
        setOwning_device_name(cursor.getString(cursor.getColumnIndex(VZDatabaseConfig.VZLINK_SHARES_TABLE_COLUMNS.OWNING_DEVICE_NAME.name())));
        setOwning_device_platform(cursor.getString(cursor.getColumnIndex(VZDatabaseConfig.VZLINK_SHARES_TABLE_COLUMNS.OWNING_DEVICE_PLATFORM.name())));
        setOwning_device_type(cursor.getString(cursor.getColumnIndex(VZDatabaseConfig.VZLINK_SHARES_TABLE_COLUMNS.OWNING_DEVICE_TYPE.name())));
        setShareName(cursor.getString(cursor.getColumnIndex(VZDatabaseConfig.VZLINK_SHARES_TABLE_COLUMNS.SHARE_NAME.name())));
        setFiles(getLinkSharedFileListFromPath(cursor.getString(cursor.getColumnIndex(VZDatabaseConfig.VZLINK_SHARES_TABLE_COLUMNS.FILES.name())),
                cursor.getString(cursor.getColumnIndex(VZDatabaseConfig.VZLINK_SHARES_TABLE_COLUMNS.FOLDERS.name()))));

        // The TYPE column holds an enum ordinal; getLinkSharedType maps 0 to SHARED_WITH_ME and
        // any other value to SHARED_BY_ME.
        setLinkSharedType(LinkSharedType.getLinkSharedType(cursor.getInt(cursor.getColumnIndex(VZDatabaseConfig.VZLINK_SHARES_TABLE_COLUMNS.TYPE.name()))));

        String initiatorEmail = cursor.getString(cursor.getColumnIndex(VZDatabaseConfig.VZLINK_SHARES_TABLE_COLUMNS.INITIATOR.name()));
        Participant initiator = new Participant();
        initiator.setEmail(initiatorEmail);
        setInitiator(initiator);

        // Stored as 1 or 0 by toContentValues; any value other than 1 reads as false.
        linkCreatedByGetLink = cursor.getInt(cursor.getColumnIndex(VZDatabaseConfig.VZLINK_SHARES_TABLE_COLUMNS.GET_LINK.name())) == 1;
    }

    @Override
    public String getBreadcrumbName(int index) {
        if (isRootDir()) {
            return "/";
        }
        return shareName;
    }

    /**
     * Joins the paths of non-directory entries for the FILES column. A separator is added after an
     * entry unless it is the last entry of the whole list. For example, two file entries "a/x" and
     * "b/y" give "a/x,b/y", which getLinkSharedFileListFromPath splits apart again.
     */
    public String getCommaSeparatedFilesPath() {
        StringBuilder builder = new StringBuilder();
        if (files != null) {
            for (int n = 0; n < files.size(); n++) {
                LinkSharedFile sharedFile = files.get(n);
                if (!sharedFile.isDir()) {
                    builder.append(sharedFile.getPath());
                    if (n < files.size() - 1) {
                        builder.append(",");
                    }
                }
            }
        }
        return builder.toString();
    }

    /**
     * The same as the file version but for directory entries, producing the value of the FOLDERS
     * column.
     */
    public String getCommaSeparatedFoldersPath() {
        StringBuilder builder = new StringBuilder();
        if (files != null) {
            for (int n = 0; n < files.size(); n++) {
                LinkSharedFile sharedFile = files.get(n);
                if (sharedFile.isDir()) {
                    builder.append(sharedFile.getPath());
                    if (n < files.size() - 1) {
                        builder.append(",");
                    }
                }
            }
        }
        return builder.toString();
    }

    public long getCreation_time() {
        return creationTime;
    }

    /**
     * Falls back to DESKTOP unless both the owning device type and the platform are known, and
     * then hands both to the two-argument getDevType.
     */
    public DeviceInfo.DEVICE_TYPE getDevType() {
        DeviceInfo.DEVICE_TYPE devType = DeviceInfo.DEVICE_TYPE.DESKTOP;
        if ((owningDeviceType != null) && (owningDevicePlatform != null)) {
            devType = getDevType(owningDeviceType, owningDevicePlatform);
        }
        return devType;
    }

    public long getExpiry_time() {
        return expiryTime;
    }

    @Override
    public VZUtilities.FileType getFileType() {
        return VZUtilities.FileType.LINK_SHARE;
    }

    public ArrayList<LinkSharedFile> getFiles() {
        return files;
    }

    public Participant getInitiator() {
        return initiator;
    }

    /**
     * Method to get the JSON object of link share
     * 
     * @throws JSONException
     */
    @Override
    public JSONObject getJSONObject() throws JSONException {
        jsonObject = new JSONObject();
        jsonObject.put(ID_KEY, getShare_id());
        return jsonObject;
    }

    /**
     * Method to get the JSON string of link share
     * 
     * @throws JSONException
     */
    @Override
    public String getJSONString() throws JSONException {
        // Also caches the produced text in propertiesString.
        propertiesString = getJSONObject().toString();
        return propertiesString;
    }

    public String getLink() {
        return link;
    }

    /**
     * Rebuilds file entries from the comma-separated FILES and FOLDERS values: files come first,
     * then folders. Each entry takes the path, its directory flag, this share's id, and a file
     * name and alias derived from the path. For example, "a/x.txt,b/y.txt" and "c" give three
     * entries, two files then one folder. A null or empty string adds nothing.
     */
    public VZLinkSharedFileList getLinkSharedFileListFromPath(String commaSeparatedFilePath, String commaSeparatedDirPath) {

        VZLinkSharedFileList sharedFileList = new VZLinkSharedFileList();

        if (!VZStringUtils.isNullOrEmpty(commaSeparatedFilePath)) {
            String[] filePaths = commaSeparatedFilePath.split(",");
            for (String path : filePaths) {
                try {
                    LinkSharedFile sharedFile = new LinkSharedFile();
                    sharedFile.setShare_id(getShare_id());
                    sharedFile.setPath(path);
                    sharedFile.setDir(false);
                    sharedFile.setFilename(VZFileUtils.extractFilenameFrmPath(path));
                    sharedFile.setAliasName(VZFileUtils.extractFilenameFrmPath(path));
                    sharedFileList.add(sharedFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        if (!VZStringUtils.isNullOrEmpty(commaSeparatedDirPath)) {
            String[] dirPaths = commaSeparatedDirPath.split(",");
            for (String path : dirPaths) {
                try {
                    LinkSharedFile sharedFile = new LinkSharedFile();
                    sharedFile.setShare_id(getShare_id());
                    sharedFile.setPath(path);
                    sharedFile.setDir(true);
                    sharedFile.setFilename(VZFileUtils.extractFilenameFrmPath(path));
                    sharedFile.setAliasName(VZFileUtils.extractFilenameFrmPath(path));
                    sharedFileList.add(sharedFile);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return sharedFileList;
    }

    public LinkSharedType getLinkSharedType() {
        return linkSharedType;
    }

    public String getOwning_device_id() {
        return owningDeviceId;
    }

    public String getOwning_device_name() {
        return owningDeviceName;
    }

    public String getOwning_device_platform() {
        return owningDevicePlatform;
    }

    public String getOwning_device_type() {
        return owningDeviceType;
    }

    public ArrayList<Participant> getParticipants() {
        return participants;
    }

    /**
     * Builds a short summary: the first participant's email, followed, when there are more, by the
     * "and" string, the count of the others and the "more" string. Three participants give the
     * first email, then "and", then 2, then "more". With no participants the result is "".
     */
    public String getParticipantsCount(Context context) {
        StringBuilder builder = new StringBuilder();
        if (participants.size() > 0) {
            builder.append(participants.get(0).getEmail());
            if (participants.size() > 1) {
                builder.append(" ");
                builder.append(context.getString(R.string.and));
                builder.append(" ");
                builder.append((participants.size() - 1));
                builder.append(" ");
                builder.append(context.getString(R.string.more_all_small));
            }
        }
        return builder.toString();
    }

    /**
     * Returns the participant-specific link for the first participant whose email matches,
     * ignoring case. If the email is null or empty, no participant matches, or an exception is
     * caught, the result is "" or whatever link was already found.
     */
    public String getShareLinkForUser(String email) {
        String link = "";
        try {
            if (participants != null && !participants.isEmpty() && !VZStringUtils.isNullOrEmpty(email)) {
                for (Participant participant : participants) {
                    String participantEmail = participant.getEmail();
                    if (!VZStringUtils.isNullOrEmpty(participantEmail)) {
                        if (email.equalsIgnoreCase(participantEmail)) {
                            link = participant.getLink();
                            Log.d(VZConfig.APP_TAG, participant.getName() + " specific link found");
                            break;
                        }
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return link;
    }

    public String getShareName() {
        return shareName;
    }

    public String getShare_id() {
        return shareId;
    }

    public String getShare_origin() {
        return shareOrigin;
    }

    public String getShared_from_device_id() {
        return sharedFromDeviceId;
    }

    /**
     * @return true if Link of this share was created via the get link action
     */
    public boolean isLinkCreatedByGetLink() {
        return linkCreatedByGetLink;
    }

    @Override
    public boolean isNonBrowsableItem() {
        // Shares received from others are treated as non-browsable, and shares the user created
        // are treated as browsable.
        return linkSharedType.equals(LinkSharedType.SHARED_WITH_ME);
    }

    public boolean isRootDir() {
        return rootDir;
    }

    /**
     * Removal relies on LinkSharedFile's equals and removes only the first equal entry.
     */
    public void removeLinkSharedFile(LinkSharedFile file) {
        if (files != null) {
            if (files.contains(file)) {
                files.remove(file);
            }
        }
    }

    /**
     * Every entry whose path equals originalPath is updated, not only the first one.
     * setPathAndAlias receives the entry's current path together with newPath.
     */
    public void replaceLinkSharedFileRecord(String originalPath, String newPath) {
        if (files != null && !files.isEmpty()) {
            for (LinkSharedFile livesharedfile : files) {
                String filePath = livesharedfile.getPath();
                if (filePath.equals(originalPath)) {
                    livesharedfile.setPathAndAlias(livesharedfile.getPath(), newPath);
                }
            }
        }

    }

    public void setCreation_time(long creation_time) {
        this.creationTime = creation_time;
    }

    public void setExpiry_time(long expiry_time) {
        this.expiryTime = expiry_time;
    }

    public void setFiles(VZLinkSharedFileList files) {
        this.files = files;
    }

    public void setInitiator(Participant initiator) {
        this.initiator = initiator;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setLinkSharedType(LinkSharedType linkSharedType) {
        this.linkSharedType = linkSharedType;
    }

    public void setOwning_device_id(String owning_device_id) {
        this.owningDeviceId = owning_device_id;
    }

    public void setOwning_device_name(String owning_device_name) {
        this.owningDeviceName = owning_device_name;
    }

    public void setOwning_device_platform(String owning_device_platform) {
        this.owningDevicePlatform = owning_device_platform;
    }

    public void setOwning_device_type(String owning_device_type) {
        this.owningDeviceType = owning_device_type;
    }

    public void setParticipants(VZParticipantList participants) {
        this.participants = participants;
    }

    /**
     * Method to set the properties of LinkShare from the JSON object
     * 
     * @param object
     * @throws JSONException
     */
    @Override
    public void setPropertiesFromJSON(JSONObject object) throws JSONException {
        if (object.has(ID_KEY) && !object.isNull(ID_KEY)) {
            setShare_id(object.getString(ID_KEY));
        }
        if (object.has(CREATION_TIME_KEY) && !object.isNull(CREATION_TIME_KEY)) {
            setCreation_time(object.getLong(CREATION_TIME_KEY));
        }
        if (object.has(EXPIRY_TIME_KEY) && !object.isNull(EXPIRY_TIME_KEY)) {
            setExpiry_time(object.getLong(EXPIRY_TIME_KEY));
        }

        if (object.has(SHARED_FROM_DEVICE_KEY) && !object.isNull(SHARED_FROM_DEVICE_KEY)) {
            setShared_from_device_id(object.getString(SHARED_FROM_DEVICE_KEY));
        }

        if (object.has(SHARE_ORIGIN_KEY) && !object.isNull(SHARE_ORIGIN_KEY)) {
            setShare_origin(object.getString(SHARE_ORIGIN_KEY));
        }

        if (object.has(DEVICE_KEY) && !object.isNull(DEVICE_KEY)) {
            // Only four device values are kept from the nested device object: id, type, name and
            // platform.
            DeviceInfo deviceInfo = new DeviceInfo();
            deviceInfo.setPropertiesFromJSON(object.getJSONObject(DEVICE_KEY));
            setOwning_device_id(deviceInfo.getId());
            setOwning_device_type(deviceInfo.getTyp());
            setOwning_device_name(deviceInfo.getNm());
            setOwning_device_platform(deviceInfo.getPlat());
        }

        if (object.has(FILE_KEY) && !object.isNull(FILE_KEY)) {
            addFileOrFolderInSharedList(object, false);
        }

        if (object.has(FOLDER_KEY) && !object.isNull(FOLDER_KEY)) {
            addFileOrFolderInSharedList(object, true);
        }

        if (object.has(PARTICIPANTS_KEY) && !object.isNull(PARTICIPANTS_KEY)) {
            // The shared type given to the participants follows this share's type, which is why
            // callers set the type before calling this method.
            VZFile.SHARED_TYPE sharedType = (getLinkSharedType() == LinkSharedType.SHARED_WITH_ME ? VZFile.SHARED_TYPE.VZ_LINK_SHARE_SHARED_WITH_ME
                    : VZFile.SHARED_TYPE.VZ_LINK_SHARE_SHARED_BY_ME);
            participants = Participant.parseJSON(object.getJSONArray(PARTICIPANTS_KEY), getShare_id(), sharedType);
        }

        if (object.has(LINK_KEY) && !object.isNull(LINK_KEY)) {
            setLink(object.getString(LINK_KEY));
        }

        if (object.has(SHARE_NAME_KEY) && !object.isNull(SHARE_NAME_KEY)) {
            setShareName(object.getString(SHARE_NAME_KEY));
        }

        if (object.has(INITIATOR_KEY) && !object.isNull(INITIATOR_KEY)) {
            initiator = new Participant();
            initiator.setPropertiesFromJSON(object.getJSONObject(INITIATOR_KEY));
        }

        if (object.has(GET_LINK_KEY) && !object.isNull(GET_LINK_KEY)) {
            // The flag is true only for the integer 1; getInt throws a JSONException if the value
            // cannot be read as a number.
            linkCreatedByGetLink = object.getInt(GET_LINK_KEY) == 1;
        }
    }

    /**
     * Method to set the properties of LinkShare from the properties string
     * 
     * @param propString
     * @throws JSONException
     */
    @Override
    public void setPropertiesFromString(String propString) throws JSONException {
        this.propertiesString = propString;
        jsonObject = new JSONObject(propertiesString);
        setPropertiesFromJSON(jsonObject);
    }

    public void setRootDir(boolean rootDir) {
        this.rootDir = rootDir;
    }

    public void setShareName(String shareName) {
        this.shareName = shareName;
    }

    public void setShare_id(String share_id) {
        this.shareId = share_id;
    }

    public void setShare_origin(String share_origin) {
        this.shareOrigin = share_origin;
    }

    public void setShared_from_device_id(String shared_from_device_id) {
        this.sharedFromDeviceId = shared_from_device_id;
    }

    /**
     * Returns the contentValues corresponding to this link share object
     * 
     * @return
     */
    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();

        values.put(VZDatabaseConfig.VZLINK_SHARES_TABLE_COLUMNS.SHARE_ID.name(), getShare_id());
        values.put(VZDatabaseConfig.VZLINK_SHARES_TABLE_COLUMNS.LINK.name(), getLink());
        values.put(VZDatabaseConfig.VZLINK_SHARES_TABLE_COLUMNS.SHARED_FROM_DEVICE_ID.name(), getShared_from_device_id());
        values.put(VZDatabaseConfig.VZLINK_SHARES_TABLE_COLUMNS.CREATION_TIMESTAMP.name(), getCreation_time());
        values.put(VZDatabaseConfig.VZLINK_SHARES_TABLE_COLUMNS.EXPIRY_TIMESTAMP.name(), getExpiry_time());
        values.put(VZDatabaseConfig.VZLINK_SHARES_TABLE_COLUMNS.SHARE_ORIGIN.name(), getShare_origin());
        values.put(VZDatabaseConfig.VZLINK_SHARES_TABLE_COLUMNS.OWNING_DEVICE_ID.name(), getOwning_device_id());
        values.put(VZDatabaseConfig.VZLINK_SHARES_TABLE_COLUMNS.OWNING_DEVICE_NAME.name(), getOwning_device_name());
        values.put(VZDatabaseConfig.VZLINK_SHARES_TABLE_COLUMNS.OWNING_DEVICE_PLATFORM.name(), getOwning_device_platform());
        values.put(VZDatabaseConfig.VZLINK_SHARES_TABLE_COLUMNS.OWNING_DEVICE_TYPE.name(), getOwning_device_type());

        values.put(VZDatabaseConfig.VZLINK_SHARES_TABLE_COLUMNS.SHARE_NAME.name(), getShareName());
        values.put(VZDatabaseConfig.VZLINK_SHARES_TABLE_COLUMNS.FILES.name(), getCommaSeparatedFilesPath());
        values.put(VZDatabaseConfig.VZLINK_SHARES_TABLE_COLUMNS.FOLDERS.name(), getCommaSeparatedFoldersPath());

        values.put(VZDatabaseConfig.VZLINK_SHARES_TABLE_COLUMNS.TYPE.name(), getLinkSharedType().ordinal());

        values.put(VZDatabaseConfig.VZLINK_SHARES_TABLE_COLUMNS.INITIATOR.name(), (getInitiator() != null) ? getInitiator().getEmail() : null);
        values.put(VZDatabaseConfig.VZLINK_SHARES_TABLE_COLUMNS.GET_LINK.name(), linkCreatedByGetLink ? 1 : 0);

        return values;
    }


    /**
     * Recreates shares from a Parcel through the Parcel constructor, so both must read and write
     * fields in the same order.
     */
    public static final Parcelable.Creator<LinkShare> CREATOR = new Parcelable.Creator<LinkShare>() {
        @Override
        public LinkShare createFromParcel(Parcel source) {
            return new LinkShare(source);
        }

        @Override
        public LinkShare[] newArray(int size) {
            return new LinkShare[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or moving a field in one
     * method without the other misreads every later field. rootDir, propertiesString and
     * jsonObject are not part of the parcel and keep their defaults.
     */
    public LinkShare(Parcel parcel) {
        shareId = parcel.readString();
        creationTime = parcel.readLong();
        expiryTime = parcel.readLong();
        owningDeviceId = parcel.readString();
        owningDeviceName = parcel.readString();
        owningDevicePlatform = parcel.readString();
        owningDeviceType = parcel.readString();
        sharedFromDeviceId = parcel.readString();
        shareOrigin = parcel.readString();
        link = parcel.readString();
        files = (VZLinkSharedFileList) parcel.readSerializable();
        participants = (VZParticipantList) parcel.readSerializable();
        shareName = parcel.readString();
        // writeToParcel writes 0 for a null type, so a share sent without a type comes back as
        // SHARED_WITH_ME.
        linkSharedType = LinkSharedType.getLinkSharedType(parcel.readInt());
        initiator = (Participant) parcel.readSerializable();
        linkCreatedByGetLink = parcel.readInt() == 1;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(shareId);
        dest.writeLong(creationTime);
        dest.writeLong(expiryTime);
        dest.writeString(owningDeviceId);
        dest.writeString(owningDeviceName);
        dest.writeString(owningDevicePlatform);
        dest.writeString(owningDeviceType);
        dest.writeString(sharedFromDeviceId);
        dest.writeString(shareOrigin);
        dest.writeString(link);
        dest.writeSerializable(files);
        dest.writeSerializable(participants);
        dest.writeString(shareName);
        // The ordinal is written so getLinkSharedType can map it back; a null type is sent as 0.
        dest.writeInt(linkSharedType != null ? linkSharedType.ordinal() : 0);
        dest.writeSerializable(initiator);
        dest.writeInt(linkCreatedByGetLink ? 1 : 0);

    }
}
