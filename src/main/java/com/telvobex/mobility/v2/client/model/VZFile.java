/*
 * Models one file or folder entry from a remote listing and converts it between four forms: server
 * JSON, SQLite rows via ContentValues and Cursor, Android Parcels, and the in-memory object that
 * views browse. The static parsers create a blank instance for each JSON entry and call
 * setPropertiesFromJSON on it. That method derives the file id, device id, parent path and alias
 * from the raw keys. toContentValues and fromCursor must name the same columns, and writeToParcel
 * and the Parcel constructor must handle the same values in the same order. Factory methods build
 * root entries, and new file and folder entries, by copying state from a parent entry.
 */
package com.telvobex.mobility.v2.client.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.DBSerializable;
import com.telvobex.mobility.framework.JSONSerializable;
import com.telvobex.mobility.framework.VZFileUtils;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.v2.client.database.VZDatabaseConfig.VZFILE_TABLE_COLUMNS;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.utility.exception.NotSupportedDeviceException;
import com.telvobex.mobility.v2.view.vault.AbstractVaultFragment;
import com.telvobex.mobility.v2.view.vault.AllFilesFoldersFragment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.MiscHelpers;

/**
 * Equality rests on the file id alone, while the dir, root and three root-kind flags decide how an
 * entry is browsed and what new children inherit from it.
 */
public class VZFile extends BrowsableListItem implements JSONSerializable, DBSerializable
{
	public enum ROOT_TYPE
	{
		ALL_FILES, TRASH, SHARED_WITH_ME;
	}

	public enum SHARED_STATUS
	{
		NOT_SHARED, SHARED_BY_ME, SHARED_WITH_ME;
	}

	public enum SHARED_TYPE
	{

		VZ_NONE, VZ_LINK_SHARE_SHARED_WITH_ME, VZ_LINK_SHARE_SHARED_BY_ME, VZ_WORKSPACE;

		/**
		 * Maps an integer share-type code to the enum; 0 and every unknown value, for example 5 or
		 * -1, fall back to VZ_NONE.
		 */
		public static SHARED_TYPE getType(int value)
		{
			switch (value)
			{

			case 1:
				return VZ_LINK_SHARE_SHARED_WITH_ME;
			case 2:
				return VZ_LINK_SHARE_SHARED_BY_ME;
			case 3:
				return VZ_WORKSPACE;
			case 0:
			default:
				return VZ_NONE;

			}
		}
	}

	public static enum VZFILE_JSON_KEYS
	{

		/**
		 * The constant names double as the JSON keys through name(), so renaming a constant
		 * changes the key the parser looks for.
		 */
		_id, btm, tm, gen, nm, st, dev, pth, typ, nver, sz, isch, ismd, collaboration_share, link_shares, owner, usr, hdn, collab_perms, alias_name, is_vault_file, can_collaborate, viewer_link, aaprms

	}

	public static final String BTM_TAG = VZFILE_JSON_KEYS.btm.name();
	public static final String TM_TAG = VZFILE_JSON_KEYS.tm.name();
	public static final String GEN_TAG = VZFILE_JSON_KEYS.gen.name();
	public static final String ST_TAG = VZFILE_JSON_KEYS.st.name();
	public static final String NM_TAG = VZFILE_JSON_KEYS.nm.name();
	public static final String PTH_TAG = VZFILE_JSON_KEYS.pth.name();
	public static final String ID_TAG = VZFILE_JSON_KEYS._id.name();
	public static final String DEV_TAG = VZFILE_JSON_KEYS.dev.name();
	public static final String TYP_TAG = VZFILE_JSON_KEYS.typ.name();
	public static final String NVER_TAG = VZFILE_JSON_KEYS.nver.name();
	public static final String SZ_TAG = VZFILE_JSON_KEYS.sz.name();
	public static final String CACHEABLE_TAG = VZFILE_JSON_KEYS.isch.name();
	public static final String MODIFYABLE_TAG = VZFILE_JSON_KEYS.ismd.name();
	public static final String COLLABORATION_SHARE_TAG = VZFILE_JSON_KEYS.collaboration_share.name();
	public static final String LINK_SHARES_TAG = VZFILE_JSON_KEYS.link_shares.name();
	public static final String USR_TAG = VZFILE_JSON_KEYS.usr.name();
	public static final String HIDDEN_TAG = VZFILE_JSON_KEYS.hdn.name();
	public static final String COLLAB_PERMS_TAG = VZFILE_JSON_KEYS.collab_perms.name();
	public static final String ALIAS_NAME_TAG = VZFILE_JSON_KEYS.alias_name.name();
	public static final String IS_VAULT_FILE_TAG = VZFILE_JSON_KEYS.is_vault_file.name();

	public static final String OWNER_TAG = VZFILE_JSON_KEYS.owner.name();

	public static final String CAN_COLLABORATE_TAG = VZFILE_JSON_KEYS.can_collaborate.name();

	public static final String VIEWER_LINK_TAG = VZFILE_JSON_KEYS.viewer_link.name();

	public static final String REPOSITORY_ACCESS_PERMISSION_TAG = VZFILE_JSON_KEYS.aaprms.name();

	/**
	 * Each constant carries the integer code that JSON, the database and Parcels store; getPerms
	 * is the reverse mapping.
	 */
	public static enum SHARE_PRMS
	{
		PERM_READ_ONLY(0), PERM_READ_WRITE(1), PERM_ADMIN(2), PERM_VIEWER(3);

		public final int value;

		private SHARE_PRMS(int val)
		{
			this.value = val;
		}

		public int getVal()
		{
			return this.value;
		}

		/**
		 * Codes 0 to 3 map one to one; any other code, such as 7 or -1, yields PERM_VIEWER instead
		 * of failing.
		 */
		public static SHARE_PRMS getPerms(int perm)
		{
			switch (perm)
			{
			case 0:
				return PERM_READ_ONLY;
			case 1:
				return PERM_READ_WRITE;
			case 2:
				return PERM_ADMIN;
			case 3:
				return PERM_VIEWER;
			default:
				return PERM_VIEWER;
			}
		}

		/**
		 * Returns the localized label for a permission from the app's string resources.
		 */
		public static String getName(Context context, SHARE_PRMS perms)
		{
			switch (perms)
			{
			case PERM_ADMIN:
				return context.getString(R.string.admin);
			case PERM_READ_ONLY:
				return context.getString(R.string.read);
			case PERM_READ_WRITE:
				return context.getString(R.string.write);
			case PERM_VIEWER:
				return context.getString(R.string.viewer);
			default:
				return context.getString(R.string.dash);
			}
		}

		/**
		 * The order of the labels is fixed by the string-array resource, not by the enum's codes.
		 */
		public static String[] getPermsArray(Context context)
		{
			return context.getResources().getStringArray(R.array.array_permissions);
		}

	}

