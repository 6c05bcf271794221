/*
 * Holds the names and numbers the local SQLite database is built from: the two script file names
 * and the folder they are copied to, the database file name and schema version, the table names,
 * and one enum per table whose constants list that table's columns. getSQLScriptsPath places the
 * scripts folder under the app's private files directory. VZDatabaseHelper reads both scripts from
 * that folder.
 */
package com.telvobex.mobility.v2.client.database;

import android.content.Context;

import java.io.File;

public class VZDatabaseConfig {
	/**
	 * Run by VZDatabaseHelper.init on first setup or after a full table drop. UPDATE_SCRIPT runs
	 * instead when upgrading from version 5 or later.
	 */
	public static final String CREATE_SCRIPT = "create_schema.sql";
	public static final String UPDATE_SCRIPT = "upgrade_schema.sql";
	public static final String VZSETTINGS_TABLE = "VZSettings";
	public static final String VZUSER_TABLE = "VZUser";
	public static final String VZFILE_TABLE = "VZFile";
	public static final String VZFILEVERSIONS_TABLE = "VZFileVersions";
	public static final String VZPOLICIES_TABLE = "VZPolicies";
	public static final String VZTIMESTAMPS_TABLE = "VZTimestamps";
	public static final String VZPARTICIPANTS_TABLE = "VZParticipants";
	public static final String VZWORKSPACES_TABLE = "VZWorkspaces";
	public static final String VZLINK_SHARES_TABLE = "VZLinkShares";
	public static final String VZSERVER_SUPPORTED_LOCALES = "VZServerSupportedLocales";
	/**
	 * Passed to SQLiteOpenHelper by VZDatabaseHelper.getInstance. Raising it makes onUpgrade run
	 * on the next open, and stored versions below 5 then lose all their tables.
	 */
	public static final int dbVersion = 6;
	public static final String dbName = "telvobexDb.db";
	public static final String VZNOTIFICATION_TABLE = "VZNotifications";
	
	/*
	 * Default number of notifications
	 */
	public static final int MAX_NOTIFICATION_COUNT = 100;
	public static final String SQL_SCRIPTS_FOLDER = "SQL";

	/**
	 * Example: for a files directory F on a platform whose separator is '/', this returns F/SQL.
	 * Both init and onUpgrade look for the scripts there.
	 */
	public static String getSQLScriptsPath(Context context) {
		return context.getFilesDir().getPath() + File.separator + SQL_SCRIPTS_FOLDER;
	}

	/**
	 * Each constant name lists a column of the matching table. ordinal() follows declaration
	 * order, so reordering constants changes any index derived from it.
	 */
	public enum VZSERVER_SUPPORTED_LOCALES_TABLE_COLUMNS {
		LOCALE_CODE, LOCALE_NAME;
		;
	}
	
	public enum VZNOTIFICATION_TABLE_COLUMNS {
		NOTIFICATION_ID, TITLE, MESSAGE, TYPE, CREATION_TIMESTAMP, STATUS;
	}

	public enum VZWORKSPACES_TABLE_COLUMNS {
		SHARE_ID, FILE_ID, INITIATOR, SHARED_TIMESTAMP, SHARE_PATH, WORKSPACE_NAME;
	}

	public enum VZPARTICIPANTS_TABLE_COLUMNS {
		SHARE_ID, SHARE_TYPE, USER_ID, EMAIL, USERNAME, PERMS, LINK;
	}

	public enum VZLINK_SHARES_TABLE_COLUMNS {
		SHARE_ID, LINK, CREATION_TIMESTAMP, EXPIRY_TIMESTAMP, OWNING_DEVICE_ID, OWNING_DEVICE_NAME, OWNING_DEVICE_PLATFORM, OWNING_DEVICE_TYPE, SHARED_FROM_DEVICE_ID, SHARE_ORIGIN, SHARE_NAME, FILES, FOLDERS, TYPE, INITIATOR, GET_LINK
				;
	}

	// Versions table
	public enum VZFILEVERSIONS_TABLE_COLUMNS {
		VERSION_ID, FILE_ID, VERSION_NO, FILE_SIZE_IN_BYTES, USER, DELETE_STATUS, LAST_MODIFIED_TIME, LAST_BACKTUP_TIME;
	}

	/**
	 * Holds the most columns of any table here, so adding or moving a constant must stay in step
	 * with the create and upgrade scripts.
	 */
	public enum VZFILE_TABLE_COLUMNS {
		FILE_ID, FILENAME, PATH, DELETE_STATUS, USERNAME,
		LAST_MODIFIED_TIME, LAST_BACKUP_TIME, IS_DIR, NUMBER_VERSIONS,
		VZ_TYPE, PARENT_PATH, IS_OFFLINE, CACHED_FILENAME, IS_MY_DATA_ROOT,
		IS_COLLAB_ROOT, IS_TRASH_ROOT, COLLAB_PERMS, GEN_NO, DEVICE_ID,
		DEVICE_NAME, DEVICE_TYPE, DEVICE_PLATFORM, DEVICE_MAC,
		LAST_SYNC_TIMESTAMP, LOCAL_PATH, LAST_DOWNLOADED_AT, 
		FILE_SIZE_IN_BYTES, IS_MODIFYABLE, IS_CACHEABLE, IS_COLLABORATED, IS_LINK_SHARED, HIDDEN_STATUS, ALIAS_NAME, SHARE_STATUS, SHARED_BY, IS_VAULT_FILE, OWNER, CAN_COLLABORATE, VIEWER_LINK, REPOSITORY_ACCESS_PERMS;
	}

	/**
	 * A key/value table, one row per timestamp key.
	 */
	public enum VZTIMESTAMPS_TABLE_COLUMNS {
		TIMESTAMP_KEY , TIMESTAMP_VALUE;
	}

	
	public enum VZSETTINGS_TABLE_COLUMNS {
		SERVER_VERSION, SERVER_URL, APP_VERSION, DB_VERSION, PUSH_NOTIFICATIONS_CONFIGURED, API_VERSION, API_VERSION_URL_PREFIX, USER_AUTHENTICATED, USER_SELECTED_LOCALE;
	}

	public enum VZUSER_TABLE_COLUMNS {
		USER_ID, USERNAME, EMAIL, NAME, GROUPS, QUOTA, AUTH, LAST_BACKUP_TIME,
		FLAGS, DISPLAY_NAME, USAGE, ACTUAL_USAGE, LAST_ACCESS_TIME,
		LAST_ACCESS_IP, SERVER_IP, DOMAIN_NAME, TIMEZONE, ERS, NA, R_KEY,
		DEVICE_ID, DEVICE_TYPE, DEVICE_NAME, DEVICE_PLATFORM, DEVICE_MAC,
		USER_DEFINED_DATA_SYNC_LIMIT, DATA_SYNC_PER_MONTH_OVER_DATA, DATA_SYNC_PER_MONTH_OVER_WIFI, DATA_SYNC_START_TIMESTAMP, SHOW_HIDDEN_FILES, SHOW_NOTIFICATIONS;
	}

	public enum VZPOLICIES_TABLE_COLUMNS {
		POLICY_ID, POLICY_VALUE;
	}
}
