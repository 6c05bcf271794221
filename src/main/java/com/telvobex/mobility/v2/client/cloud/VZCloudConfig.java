/*
 * Holds the fixed values for talking to the vault web service: a request-method enum, a status
 * enum, numeric error codes, header and form-field names, pieces for building multipart bodies,
 * and relative endpoint paths. Every member is static and final, so the class keeps no state.
 * Callers join the base URL with a path and attach values under the key names defined here.
 */
package com.telvobex.mobility.v2.client.cloud;

public class VZCloudConfig {

	public enum REQUEST_TYPE{
		GET,
		POST
	}
	
	/**
	 * Each constant carries its number in the public final field value, so reading value directly
	 * and calling getValue give the same int.
	 */
	public enum STATUS_CODE{
		SUCCESS(200),
		FORBIDDEN(403),
		SERVER_ERROR(500),
		/**
		 * -1 lies outside the HTTP status range of 100 to 599, so it can never equal a status a
		 * server sends back.
		 */
		VZ_ERROR(-1);
		
		public final int value;
		
		STATUS_CODE(int value){
			this.value = value;
		}
		
		public int getValue(){
			return value;
		}
	}
	/*
	 * Default domain url
	 */
	public static final String DEFAULT_URL = "https://login.vault.example/";
	
	/*
	 *  Server Errors
	 */
	public static final int FATAL_SERVER_ERROR = 499;
	/**
	 * Plain ints rather than enum members, so a code read from a response can be compared directly
	 * with ==.
	 */
	public static final int BAD_REQUEST = 400;
	public static final int NO_PSW_MATCH = 401; // Authentication failed
	/**
	 * Holds the same number as STATUS_CODE.FORBIDDEN.
	 */
	public static final int NO_ACCESS = 403;
	/**
	 * NO_SUCH_USER and DIR_BROWSE_ERROR both hold 404, so the number alone cannot tell them apart,
	 * and a switch on an int cannot list both as separate case labels.
	 */
	public static final int NO_SUCH_USER = 404; // No such user a/c
	public static final int DIR_BROWSE_ERROR = 404; // Dir browse error
	/**
	 * Sits far outside the HTTP range, like the application codes below, so it cannot clash with a
	 * plain HTTP status.
	 */
	public static final int PASSWORD_CHANGE_REQUIRED = 6012;
	
	/*
	 *  Application special errors
	 */
	public static final int INCORRECT_CREDENTIALS_ERROR_CODE = 2008;
	public static final int SESSION_TIMEDOUT = 2010;
	public static final int DEVICE_WIPE_ERROR = 2011;
	public static final int FOLDER_NOT_FOUND = 2021;
	public static final int DEVICE_BLOCK_ERROR = 2012;
	public static final int PASSTHROUGH_ACCESS_FAILURE = 2013;
	public static final int PASSTHROUGH_AUTHENTICATION = 2020;
	public static final int PASSTHROUGH_CONFIG_FAILURE = 2014;
	public static final int MFA_REQUIRED = 2031;
	
	/**
	 * 412 falls in the HTTP client-error range although it is grouped with the application codes.
	 */
	public static final int NO_AGREEMENT_ACCEPTED = 412;
	public static final int TIME_BASED_WIPING_REQ = 1001; // wipe time expired
	
	/* HTTPS */
	public static final boolean HTTPS_ENABLED = true;
		
	/* Charset */
	public static final String CHARSET = "UTF-8";
	
	/* HTTP HEADERS */
	public static final String KEY_USER_AGENT = "User-Agent";
	public static final String KEY_CONTENT_TYPE = "Content-Type";
	public static final String KEY_BOUNDARY = "boundary";
	public static final String KEY_AUTH = "auth";
	public static final String KEY_NONCE = "nonce";
	
	public static final String DEV_ID = "devid";
	public static final String DEV = "dev";
	public static final String TSH = "tsh";
	public static final String WORKSPACE_NAME = "conm";
	
	public static final String CONTENT_TYPE_URL_ENCODED = "application/x-www-form-urlencoded";
	public static final String CONTENT_TYPE_JSON = "application/json";
	/**
	 * Ends in "; " so the boundary parameter can follow directly, as in
	 * CONTENT_TYPE_MULTIPART_FORM_DATA + KEY_BOUNDARY + "=" + BOUNDRY.
	 */
	public static final String CONTENT_TYPE_MULTIPART_FORM_DATA = "multipart/form-data; ";
	