	/**
	 * Column names come from the table's column enum, so they match the schema only while that
	 * enum is also what defines the table.
	 */
	public static final String DB_ID_TAG = VZFILE_TABLE_COLUMNS.FILE_ID.name();
	public static final String DB_LAST_BACKUP_TIME_TAG = VZFILE_TABLE_COLUMNS.LAST_BACKUP_TIME.name();
	public static final String DB_LAST_MODIFIED_TIME_TAG = VZFILE_TABLE_COLUMNS.LAST_MODIFIED_TIME.name();
	public static final String DB_GEN_NO_TAG = VZFILE_TABLE_COLUMNS.GEN_NO.name();
	public static final String DB_FILENAME_TAG = VZFILE_TABLE_COLUMNS.FILENAME.name();
	public static final String DB_DELETE_STATUS_TAG = VZFILE_TABLE_COLUMNS.DELETE_STATUS.name();
	public static final String DB_DEVICE_ID_TAG = VZFILE_TABLE_COLUMNS.DEVICE_ID.name();
	public static final String DB_PATH_TAG = VZFILE_TABLE_COLUMNS.PATH.name();
	public static final String DB_VZ_TYPE_TAG = VZFILE_TABLE_COLUMNS.VZ_TYPE.name();
	public static final String DB_PARENT_PATH_TAG = VZFILE_TABLE_COLUMNS.PARENT_PATH.name();
	public static final String DB_NUMBER_VERSIONS_TAG = VZFILE_TABLE_COLUMNS.NUMBER_VERSIONS.name();
	public static final String DB_LOCAL_PATH_TAG = VZFILE_TABLE_COLUMNS.LOCAL_PATH.name();
	public static final String DB_IS_OFFLINE_TAG = VZFILE_TABLE_COLUMNS.IS_OFFLINE.name();
	public static final String DB_IS_DIR_TAG = VZFILE_TABLE_COLUMNS.IS_DIR.name();
	public static final String DB_SHARE_STATUS_TAG = VZFILE_TABLE_COLUMNS.SHARE_STATUS.name();
	public static final String DB_DEVICE_MAC_TAG = VZFILE_TABLE_COLUMNS.DEVICE_MAC.name();
	public static final String DB_DEVICE_NAME_TAG = VZFILE_TABLE_COLUMNS.DEVICE_NAME.name();
	public static final String DB_DEVICE_PLATFORM_TAG = VZFILE_TABLE_COLUMNS.DEVICE_PLATFORM.name();
	public static final String DB_DEVICE_TYPE_TAG = VZFILE_TABLE_COLUMNS.DEVICE_TYPE.name();
	public static final String DB_IS_MY_DATA_ROOT_TAG = VZFILE_TABLE_COLUMNS.IS_MY_DATA_ROOT.name();
	public static final String DB_IS_COLLAB_ROOT_TAG = VZFILE_TABLE_COLUMNS.IS_COLLAB_ROOT.name();
	public static final String DB_IS_TRASH_ROOT_TAG = VZFILE_TABLE_COLUMNS.IS_TRASH_ROOT.name();
	public static final String DB_SHARED_BY_TAG = VZFILE_TABLE_COLUMNS.SHARED_BY.name();
	public static final String DB_CACHED_FILENAME_TAG = VZFILE_TABLE_COLUMNS.CACHED_FILENAME.name();
	public static final String DB_LAST_SYNC_TIMESTAMP_TAG = VZFILE_TABLE_COLUMNS.LAST_SYNC_TIMESTAMP.name();
	public static final String DB_LAST_DOWNLOADED_AT_TAG = VZFILE_TABLE_COLUMNS.LAST_DOWNLOADED_AT.name();
	public static final String DB_SIZE_TAG = VZFILE_TABLE_COLUMNS.FILE_SIZE_IN_BYTES.name();
	public static final String DB_IS_CACHEABLE_TAG = VZFILE_TABLE_COLUMNS.IS_CACHEABLE.name();
	public static final String DB_IS_MODIFYABLE_TAG = VZFILE_TABLE_COLUMNS.IS_MODIFYABLE.name();
	public static final String DB_IS_COLLABORATED_TAG = VZFILE_TABLE_COLUMNS.IS_COLLABORATED.name();
	public static final String DB_IS_LINK_SHARED_TAG = VZFILE_TABLE_COLUMNS.IS_LINK_SHARED.name();
	public static final String DB_USERNAME_TAG = VZFILE_TABLE_COLUMNS.USERNAME.name();
	public static final String DB_HIDDEN_STATUS_TAG = VZFILE_TABLE_COLUMNS.HIDDEN_STATUS.name();
	public static final String DB_COLLABORATION_PERMS_TAG = VZFILE_TABLE_COLUMNS.COLLAB_PERMS.name();
	public static final String DB_ALIAS_NAME_TAG = VZFILE_TABLE_COLUMNS.ALIAS_NAME.name();
	public static final String DB_IS_VAULT_FILE_TAG = VZFILE_TABLE_COLUMNS.IS_VAULT_FILE.name();
	public static final String DB_OWNER_TAG = VZFILE_TABLE_COLUMNS.OWNER.name();
	public static final String DB_CAN_COLLABORATE_TAG = VZFILE_TABLE_COLUMNS.CAN_COLLABORATE.name();
	public static final String DB_VIEWER_LINK_TAG = VZFILE_TABLE_COLUMNS.VIEWER_LINK.name();
	public static final String DB_REPOSITORY_ACCESS_PERMS_TAG = VZFILE_TABLE_COLUMNS.REPOSITORY_ACCESS_PERMS.name();

	/**
	 * Path given to root entries by both getRootMetadata methods.
	 */
	public static final String DEFAULT_ROOT_DIR = "/";
	public static final String DEFAULT_TYP = "";
	/**
	 * Delete status assigned when a JSON entry has no st key or st is null.
	 */
	public static final int DEFAULT_ST = 0;
	/**
	 * Platform names that setPropertiesFromJSON compares against a parsed dev object's platform;
	 * the set is static, public and mutable, so any addition affects every later parse.
	 */
	public static HashSet<String> DISALLOWED_DEV = new HashSet<String>();

	static
	{
		DISALLOWED_DEV.add("Google Drive");
		DISALLOWED_DEV.add("Google Mail");
		DISALLOWED_DEV.add("Google Apps");
	}

	/**
	 * parseJson and parseJsonForMyData drop entries whose filename is null or empty.
	 */
	public String filename = null;
	/**
	 * Sole identity used by equals; when the JSON has no _id it is built as deviceId + path.
	 */
	public String fileId = null;
	public String deviceId = null;
	public String path = null;
	public String localPath = null;
	/**
	 * For parsed entries this is a device id prefixed to a folder path; the new-file and
	 * new-folder factories set it to the parent's file id instead.
	 */
	public String parentPath = null;
	public String vzType = null;

	/**
	 * Top-level keys of the listing and status responses read by parseJsonForMyData and
	 * parseStatusJson.
	 */
	public static enum RESPONSE
	{
		status, flds, files
	}

	public static enum ST_TYPE
	{
		NOT_DELETED, DELETED, PARTIALLY_DELETED;
	}

	/**
	 * Stored as 1 for HIDDEN and 0 for VISIBLE in both the database and the Parcel.
	 */
	public static enum FileVisibilityStatusType
	{
		VISIBLE, HIDDEN
	}

	/**
	 * Stored through ContentValues as a double but read back by fromCursor with Cursor.getLong.
	 */
	public double size;
	public long lastBackupTime;
	public long lastModifiedTime = 0;
	public boolean offline = false;
	public int deleteStatus = 0;

	public boolean dir = false;
	/**
	 * Only 1 counts as cacheable in isCacheable; any other value reads as not cacheable.
	 */
	public int cacheable;
	/**
	 * Only 1 counts as modifiable in isModifyable; any other value reads as not modifiable.
	 */
	public int modifyable;

	/**
	 * Changed only through setRoot; marks the top of a listing, such as the entries built by
	 * getRootMetadata.
	 */
	public boolean rootDir = false;

	public int numberVersions = 1;
	/**
	 * Holds an ordinal of SHARED_STATUS as an int in the database and Parcel, so reordering that
	 * enum's constants changes what saved values mean.
	 */
	public int shareStatus = SHARED_STATUS.NOT_SHARED.ordinal();

	/**
	 * Replaced wholesale by JSON, cursor and Parcel reads; the factory methods hand a parent's
	 * instance to new entries, so one DeviceInfo may be shared by several entries.
	 */
	public DeviceInfo deviceInfo = new DeviceInfo();

	public String owner;

	public long gen;
	public long lastSyncTime;
	public long lastDownloadedAt;
	public String cachedFilename;
	public String sharedBy;

	public String tempWorkspaceName;

	/**
	 * Text last built by getJSONString or passed to setPropertiesFromString.
	 */
	public String jsonString;
	/**
	 * Object last built by getJSONObject or parsed by setPropertiesFromString.
	 */
	public JSONObject json;

	/**
	 * The constructors start this as an empty VZLinkShareList; setPropertiesFromJSON replaces it
	 * when link_shares is a non-empty array.
	 */
	public ArrayList<LinkShare> linkShareList;

	public boolean myDataRoot = false;
	public boolean collaborated;
	public boolean linkShared;
	/**
	 * Workspace described by this entry's own collaboration_share object.
	 */
	public Workspace workspace;
	/**
	 * Workspace the entry sits in, chosen by resolveWorkspace for workspace listings or inherited
	 * from the parent by getMetadataForNewFile.
	 */
	public Workspace parentWorkspace;

	public boolean collaborationRoot = false;
	public boolean trashRoot = false;

	public String viewerLink = "";

	public String username;
	public FileVisibilityStatusType hiddenStatus;
	public SHARE_PRMS collaborationPerms;
	public String aliasName = "";

	/**
	 * 1 marks a vault file, as isVaultFile tests.
	 */
	public int vaultFileStatus;
	public String virtualPath;

	/**
	 * Maps a device display name to its sync path from the sync_paths array; stays null until a
	 * non-empty array is parsed or a Parcel is read.
	 */
	public HashMap<String, String> workspaceSyncPaths;

	/**
	 * Bitmask of Permissions values; setRepoAccessPerms keeps repoAccessPermsList in step with it,
	 * while assigning the field directly leaves the list unchanged.
	 */
	public int repoAccessPerms;
	public boolean canCollaborateFlag;
	public ArrayList<Permissions> repoAccessPermsList;

	/**
	 * Single-bit flags combined in repoAccessPerms; each value is a distinct power of two, so any
	 * subset has its own mask, for example PERM_DOWNLOAD with PERM_LIST is 0x5.
	 */
	public enum Permissions
	{
		PERM_DOWNLOAD(0x1), PERM_OVERWRITE(0x2), PERM_LIST(0x4), PERM_DELETE(0x8), PERM_RENAME(0x10), PERM_ADD(0x20), PERM_VIEW(0x40);

		private Permissions(int value)
		{
			this.value = value;
		}

		public final int value;

		public int getValue()
		{
			return value;
		}
	}

	/**
	 * Most of these values repeat the field initializers; the constructor also creates the
	 * permission list and the empty VZLinkShareList that setRepoAccessPerms and the Parcel reader
	 * write into.
	 */
	public VZFile()
	{
		deviceInfo = new DeviceInfo();

		offline = false;

		dir = false;
		rootDir = false;

		lastModifiedTime = 0;
		deleteStatus = 0;
		numberVersions = 1;

		shareStatus = SHARED_STATUS.NOT_SHARED.ordinal();

		myDataRoot = false;

		collaborationRoot = false;

		hiddenStatus = FileVisibilityStatusType.VISIBLE;

		trashRoot = false;

		// A new entry allows collaboration until JSON, a database row or a Parcel says otherwise.
		canCollaborateFlag = true;

		viewerLink = "";

		repoAccessPerms = 0;

		username = "";

		// A new entry starts with admin permission until parsed data or a copied parent code
		// overrides it.
		collaborationPerms = SHARE_PRMS.PERM_ADMIN;
		collaborated = false;
		linkShared = false;

		aliasName = "";

		repoAccessPermsList = new ArrayList<Permissions>();

		linkShareList = new VZLinkShareList();

	}

	/**
	 * Writes one row keyed by the DB_*_TAG column names. Some booleans are stored as the strings
	 * "true" and "false", others as 1 and 0, and fromCursor reads each column back in the same
	 * form, so changing a column's encoding on one side only breaks the round trip.
	 */
	@Override
	public ContentValues toContentValues()
	{
		ContentValues contentValues = new ContentValues();

		contentValues.put(DB_ID_TAG, getFile_id());
		contentValues.put(DB_LAST_BACKUP_TIME_TAG, getLast_backtup_time());
		contentValues.put(DB_LAST_MODIFIED_TIME_TAG, getLast_modified_time());
		contentValues.put(DB_GEN_NO_TAG, getGen());
		contentValues.put(DB_FILENAME_TAG, getFilename());
		contentValues.put(DB_DELETE_STATUS_TAG, getDelete_status());
		contentValues.put(DB_DEVICE_ID_TAG, getDevice_id());
		contentValues.put(DB_PATH_TAG, getPath());
		contentValues.put(DB_VZ_TYPE_TAG, getVz_type());
		contentValues.put(DB_PARENT_PATH_TAG, getParentPath());
		contentValues.put(DB_NUMBER_VERSIONS_TAG, getNumber_versions());
		contentValues.put(DB_LOCAL_PATH_TAG, getLocal_path());
		// Text flag; fromCursor treats any stored value other than "false" as true.
		contentValues.put(DB_IS_OFFLINE_TAG, isOffline() ? "true" : "false");
		contentValues.put(DB_IS_DIR_TAG, isDir() ? "true" : "false");
		contentValues.put(DB_DEVICE_MAC_TAG, getDeviceInfo().getMac());
		contentValues.put(DB_DEVICE_NAME_TAG, getDeviceInfo().getNm());
		contentValues.put(DB_DEVICE_TYPE_TAG, getDeviceInfo().getTyp());
		contentValues.put(DB_DEVICE_PLATFORM_TAG, getDeviceInfo().getPlat());
		contentValues.put(DB_IS_MY_DATA_ROOT_TAG, isMyDataRoot() ? "true" : "false");
		contentValues.put(DB_IS_COLLAB_ROOT_TAG, isCollaborationRoot() ? "true" : "false");
		contentValues.put(DB_IS_TRASH_ROOT_TAG, isTrashRoot() ? "true" : "false");
		contentValues.put(DB_SHARE_STATUS_TAG, getShareStatus());
		contentValues.put(DB_CACHED_FILENAME_TAG, getCached_filename());
		contentValues.put(DB_LAST_SYNC_TIMESTAMP_TAG, getLast_sync_time());
		contentValues.put(DB_LAST_DOWNLOADED_AT_TAG, getLast_downloaded_at());
		contentValues.put(DB_SIZE_TAG, getSize());
		contentValues.put(DB_IS_CACHEABLE_TAG, getIsCacheable());
		contentValues.put(DB_IS_MODIFYABLE_TAG, getIsModifyable());
		// Stored as 1 or 0 and read back as getInt(...) == 1.
		contentValues.put(DB_IS_COLLABORATED_TAG, isCollaborated() ? 1 : 0);
		contentValues.put(DB_IS_LINK_SHARED_TAG, isLinkShared() ? 1 : 0);
		contentValues.put(DB_USERNAME_TAG, getUsername());
		// Hidden entries store 1 and visible entries store 0.
		contentValues.put(DB_HIDDEN_STATUS_TAG, isFileHidden() ? 1 : 0);
		// Stores the permission's code; for these four constants it equals the ordinal.
		contentValues.put(DB_COLLABORATION_PERMS_TAG, getCollaborationPerms().getVal());
		contentValues.put(DB_ALIAS_NAME_TAG, getAliasName());
		contentValues.put(DB_IS_VAULT_FILE_TAG, getIsVaultFile());
		contentValues.put(DB_OWNER_TAG, getOwner());
		// Put as a Boolean; fromCursor reads this column with getInt and compares the result with
		// 1.
		contentValues.put(DB_CAN_COLLABORATE_TAG, canCollaborateFlag);
		contentValues.put(DB_VIEWER_LINK_TAG, viewerLink);
		contentValues.put(DB_REPOSITORY_ACCESS_PERMS_TAG, repoAccessPerms);

		return contentValues;
	}

	/**
	 * Builds the object through getJSONObject and caches its text in jsonString.
	 */
	@Override
	public String getJSONString() throws JSONException
	{
		jsonString = getJSONObject().toString();

		return jsonString;
	}

	/**
	 * The object holds only the _id and nm keys and replaces the cached json field on each call.
	 */
	@Override
	public JSONObject getJSONObject() throws JSONException
	{
		json = new JSONObject();

		json.put(ID_TAG, fileId);
		json.put(NM_TAG, filename);

		return json;
	}

	/**
	 * Sets the same defaults as the no-argument constructor, then reads the Parcel in exactly the
	 * order writeToParcel wrote it; a change on one side without the other shifts every later
	 * value.
	 */
	public VZFile(Parcel in)
	{
		deviceInfo = new DeviceInfo();

		offline = false;

		dir = false;
		rootDir = false;

		lastModifiedTime = 0;
		deleteStatus = 0;
		numberVersions = 1;

		shareStatus = SHARED_STATUS.NOT_SHARED.ordinal();
		myDataRoot = false;

		collaborationRoot = false;

		hiddenStatus = FileVisibilityStatusType.VISIBLE;

		collaborated = false;
		linkShared = false;

		collaborationPerms = SHARE_PRMS.PERM_ADMIN;
		trashRoot = false;

		aliasName = "";

		username = "";

		canCollaborateFlag = true;

		viewerLink = "";

		repoAccessPerms = 0;

		repoAccessPermsList = new ArrayList<Permissions>();

		linkShareList = new VZLinkShareList();

		filename = in.readString();
		username = in.readString();

		fileId = in.readString();
		deviceId = in.readString();

		path = in.readString();
		localPath = in.readString();
		parentPath = in.readString();
		vzType = in.readString();

		size = in.readDouble();

		lastBackupTime = in.readLong();
		lastModifiedTime = in.readLong();

		// Booleans travel as ints, and only 1 reads as true.
		offline = in.readInt() == 1 ? true : false;

		deleteStatus = in.readInt();

		dir = in.readInt() == 1 ? true : false;
		cacheable = in.readInt();
		modifyable = in.readInt();
		rootDir = in.readInt() == 1 ? true : false;
		numberVersions = in.readInt();
		shareStatus = in.readInt();

		// These setters write into the DeviceInfo created above, and the DeviceInfo read a few
		// steps later replaces that object.
		setDevName(in.readString());
		setDevType(in.readString());
		setDevPlat(in.readString());

		collaborated = in.readInt() == 1 ? true : false;
		linkShared = in.readInt() == 1 ? true : false;

		// Workspaces are nested Parcelables; a null written by writeParcelable comes back as null.
		setWorkspace((Workspace) in.readParcelable(Workspace.class.getClassLoader()));

		setParentWorkspace((Workspace) in.readParcelable(Workspace.class.getClassLoader()));

		// Fills the VZLinkShareList created above with LinkShare items built by their CREATOR.
		in.readTypedList(linkShareList, LinkShare.CREATOR);

		setDeviceInfo((DeviceInfo) in.readParcelable(DeviceInfo.class.getClassLoader()));

		// 1 means hidden; any other int means visible.
		hiddenStatus = in.readInt() == 1 ? FileVisibilityStatusType.HIDDEN : FileVisibilityStatusType.VISIBLE;

		// Unknown codes become PERM_VIEWER inside getPerms.
		collaborationPerms = SHARE_PRMS.getPerms(in.readInt());

		aliasName = in.readString();

		vaultFileStatus = in.readInt();

		owner = in.readString();

		myDataRoot = in.readInt() == 1 ? true : false;
		collaborationRoot = in.readInt() == 1 ? true : false;
		trashRoot = in.readInt() == 1 ? true : false;

		virtualPath = in.readString();

		// The field has no initializer, so a map is always created here for readMap to fill.
		if (workspaceSyncPaths == null)
			workspaceSyncPaths = new HashMap<String, String>();
		in.readMap(workspaceSyncPaths, HashMap.class.getClassLoader());

		canCollaborateFlag = in.readInt() == 1 ? true : false;

		viewerLink = in.readString();

		// Goes through the setter so that repoAccessPermsList is rebuilt from the mask.
		setRepoAccessPerms(in.readInt());

	}

	/**
	 * Keys used in workspace listings and in each entry's vpth and sync_paths data.
	 */
	public enum WorkspaceResponseJsonKeys
	{
		files, flds, dnm, pth, vpth, sync_paths
	}