	public static final String FILE_TAG = "file";
	public static final String FILE_REMOTE_TAG = "remote";
	public static final String FILE_LOCAL_TAG = "local";
	public static final String INPUT_TAG = "input";
	public static final String FOLDER_TAG = "folder";
	public static final String FILE_ID_TAG = "id";
	public static final String COLLABORATION_ID = "collaboration_id";
	public static final String VIRTUAL_PATH = "vpth";
	public static final String SHR_PTH = "shrpt";
	public static final String SHOW_HIDDEN = "showhidden";
	public static final String NM = "nm";
	public static final String SHARE_ID = "shrid";
	public static final String URS = "urs";
	public static final String PASSWORD = "password";
	public static final String URL_TAG = "url";
	public static final String LOCALE = "locale";
		
	public static final String F_NAME = "fname";
	public static final String O_ID = "oid";
	public static final String F_PATH = "fpath";
	public static final String USR = "usr";
	
	public static final String FILE_SIZE = "size";
	public static final String VERSION_TAG = "version";
	public static final String SET_COOKIE_TAG = "Set-cookie";
	/**
	 * In the multipart format a part starts with "--" followed by the boundary and a CRLF, and the
	 * body closes with "--" + boundary + "--". HYPHEN, BOUNDRY and LINE_END supply those pieces.
	 */
	public static final String HYPHEN = "--";
	public static final String BOUNDRY = "--------------AFBET12123123AFBETAFBET";
	/**
	 * Carriage return plus line feed, the line ending HTTP and multipart bodies require.
	 */
	public static final String LINE_END = "\r\n";
	public static final String COOKIE = "Cookie";
	public static final String SESSION_ID_TAG = "telvobex_session_id";
	public static final String DOMAIN_TAG = "domains";
	public static final String CSRF_TOKEN_TAG = "__csrf_token__";
	public static final String PTH = "pth";
	
	/*
	 * Path separator
	 */
	public static final String SEPERATOR = "/";
	
	/*
	 * Web service paths
	 */
	public static final String WS_DOMAIN_URL = "http://cdn.vault.example/domains/0/";
	/**
	 * The paths have no leading slash because DEFAULT_URL already ends in SEPERATOR, so
	 * DEFAULT_URL + WS_LOGIN has a single slash between host and path. Paths ending in "/", such
	 * as WS_HANDSHAKE_URL, WS_DOWNLOAD and WS_UPLOAD, accept a further segment appended directly.
	 */
	public static final String WS_POLICIES = "api_settings/";
	public static final String WS_HANDSHAKE_URL = "handshake/";
	public static final String WS_LOGIN = "login";
	public static final String WS_MFA_AUTH = "login/mfa2_authenticate";
	public static final String WS_PASSTHROUGH_AUTH = "passthrough_add_credentials";
	public static final String WS_RESEND_OTP = "login/resend_otp";
	public static final String WS_LOGOUT = "logout";
	public static final String WS_SHARED_DATA = "shareddata/folders";
	public static final String WS_RECENT = "recent/list";
	public static final String WS_REGISTER_NOTIFICATION = "notifications/register";
	public static final String WS_COLLABORATION_REJECT = "sync/reject";
	public static final String WS_BROWSE_FOLDERS = "browse/folder";
	public static final String WS_BROWSE_FILE = "browse/file";
	public static final String WS_DOWNLOAD = "download/";
	public static final String WS_UPLOAD = "upload/";
	public static final String WS_HIDE_DATA = "data/hide";
	public static final String WS_UNHIDE_DATA = "data/unhide";
	public static final String WS_COLLABORATED_DATA = "collaborations/list";
	public static final String WS_USERS = "collaborations/can_collaborate_with";
	public static final String WS_UNSHARE_LINKSHARE = "linkshares/unshare";
	public static final String WS_LINKED_SHARE_DATA = "linkshares/list";
	public static final String WS_CREATE_LINKED_SHARE = "linkshares/share";
	public static final String WS_COLLABORATION_CREATE = "collaborations/create";
	public static final String WS_COLLABORATION_UNSHARE = "collaborations/unshare";
	/**
	 * %1$s is a java.util.Formatter positional argument, so String.format(WS_DELETE_FILE, "42")
	 * gives "browse/delete/42".
	 */
	public static final String WS_DELETE_FILE = "browse/delete/%1$s";
	public static final String WS_CREATE_FOLDER = "data/create_folder";
	public static final String WS_UNSHARE_ALL = "all/unshare";
	public static final String WS_SET_LOCALE = "setlocale";
	/**
	 * Filled the same way as WS_DELETE_FILE: String.format(WS_ALIAS, "abc") gives "alias/abc".
	 */
	public static final String WS_ALIAS = "alias/%1$s";
	public static final String WS_UPLOAD_LOG = "mobile_debug/log_upload";
}