	public static final String workspaceFilesKey = WorkspaceResponseJsonKeys.files.name();
	public static final String workspaceFoldersKey = WorkspaceResponseJsonKeys.flds.name();
	public static final String workspaceDisplayNameKey = WorkspaceResponseJsonKeys.dnm.name();
	public static final String workspacePathKey = WorkspaceResponseJsonKeys.pth.name();
	public static final String workspaceVirtualPathKey = WorkspaceResponseJsonKeys.vpth.name();
	public static final String workspaceSyncPathsKey = WorkspaceResponseJsonKeys.sync_paths.name();

	/**
	 * Chooses the workspace for a child listed under curFile. When curFile is not a root and the
	 * two device ids differ, a new Workspace is built whose share path is the child's parent
	 * folder for folders, or the child's own path for files. It copies id, participants and
	 * initiator from curFile's parent workspace, else from its own workspace. Otherwise curFile's
	 * parent workspace, else its own workspace, is returned as the same object, or null if it has
	 * neither.
	 */
	public static Workspace resolveWorkspace(VZFile curFile, VZFile nativeFile)
	{
		boolean isDelegatedWS = false;
		Workspace resolvedWS = null;
		if (!curFile.isRootDir() && !curFile.getDevice_id().equals(nativeFile.getDevice_id()))
		{
			isDelegatedWS = true;
			resolvedWS = new Workspace();

			if (nativeFile.isDir())
			{
				String sharedFolderPath = VZFileUtils.extractImmediateParentFromPathForFolder(nativeFile.getPath());

				resolvedWS.setSharePath(sharedFolderPath);
			} else
			{
				resolvedWS.setSharePath(nativeFile.getPath());
			}

		}

		// When curFile has neither workspace, the delegated Workspace keeps only its share path.
		if (isDelegatedWS)
		{
			if (curFile.getParentWorkspace() != null)
			{
				resolvedWS.setWorkspaceId(curFile.getParentWorkspace().getWorkspaceId());
				resolvedWS.setParticipants(curFile.getParentWorkspace().getParticipants());
				resolvedWS.setWorkspaceInitiator(curFile.getParentWorkspace().getWorkspaceInitiator());
			} else if (curFile.getWorkspace() != null)
			{
				resolvedWS.setWorkspaceId(curFile.getWorkspace().getWorkspaceId());
				resolvedWS.setParticipants(curFile.getWorkspace().getParticipants());
				resolvedWS.setWorkspaceInitiator(curFile.getWorkspace().getWorkspaceInitiator());
			}
		} else
		{
			if (curFile.getParentWorkspace() != null)
				resolvedWS = curFile.getParentWorkspace();
			else if (curFile.getWorkspace() != null)
				resolvedWS = curFile.getWorkspace();

		}

		return resolvedWS;
	}

	/**
	 * Returns null for an empty object and otherwise one entry filled by setPropertiesFromJSON;
	 * malformed text throws JSONException from the JSONObject constructor.
	 */
	public static VZFile parseCreateNewFolderJson(String json) throws JSONException
	{
		VZFile folderInfo = null;

		JSONObject jsonObj = new JSONObject(json);
		if (jsonObj != null && jsonObj.length() > 0)
		{
			folderInfo = new VZFile();

			folderInfo.setPropertiesFromJSON(jsonObj);
		}

		return folderInfo;
	}

	/**
	 * Accepts three shapes. A top-level object goes to parseJsonForMyData. A top-level array may
	 * hold nested arrays of entries, single entries, or a mix. Each entry becomes a VZFile, and
	 * entries without a filename are dropped; for example [[{a},{b}],{c}] yields three files when
	 * all three carry nm.
	 */
	public static ArrayList<VZFile> parseJson(String source) throws JSONException, NotSupportedDeviceException
	{
		JSONArray jsonArray;

		try
		{
			jsonArray = new JSONArray(source);
		} catch (JSONException je)
		{
			// If the text is neither an array nor an object, this constructor throws JSONException
			// to the caller.
			JSONObject jsonObj = new JSONObject(source);

			return parseJsonForMyData(jsonObj);
		}

		int len = jsonArray.length();

		ArrayList<VZFile> vzFiles = new ArrayList<VZFile>(len);

		for (int i = 0; i < len; i++)
		{
			try
			{
				// getJSONArray throws JSONException when element i is an object, which sends
				// control to the catch below.
				JSONArray nestedArray = jsonArray.getJSONArray(i);
				int nestedLen = nestedArray.length();

				for (int j = 0; j < nestedLen; j++)
				{
					JSONObject jsonObj = nestedArray.getJSONObject(j);

					VZFile vzFile = new VZFile();
					vzFile.setPropertiesFromJSON(jsonObj);

					// Entries with a null or empty name are skipped rather than kept as blank
					// rows.
					if (vzFile.getFilename() != null && !vzFile.getFilename().equals(""))
					{
						vzFiles.add(vzFile);
					}
				}

			} catch (JSONException je)
			{
				// The entry is a single object, not a nested array
				JSONObject jsonObj = jsonArray.getJSONObject(i);

				VZFile vzFile = new VZFile();
				vzFile.setPropertiesFromJSON(jsonObj);

				if (vzFile.getFilename() != null && !vzFile.getFilename().equals(""))
				{
					vzFiles.add(vzFile);
				}
			}

		}

		return vzFiles;
	}

	/**
	 * Reads folders from flds first and then files from files, so folders always come before files
	 * in the result. A JSONException inside one array is printed and ends that array only: entries
	 * already parsed stay, and the other array is still read. A missing key contributes nothing.
	 */
	public static ArrayList<VZFile> parseJsonForMyData(JSONObject jsonObj) throws NotSupportedDeviceException
	{
		ArrayList<VZFile> vzFiles = new ArrayList<VZFile>();

		if (jsonObj.has(RESPONSE.flds.name()))
		{
			try
			{
				JSONArray folders = jsonObj.getJSONArray(RESPONSE.flds.name());

				for (int i = 0; i < folders.length(); i++)
				{
					JSONObject folderJson = folders.getJSONObject(i);

					VZFile vzFile = new VZFile();
					vzFile.setPropertiesFromJSON(folderJson);

					if (vzFile.getFilename() != null && !vzFile.getFilename().equals(""))
					{
						vzFiles.add(vzFile);
					}
				}
			} catch (JSONException je)
			{
				je.printStackTrace();
			}
		}

		if (jsonObj.has(RESPONSE.files.name()))
		{
			try
			{
				JSONArray files = jsonObj.getJSONArray(RESPONSE.files.name());

				for (int i = 0; i < files.length(); i++)
				{
					JSONObject fileJson = files.getJSONObject(i);

					VZFile vzFile = new VZFile();
					vzFile.setPropertiesFromJSON(fileJson);

					if (vzFile.getFilename() != null && !vzFile.getFilename().equals(""))
					{
						vzFiles.add(vzFile);
					}
				}
			} catch (JSONException je)
			{
				je.printStackTrace();
			}

		}

		return vzFiles;
	}

	/**
	 * Parses a workspace listing for the folder curFile. Unlike parseJsonForMyData, it keeps
	 * entries without a name. It marks every child as a collaboration root when curFile is a root,
	 * attaches the workspace chosen by resolveWorkspace, and links curFile as the logical parent.
	 * Folders come before files, and any JSONException stops parsing and returns the entries
	 * gathered so far.
	 */
	public static ArrayList<VZFile> parseJsonForWorkspaceV2(VZFile curFile, String source)
	{
		ArrayList<VZFile> vzFiles = new ArrayList<VZFile>();

		try
		{
			JSONObject jsonObj = new JSONObject(source);

			if (jsonObj.has(workspaceFoldersKey))
			{
				JSONArray folders = jsonObj.getJSONArray(workspaceFoldersKey);

				for (int i = 0; i < folders.length(); i++)
				{
					VZFile vzFile = new VZFile();
					vzFile.setPropertiesFromJSON(folders.getJSONObject(i));

					if (curFile != null && curFile.isRootDir())
						vzFile.setCollaborationRoot(true);

					// resolveWorkspace reads the child's device id, path and dir flag, so it must
					// run after setPropertiesFromJSON.
					vzFile.setParentWorkspace(resolveWorkspace(curFile, vzFile));

					vzFile.setLogicalParent(curFile);

					vzFiles.add(vzFile);
				}
			}

			if (jsonObj.has(workspaceFilesKey))
			{
				JSONArray files = jsonObj.getJSONArray(workspaceFilesKey);

				for (int i = 0; i < files.length(); i++)
				{
					VZFile vzFile = new VZFile();
					vzFile.setPropertiesFromJSON(files.getJSONObject(i));

					if (curFile != null && curFile.isRootDir())
						vzFile.setCollaborationRoot(true);

					vzFile.setParentWorkspace(resolveWorkspace(curFile, vzFile));

					vzFile.setLogicalParent(curFile);

					vzFiles.add(vzFile);
				}
			}
		} catch (JSONException e)
		{
			e.printStackTrace();
		}

		return vzFiles;
	}

	/**
	 * Returns the status as an int. A missing key, or a value that Integer.parseInt rejects,
	 * leaves 0, while a malformed document throws JSONException.
	 */
	public static int parseStatusJson(String statusJson) throws JSONException
	{
		int status = 0;
		JSONObject jsonObj = new JSONObject(statusJson);

		if (jsonObj.has(RESPONSE.status.name()))
		{
			try
			{
				status = Integer.parseInt(jsonObj.getString(RESPONSE.status.name()));
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		return status;
	}

	/**
	 * Keeps the source text and the parsed object in jsonString and json before filling the
	 * fields.
	 */
	@Override
	public void setPropertiesFromString(String source) throws JSONException
	{
		jsonString = source;

		json = new JSONObject(source);

		setPropertiesFromJSON(json);
	}

	/**
	 * Copies each key that is present and non-null into its field and leaves the others as they
	 * are. The exceptions are st, alias and parent path, which are always set, and fileId and dir,
	 * which are set when _id is missing. Order matters: name and path are read before the
	 * dollar-sign check and the parent-path step. dev is read before _id because the id overrides
	 * the device id, and fileId is set before collaboration_share because the new Workspace takes
	 * it.
	 */
	@Override
	public void setPropertiesFromJSON(JSONObject json) throws JSONException
	{
		if (json.has(NVER_TAG) && !json.isNull(NVER_TAG))
		{
			setNumber_versions(json.getInt(NVER_TAG));
		}

		if (json.has(BTM_TAG) && !json.isNull(BTM_TAG))
		{
			setLast_backup_time(json.getInt(BTM_TAG));
		}

		if (json.has(GEN_TAG) && !json.isNull(GEN_TAG))
		{
			setGen(json.getInt(GEN_TAG));
		}

		if (json.has(TM_TAG) && !json.isNull(TM_TAG))
		{
			setLast_modified_time(json.getInt(TM_TAG));
		}

		if (json.has(ST_TAG) && !json.isNull(ST_TAG))
		{
			setDelete_status(json.getInt(ST_TAG));
		} else
		{
			// Entries without st get DEFAULT_ST, so the status never keeps an earlier value.
			setDelete_status(DEFAULT_ST);
		}

		if (json.has(NM_TAG) && !json.isNull(NM_TAG))
		{
			filename = json.getString(NM_TAG);
		}

		if (json.has(PTH_TAG) && !json.isNull(PTH_TAG))
		{
			path = json.getString(PTH_TAG);
		}

		if (json.has(SZ_TAG) && !json.isNull(SZ_TAG))
		{
			setSize(json.getDouble(SZ_TAG));
		}

		// When the name equals the path and starts and ends with a dollar sign, a backslash is
		// appended to the path; name and path "$X$" give path "$X$\".
		if (filename != null && filename.equals(path))
		{
			if (filename.startsWith("$") && filename.endsWith("$"))
				path = MiscHelpers.appendTwo(new StringBuilder(), path, "\\");
		}

		if (json.has(OWNER_TAG) && !json.isNull(OWNER_TAG))
		{
			setOwner(json.getString(OWNER_TAG));
		}

		// dev may be an object with _id and device details, or a plain string.
		if (json.has(DEV_TAG) && !json.isNull(DEV_TAG))
		{
			try
			{
				JSONObject devInfoObj = json.getJSONObject(DEV_TAG);

				// getString throws when the object has no _id, which also leads into the catch
				// below.
				deviceId = devInfoObj.getString(ID_TAG);

				deviceInfo = new DeviceInfo();

				deviceInfo.setPropertiesFromJSON(devInfoObj);

				if (DISALLOWED_DEV.contains(deviceInfo.getPlat()))
				{
					throw new NotSupportedDeviceException();
				}

			} catch (Exception e)
			{
				// The device is given as a plain id string
				deviceId = json.getString(DEV_TAG);

				// In this fallback the dev value serves as both device id and device name.
				deviceInfo = new DeviceInfo();
				deviceInfo.setId(deviceId);
				deviceInfo.setNm(deviceId);
			}

		}

		// A present _id wins: the device id taken from dev is replaced by the one
		// VZUtilities.retrieveDevIdFromFileId recovers from the file id.
		if (json.has(ID_TAG) && !json.isNull(ID_TAG))
		{
			fileId = json.getString(ID_TAG);

			deviceId = VZUtilities.retrieveDevIdFromFileId(fileId);
		} else
		{
			// Without _id the entry is treated as a folder and its id is built; device "D1" and
			// path "/docs/" give "D1/docs/", and a null deviceId makes the id start with "null".
			fileId = deviceId + path;

			dir = true;
		}

		// Folders, and files whose path already ends with their name, take the parent of path;
		// other files treat path as their containing folder, so file "a.txt" at "/docs/" on device
		// "D1" gets parent path "D1/docs/".
		if (dir || (!dir && filename != null && path.endsWith(filename)))
		{
			setParentPath(deviceId + VZFileUtils.extractImmediateParentFromPathForFolder(path));
		} else
		{
			setParentPath(deviceId + path);
		}

		if (json.has(COLLABORATION_SHARE_TAG) && !json.isNull(COLLABORATION_SHARE_TAG))
		{
			try
			{
				JSONObject wsObject = json.getJSONObject(COLLABORATION_SHARE_TAG);

				if (wsObject != null && wsObject.length() > 0)
				{

					Workspace ws = new Workspace();
					// The file id is set before parsing so the workspace is tied to this entry.
					ws.setWorkspaceFileId(fileId);
					ws.setPropertiesFromJSON(wsObject);
					setWorkspace(ws);

					// A workspace without an id is still stored but does not mark the entry as
					// collaborated.
					if (!VZStringUtils.isNullOrEmpty(ws.getWorkspaceId()))
						setIsCollaborated(true);
				}
			} catch (Exception e)
			{
				// Failures here are printed, and the entry keeps whatever workspace state it
				// already had.
				e.printStackTrace();
			}
		}

		if (json.has(workspaceVirtualPathKey) && !json.isNull(workspaceVirtualPathKey))
			virtualPath = json.getString(workspaceVirtualPathKey);

		// Each element is an object with optional dnm and pth; a missing one gives a null key or
		// value, and a repeated dnm keeps the last path.
		if (json.has(workspaceSyncPathsKey) && !json.isNull(workspaceSyncPathsKey))
		{
			JSONArray wsSyncPaths = json.getJSONArray(workspaceSyncPathsKey);
			if (wsSyncPaths != null && wsSyncPaths.length() > 0)
			{
				int wsSyncPathsLength = wsSyncPaths.length();

				if (wsSyncPathsLength > 0)
				{
					// A new map replaces any earlier one only for a non-empty array, so an empty
					// array leaves the previous map in place.
					workspaceSyncPaths = new HashMap<String, String>();
				}

				for (int i = 0; i < wsSyncPathsLength; i++)
				{
					JSONObject wsSyncPathObject = wsSyncPaths.getJSONObject(i);
					String devName = null, syncPath = null;

					if (wsSyncPathObject.has(workspaceDisplayNameKey) && !wsSyncPathObject.isNull(workspaceDisplayNameKey))
						devName = wsSyncPathObject.getString(workspaceDisplayNameKey);

					if (wsSyncPathObject.has(workspacePathKey) && !wsSyncPathObject.isNull(workspacePathKey))
						syncPath = wsSyncPathObject.getString(workspacePathKey);

					workspaceSyncPaths.put(devName, syncPath);
				}
			}
		}

		if (json.has(LINK_SHARES_TAG) && !json.isNull(LINK_SHARES_TAG))
		{
			try
			{
				JSONArray linkObject = json.getJSONArray(LINK_SHARES_TAG);

				if (linkObject != null && linkObject.length() > 0)
				{

					ArrayList<LinkShare> linkShares;

					// The array's text is reparsed into links shared by this user.
					linkShares = LinkShare.parseLinkShareJson(linkObject.toString(), LinkShare.LinkSharedType.SHARED_BY_ME);

					setLinkShareList(linkShares);

					// The list is replaced even when parsing yields nothing, but linkShared turns
					// true only for a non-empty result and is never cleared here.
					if (linkShares != null && !linkShares.isEmpty())
					{
						setIsLinkShared(true);
					}

				}

			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		if (json.has(TYP_TAG) && !json.isNull(TYP_TAG))
		{
			setVz_Type(json.getString(TYP_TAG));
		}

		if (json.has(CACHEABLE_TAG) && !json.isNull(CACHEABLE_TAG))
		{
			setCacheable(json.getInt(CACHEABLE_TAG));
		}

		if (json.has(MODIFYABLE_TAG) && !json.isNull(MODIFYABLE_TAG))
		{
			setModifyable(json.getInt(MODIFYABLE_TAG));
		}

		if (json.has(USR_TAG) && !json.isNull(USR_TAG))
		{
			setUsername(json.getString(USR_TAG));
		}

		if (json.has(HIDDEN_TAG) && !json.isNull(HIDDEN_TAG))
		{
			// Only 1 means hidden; 0 or any other number means visible.
			setHiddenStatus(json.getInt(HIDDEN_TAG) == 1 ? FileVisibilityStatusType.HIDDEN : FileVisibilityStatusType.VISIBLE);
		}

		if (json.has(COLLAB_PERMS_TAG) && !json.isNull(COLLAB_PERMS_TAG))
		{
			// Codes outside 0 to 3 become PERM_VIEWER.
			setCollaborationPerms(json.getInt(COLLAB_PERMS_TAG));

		}

		if (json.has(ALIAS_NAME_TAG) && !json.isNull(ALIAS_NAME_TAG))
		{
			String aliasName = json.getString(ALIAS_NAME_TAG);

			// An empty or missing alias falls back to the filename read above, so aliasName ends
			// null only when filename is null.
			setAliasName(VZStringUtils.isNullOrEmpty(aliasName) ? getFilename() : aliasName);
		} else
		{
			setAliasName(getFilename());
		}

		if (json.has(IS_VAULT_FILE_TAG) && !json.isNull(IS_VAULT_FILE_TAG))
		{
			int isVaultFile = json.getInt(IS_VAULT_FILE_TAG);
			setIsVaultFile(isVaultFile);

		}

		// With the key absent, the current value (true by default) stays; 1 means true and any
		// other integer false.
		if (json.has(CAN_COLLABORATE_TAG))
		{
			canCollaborateFlag = json.getInt(CAN_COLLABORATE_TAG) == 1 ? true : false;
		}

		// Absent keys leave the current values, which default to an empty viewer link and a
		// permission mask of 0.
		if (json.has(VIEWER_LINK_TAG))
			viewerLink = json.getString(VIEWER_LINK_TAG);

		if (json.has(REPOSITORY_ACCESS_PERMISSION_TAG))
			setRepoAccessPerms(json.getInt(REPOSITORY_ACCESS_PERMISSION_TAG));
	}

	/**
	 * Reads a row written by toContentValues; every column named here must be in the cursor's
	 * projection, and the cursor must already sit on a row. The parent path is taken as stored,
	 * not recomputed.
	 */
	@Override
	public void fromCursor(Cursor cursor)
	{

		setFile_id(cursor.getString(cursor.getColumnIndex(DB_ID_TAG)));
		setLast_backup_time(cursor.getLong(cursor.getColumnIndex(DB_LAST_BACKUP_TIME_TAG)));
		setLast_modified_time(cursor.getLong(cursor.getColumnIndex(DB_LAST_MODIFIED_TIME_TAG)));
		setGen(cursor.getLong(cursor.getColumnIndex(DB_GEN_NO_TAG)));
		setFilename(cursor.getString(cursor.getColumnIndex(DB_FILENAME_TAG)));
		setDelete_status(cursor.getInt(cursor.getColumnIndex(DB_DELETE_STATUS_TAG)));
		setDevice_id(cursor.getString(cursor.getColumnIndex(DB_DEVICE_ID_TAG)));
		setPath(cursor.getString(cursor.getColumnIndex(DB_PATH_TAG)));
		setVz_Type(cursor.getString(cursor.getColumnIndex(DB_VZ_TYPE_TAG)));

		setParentPath(cursor.getString(cursor.getColumnIndex(DB_PARENT_PATH_TAG)));

		setNumber_versions(cursor.getInt(cursor.getColumnIndex(DB_NUMBER_VERSIONS_TAG)));

		setLocal_path(cursor.getString(cursor.getColumnIndex(DB_LOCAL_PATH_TAG)));

		// Text flags: any stored value other than "false" reads as true.
		setOffline(cursor.getString(cursor.getColumnIndex(DB_IS_OFFLINE_TAG)).equals("false") ? false : true);

		setDir(cursor.getString(cursor.getColumnIndex(DB_IS_DIR_TAG)).equals("false") ? false : true);

		setShareStatus(cursor.getInt(cursor.getColumnIndex(DB_SHARE_STATUS_TAG)));

		setMyDataRoot(cursor.getString(cursor.getColumnIndex(DB_IS_MY_DATA_ROOT_TAG)).equals("false") ? false : true);
		setCollaborationRoot(cursor.getString(cursor.getColumnIndex(DB_IS_COLLAB_ROOT_TAG)).equals("false") ? false : true);
		setTrashRoot(cursor.getString(cursor.getColumnIndex(DB_IS_TRASH_ROOT_TAG)).equals("false") ? false : true);

		// The device id column fills both deviceId and the DeviceInfo id.
		DeviceInfo di = new DeviceInfo();

		di.setId(cursor.getString(cursor.getColumnIndex(DB_DEVICE_ID_TAG)));
		di.setMac(cursor.getString(cursor.getColumnIndex(DB_DEVICE_MAC_TAG)));
		di.setNm(cursor.getString(cursor.getColumnIndex(DB_DEVICE_NAME_TAG)));

		di.setPlat(cursor.getString(cursor.getColumnIndex(DB_DEVICE_PLATFORM_TAG)));

		di.setTyp(cursor.getString(cursor.getColumnIndex(DB_DEVICE_TYPE_TAG)));

		setDeviceInfo(di);

		setCached_filename(cursor.getString(cursor.getColumnIndex(DB_CACHED_FILENAME_TAG)));
		setLast_sync_time(cursor.getLong(cursor.getColumnIndex(DB_LAST_SYNC_TIMESTAMP_TAG)));
		setLast_downloaded_at(cursor.getLong(cursor.getColumnIndex(DB_LAST_DOWNLOADED_AT_TAG)));
		setSize(cursor.getLong(cursor.getColumnIndex(DB_SIZE_TAG)));
		setCacheable(cursor.getInt(cursor.getColumnIndex(DB_IS_CACHEABLE_TAG)));
		setModifyable(cursor.getInt(cursor.getColumnIndex(DB_IS_MODIFYABLE_TAG)));
		setIsCollaborated(cursor.getInt(cursor.getColumnIndex(DB_IS_COLLABORATED_TAG)) == 1 ? true : false);
		setIsLinkShared(cursor.getInt(cursor.getColumnIndex(DB_IS_LINK_SHARED_TAG)) == 1 ? true : false);
		setUsername(cursor.getString(cursor.getColumnIndex(DB_USERNAME_TAG)));

		setHiddenStatus(cursor.getInt(cursor.getColumnIndex(DB_HIDDEN_STATUS_TAG)) == 1 ? FileVisibilityStatusType.HIDDEN : FileVisibilityStatusType.VISIBLE);

		// Stored codes outside 0 to 3 become PERM_VIEWER.
		setCollaborationPerms(cursor.getInt(cursor.getColumnIndex(DB_COLLABORATION_PERMS_TAG)));

		setAliasName(cursor.getString(cursor.getColumnIndex(DB_ALIAS_NAME_TAG)));

		setIsVaultFile(cursor.getInt(cursor.getColumnIndex(DB_IS_VAULT_FILE_TAG)));
		setOwner(cursor.getString(cursor.getColumnIndex(DB_OWNER_TAG)));

		canCollaborateFlag = cursor.getInt(cursor.getColumnIndex(DB_CAN_COLLABORATE_TAG)) == 1 ? true : false;

		viewerLink = cursor.getString(cursor.getColumnIndex(DB_VIEWER_LINK_TAG));

		setRepoAccessPerms(cursor.getInt(cursor.getColumnIndex(DB_REPOSITORY_ACCESS_PERMS_TAG)));

	}

	public String getLocal_path()
	{
		return localPath;
	}

	public void setLocal_path(String localPath)
	{
		this.localPath = localPath;
	}

	public boolean isDir()
	{
		return dir;
	}

	public void setDir(boolean isDir)
	{
		this.dir = isDir;
	}

	public int getNumber_versions()
	{
		return numberVersions;
	}

	public void setNumber_versions(int numberVersions)
	{
		this.numberVersions = numberVersions;
	}

	public String getViewerLink()
	{
		return viewerLink;
	}

	public boolean isRootDir()
	{
		return rootDir;
	}

	public long getLast_modified_time()
	{
		return lastModifiedTime;
	}

	public void setLast_modified_time(long lastModifiedTime)
	{
		this.lastModifiedTime = lastModifiedTime;
	}

	public String getPath()
	{
		return path;
	}

	public void setPath(String path)
	{
		this.path = path;
	}

	public String getFilename()
	{
		return filename;
	}

	public void setFilename(String filename)
	{
		this.filename = filename;
	}

	public long getLast_backtup_time()
	{
		return lastBackupTime;
	}

	public void setLast_backup_time(long lastBackupTime)
	{
		this.lastBackupTime = lastBackupTime;
	}

	public int getDelete_status()
	{
		return deleteStatus;
	}

	public void setDelete_status(int deleteStatus)
	{
		this.deleteStatus = deleteStatus;
	}

	public String getFile_id()
	{
		return fileId;
	}

	public void setFile_id(String fileId)
	{
		this.fileId = fileId;
	}

	public boolean isOffline()
	{
		return offline;
	}

	public void setOffline(boolean offline)
	{
		this.offline = offline;
	}

	public void setGen(long gen)
	{
		this.gen = gen;
	}

	public long getGen()
	{
		return gen;
	}

	public int getShareStatus()
	{
		return shareStatus;
	}

	public void setShareStatus(int shareStatus)
	{
		this.shareStatus = shareStatus;
	}

	public String getDevice_id()
	{
		return deviceId;
	}

	public void setDevice_id(String deviceId)
	{
		this.deviceId = deviceId;
	}

	/**
	 * @return the vzType
	 */
	public String getVz_type()
	{
		return vzType;
	}

	/**
	 * @param vzType
	 *            the vzType to set
	 */
	public void setVz_Type(String vzType)
	{
		this.vzType = vzType;
	}

	public int getIsCacheable()
	{
		return cacheable;
	}

	/**
	 * Only 1 counts; getIsCacheable returns the raw int that the database stores.
	 */
	public boolean isCacheable()
	{
		return cacheable == 1;
	}

	public void setCacheable(int cacheable)
	{
		this.cacheable = cacheable;
	}

	public int getIsModifyable()
	{
		return modifyable;
	}

	/**
	 * Only 1 counts; getIsModifyable returns the raw int that the database stores.
	 */
	public boolean isModifyable()
	{
		return modifyable == 1;
	}

	public void setModifyable(int modifyable)
	{
		this.modifyable = modifyable;
	}

	public double getSize()
	{
		return size;
	}

	public void setSize(double size)
	{
		this.size = size;
	}

	public String getCached_filename()
	{
		return cachedFilename;
	}

	public void setCached_filename(String cached_filename)
	{
		this.cachedFilename = cached_filename;
	}

	public long getLast_sync_time()
	{
		return lastSyncTime;
	}

	public void setLast_sync_time(long lastSyncTime)
	{
		this.lastSyncTime = lastSyncTime;
	}

	public long getLast_downloaded_at()
	{
		return lastDownloadedAt;
	}

	public void setLast_downloaded_at(long lastDownloadedAt)
	{
		this.lastDownloadedAt = lastDownloadedAt;
	}

	public boolean isCollaborated()
	{
		return collaborated;
	}

	public void setIsCollaborated(boolean collaborated)
	{
		this.collaborated = collaborated;
	}

	public String getParentPath()
	{
		return parentPath;
	}

	public void setParentPath(String parentPath)
	{
		this.parentPath = parentPath;
	}

	public boolean isMyDataRoot()
	{
		return myDataRoot;
	}

	public void setMyDataRoot(boolean myDataRoot)
	{
		this.myDataRoot = myDataRoot;
	}

	public ArrayList<LinkShare> getLinkShareList()
	{
		return linkShareList;
	}

	public void setLinkShareList(ArrayList<LinkShare> linkShareList)
	{
		this.linkShareList = linkShareList;
	}

	public boolean isLinkShared()
	{
		return linkShared;
	}

	public void setIsLinkShared(boolean linkShared)
	{
		this.linkShared = linkShared;
	}

	public Workspace getWorkspace()
	{
		return workspace;
	}

	public void setWorkspace(Workspace workspace)
	{
		this.workspace = workspace;
	}

	public String getUsername()
	{
		return username;
	}

	public void setUsername(String username)
	{
		this.username = username;
	}

	public String getShared_by()
	{
		return sharedBy;
	}

	public void setShared_by(String sharedBy)
	{
		this.sharedBy = sharedBy;
	}

	public boolean isCollaborationRoot()
	{
		return collaborationRoot;
	}

	public Workspace getParentWorkspace()
	{
		return parentWorkspace;
	}

	public void setParentWorkspace(Workspace parentWorkspace)
	{
		this.parentWorkspace = parentWorkspace;
	}

	public void setCollaborationRoot(boolean collaborationRoot)
	{
		this.collaborationRoot = collaborationRoot;
	}

	public boolean isTrashRoot()
	{
		return trashRoot;
	}

	public void setTrashRoot(boolean trashRoot)
	{
		this.trashRoot = trashRoot;
	}

	public FileVisibilityStatusType getHiddenStatus()
	{
		return hiddenStatus;
	}

	public boolean isFileHidden()
	{
		return hiddenStatus == FileVisibilityStatusType.HIDDEN;
	}

	public void setHiddenStatus(FileVisibilityStatusType hiddenStatus)
	{
		this.hiddenStatus = hiddenStatus;
	}

	/**
	 * Falls back to DESKTOP when there is no DeviceInfo; otherwise the two-argument getDevType
	 * resolves the device's type and platform strings.
	 */
	public DeviceInfo.DEVICE_TYPE getDevType()
	{
		return deviceInfo != null ? getDevType(deviceInfo.getTyp(), deviceInfo.getPlat()) : DeviceInfo.DEVICE_TYPE.DESKTOP;
	}

	/**
	 * Gives "Unknown" for a null or empty device name; deviceInfo itself must not be null.
	 */
	public String getDevName()
	{
		return deviceInfo.getNm() != null && !deviceInfo.getNm().equalsIgnoreCase("") ? deviceInfo.getNm() : "Unknown";
	}

	/**
	 * Writes into the current DeviceInfo, which may be shared with entries made by the factory
	 * methods.
	 */
	public void setDevName(String devName)
	{
		deviceInfo.setNm(devName);
	}

	public void setDevPlat(String devPlat)
	{
		deviceInfo.setPlat(devPlat);
	}

	public void setDevType(String devType)
	{
		deviceInfo.setTyp(devType);
	}

	public DeviceInfo getDeviceInfo()
	{
		return deviceInfo;
	}

	public void setDeviceInfo(DeviceInfo deviceInfo)
	{
		this.deviceInfo = deviceInfo;
	}

	public SHARE_PRMS getCollaborationPerms()
	{
		return collaborationPerms;
	}

	/**
	 * Takes an integer code and converts it through SHARE_PRMS.getPerms.
	 */
	public void setCollaborationPerms(int perms)
	{
		this.collaborationPerms = SHARE_PRMS.getPerms(perms);
	}

	public void setRoot(boolean root)
	{
		this.rootDir = root;
	}

	public String getAliasName()
	{
		return aliasName;
	}

	public void setAliasName(String aliasName)
	{
		this.aliasName = aliasName;
	}

	public int getIsVaultFile()
	{
		return vaultFileStatus;
	}

	public void setIsVaultFile(int vaultFileStatus)
	{
		this.vaultFileStatus = vaultFileStatus;
	}

	/**
	 * Only 1 marks a vault file; getIsVaultFile returns the raw value.
	 */
	public boolean isVaultFile()
	{
		return vaultFileStatus == 1;
	}

	public void setTempWorkspaceName(String tempWorkspaceName)
	{
		this.tempWorkspaceName = tempWorkspaceName;
	}

	public String getTempWorkspaceName()
	{
		return tempWorkspaceName;
	}

	public String getOwner()
	{
		return owner;
	}

	public void setOwner(String owner)
	{
		this.owner = owner;
	}

	/**
	 * Only folders can be opened; files count as non-browsable.
	 */
	@Override
	public boolean isNonBrowsableItem()
	{
		return !isDir();
	}

	/**
	 * Builds the displayed path ending in the alias, or in the name when there is no alias. A file
	 * whose path does not end with that leaf gets it appended via MiscHelpers.concat. A folder's
	 * path is reduced to its parent and then given the leaf. A file whose path already ends with
	 * the leaf is returned unchanged.
	 */
	public String getCompletePathWithAliasName()
	{
		String extractedPath = path;
		String leafNode = VZStringUtils.isNullOrEmpty(aliasName) ? filename : aliasName;

		if (!isDir() && !path.endsWith(leafNode))
		{
			extractedPath = MiscHelpers.concat(extractedPath, leafNode);
		} else if (isDir())
		{
			extractedPath = VZFileUtils.extractImmediateParentFromPathForFolder(extractedPath) + leafNode;
		}

		return extractedPath;
	}

	/**
	 * Appends the real filename only for files whose path lacks it; path "/docs/" with name
	 * "a.txt" gives "/docs/a.txt", while folders return the path unchanged.
	 */
	public String getCompletePathWithFileName()
	{
		String extractedPath = path;

		if (!isDir() && !path.endsWith(filename))
		{
			extractedPath = MiscHelpers.newBuilder(extractedPath).append(filename).toString();
		}

		return extractedPath;
	}

	/**
	 * On the workspaces tab, a root or collaboration root shows its workspace name when it has
	 * one. Otherwise a root shows "/" and any other entry shows its alias, or its filename when
	 * the alias is empty.
	 */
	@Override
	public String getBreadcrumbName(int ownerTabId)
	{
		String breadcrumName = "";

		if (ownerTabId == R.id.tab_workspaces && (isRootDir() || isCollaborationRoot()))
		{
			Workspace ws = getWorkspace();

			if (ws != null && !VZStringUtils.isNullOrEmpty(ws.getWorkspaceName()))
			{
				breadcrumName = ws.getWorkspaceName();
			}
		}

		if (VZStringUtils.isNullOrEmpty(breadcrumName))
		{

			if (isRootDir())
			{
				breadcrumName = "/";
			} else
			{
				breadcrumName = !VZStringUtils.isNullOrEmpty(aliasName) ? aliasName : filename;
			}
		}

		return breadcrumName;
	}

	public boolean canCollaborate()
	{
		return canCollaborateFlag;
	}

	/**
	 * Stores the mask and rebuilds the list with every Permissions flag whose bit is set; 0x45
	 * yields PERM_DOWNLOAD (0x1), PERM_LIST (0x4) and PERM_VIEW (0x40), and 0 yields an empty
	 * list.
	 */
	public void setRepoAccessPerms(int repoAccessPerms)
	{
		this.repoAccessPerms = repoAccessPerms;

		repoAccessPermsList.clear();

		for (Permissions permissions : Arrays.asList(Permissions.values()))
		{
			if ((permissions.getValue() & repoAccessPerms) == permissions.getValue())
			{
				repoAccessPermsList.add(permissions);
			}
		}
	}

	/**
	 * True only when owner is non-empty and matches the signed-in user's id ignoring case; it
	 * needs the app context's client and user to be available.
	 */
	public boolean amIFileOwner()
	{
		return !VZStringUtils.isNullOrEmpty(owner) && owner.equalsIgnoreCase(VZAppContext.getInstance().getClient().getUser().getUserId());
	}

	public ArrayList<Permissions> getRepoAccessPermissionsList()
	{
		return repoAccessPermsList;
	}

	public String getVirtualPath()
	{
		return virtualPath;
	}

	public HashMap<String, String> getWorkspaceSyncPaths()
	{
		return workspaceSyncPaths;
	}

	/**
	 * Builds a root folder entry with path "/"; deviceId is still null when the id is formed, so
	 * Java string concatenation makes the file id "null/".
	 */
	public static VZFile getRootMetadata()
	{
		VZFile vzFile = new VZFile();

		vzFile.setPath(DEFAULT_ROOT_DIR);
		vzFile.setRoot(true);
		vzFile.setFile_id(vzFile.getDevice_id() + vzFile.getPath());
		vzFile.setDir(true);

		return vzFile;
	}

	/**
	 * Two entries are equal only when both have non-empty file ids and the ids match; an entry
	 * with a null or empty id is unequal to everything, itself included.
	 */
	@Override
	public boolean equals(Object o)
	{
		if (o instanceof VZFile)
		{
			String fId = ((VZFile) o).getFile_id();

			if (!VZStringUtils.isNullOrEmpty(getFile_id()) && !VZStringUtils.isNullOrEmpty(fId))
			{
				return this.getFile_id().equals(((VZFile) o).getFile_id());
			}
		}

		return false;

	}

	@Override
	public int hashCode()
	{
		return super.hashCode();
	}

	@Override
	public VZUtilities.FileType getFileType()
	{
		return VZUtilities.FileType.VZFILE;
	}

	/**
	 * Builds the same root entry and sets one of the three root kinds to match the tab id, or none
	 * for any other tab.
	 */
	public static VZFile getRootMetadata(int ownerTabId)
	{
		VZFile vzFile = new VZFile();

		vzFile.setPath(DEFAULT_ROOT_DIR);
		vzFile.setRoot(true);
		vzFile.setFile_id(vzFile.getDevice_id() + vzFile.getPath());
		vzFile.setDir(true);

		vzFile.setMyDataRoot(ownerTabId == R.id.tab_my_vault);

		vzFile.setCollaborationRoot(ownerTabId == R.id.tab_workspaces);

		vzFile.setTrashRoot(ownerTabId == R.id.tab_trash);

		return vzFile;
	}

	/**
	 * Prepares the entry for a file created under parentFile. Its parent path is the parent's file
	 * id, its name and alias are nm, and it inherits the permission code and workspace, preferring
	 * the parent's parent workspace. Under a non-root parent it takes pth and shares the parent's
	 * DeviceInfo object; under a root its path stays null and only the root-kind flags are
	 * inherited.
	 */
	public static VZFile getMetadataForNewFile(VZFile parentFile, String pth, String nm)
	{
		VZFile vzFile;

		vzFile = new VZFile();

		vzFile.setParentPath(parentFile.getFile_id());

		vzFile.setFilename(nm);
		vzFile.setAliasName(nm);

		vzFile.setCollaborationPerms(parentFile.getCollaborationPerms().getVal());

		vzFile.setNumber_versions(1);

		if (parentFile.getParentWorkspace() != null)
		{
			vzFile.setParentWorkspace(parentFile.getParentWorkspace());
		} else if (parentFile.getWorkspace() != null)
		{
			vzFile.setParentWorkspace(parentFile.getWorkspace());
		}

		if (!parentFile.isRootDir())
		{

			try
			{
				vzFile.setPath(pth);
				vzFile.setDeviceInfo(parentFile.getDeviceInfo());

			} catch (Exception e)
			{
				e.printStackTrace();
			}

		} else
		{
			// Under a root only the root flags are passed on
			vzFile.setMyDataRoot(parentFile.isMyDataRoot());

			vzFile.setCollaborationRoot(parentFile.isCollaborationRoot());

			vzFile.setTrashRoot(parentFile.isTrashRoot());
		}

		return vzFile;
	}

	/**
	 * Prepares a folder entry under parentFile, copying the DeviceInfo object, root flag, share
	 * flags and permission code. It is marked as a my-data root only when the parent is a root and
	 * the fragment is an AllFilesFoldersFragment.
	 */
	public static VZFile getMetadataForNewFolder(AbstractVaultFragment<?> fragment, VZFile parentFile, String nPath, String fName)
	{
		VZFile vzFile = new VZFile();

		vzFile.setParentPath(parentFile.getFile_id());
		vzFile.setFilename(fName);
		vzFile.setAliasName(fName);

		vzFile.setPath(nPath);

		vzFile.setDeviceInfo(parentFile.getDeviceInfo());
		vzFile.setDir(true);
		vzFile.setRoot(parentFile.isRootDir());
		vzFile.setIsCollaborated(parentFile.isCollaborated());
		vzFile.setIsLinkShared(parentFile.isLinkShared());
		vzFile.setCollaborationPerms(parentFile.getCollaborationPerms().getVal());

		if (parentFile.isRootDir() && fragment instanceof AllFilesFoldersFragment)
			vzFile.setMyDataRoot(true);

		return vzFile;
	}

	/**
	 * Works like the fragment variant, except that under a root parent it copies all three
	 * root-kind flags from the parent instead of checking the fragment.
	 */
	public static VZFile getMetadataForNewFolder(VZFile parentFile, String nPath, String fName)
	{
		VZFile vzFile = new VZFile();

		vzFile.setParentPath(parentFile.getFile_id());
		vzFile.setFilename(fName);
		vzFile.setAliasName(fName);

		vzFile.setPath(nPath);

		vzFile.setDeviceInfo(parentFile.getDeviceInfo());
		vzFile.setDir(true);
		vzFile.setRoot(parentFile.isRootDir());
		vzFile.setIsCollaborated(parentFile.isCollaborated());
		vzFile.setIsLinkShared(parentFile.isLinkShared());
		vzFile.setCollaborationPerms(parentFile.getCollaborationPerms().getVal());

		if (parentFile.isRootDir())
		{
			vzFile.setMyDataRoot(parentFile.isMyDataRoot());

			vzFile.setCollaborationRoot(parentFile.isCollaborationRoot());

			vzFile.setTrashRoot(parentFile.isTrashRoot());
		}

		return vzFile;
	}

	/**
	 * Returns 0 because the Parcel holds no file descriptors.
	 */
	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Writes the fields in exactly the order the Parcel constructor reads them. Device name, type
	 * and platform are written both as strings and inside the DeviceInfo Parcelable, and
	 * deviceInfo must not be null here.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(filename);
		dest.writeString(username);

		dest.writeString(fileId);
		dest.writeString(deviceId);

		dest.writeString(path);
		dest.writeString(localPath);
		dest.writeString(parentPath);
		dest.writeString(vzType);

		dest.writeDouble(size);

		dest.writeLong(lastBackupTime);
		dest.writeLong(lastModifiedTime);

		dest.writeInt(offline ? 1 : 0);

		dest.writeInt(deleteStatus);

		dest.writeInt(dir ? 1 : 0);

		dest.writeInt(cacheable);
		dest.writeInt(modifyable);
		dest.writeInt(rootDir ? 1 : 0);
		dest.writeInt(numberVersions);
		dest.writeInt(shareStatus);

		// getDevName writes "Unknown" in place of a null or empty name.
		dest.writeString(getDevName());
		dest.writeString(deviceInfo.getTyp());
		dest.writeString(deviceInfo.getPlat());

		dest.writeInt(collaborated ? 1 : 0);
		dest.writeInt(linkShared ? 1 : 0);

		dest.writeParcelable(workspace, 0);
		dest.writeParcelable(parentWorkspace, 0);
		dest.writeTypedList(linkShareList);

		dest.writeParcelable(deviceInfo, 0);

		dest.writeInt(isFileHidden() ? 1 : 0);

		dest.writeInt(getCollaborationPerms().getVal());

		dest.writeString(aliasName);

		dest.writeInt(vaultFileStatus);

		dest.writeString(owner);

		dest.writeInt(myDataRoot ? 1 : 0);
		dest.writeInt(collaborationRoot ? 1 : 0);
		dest.writeInt(trashRoot ? 1 : 0);

		dest.writeString(virtualPath);

		dest.writeMap(workspaceSyncPaths);

		dest.writeInt(canCollaborateFlag ? 1 : 0);

		dest.writeString(viewerLink);

		dest.writeInt(repoAccessPerms);

	}

	public static enum SHARED_RESPONSE_ARRAY
	{
		SHARED_WITH_ME_FOLDERS, SHARED_WITH_ME_FILES, SHARED_BY_ME_FOLDERS, SHARED_BY_ME_FILES;
	}

	/**
	 * Raw Parcelable.Creator that rebuilds entries through the Parcel constructor; newArray
	 * returns typed VZFile arrays.
	 */
	@SuppressWarnings("rawtypes")
	public static final Parcelable.Creator<VZFile> CREATOR = new Parcelable.Creator()
	{
		@Override
		public Object createFromParcel(Parcel in)
		{
			return new VZFile(in);
		}

		@Override
		public Object[] newArray(int size)
		{
			return new VZFile[size];
		}
	};

}
