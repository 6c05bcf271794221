/*
 * Holds app-wide constants grouped by purpose: API version, server and keystore names, memory
 * multipliers, activity request codes, share intent types and app name fragments, preference keys,
 * template file names and image scale factors.
 */
package com.telvobex.mobility.v2.client.model;

/**
 * App-wide constants
 */
public class VZConfig {

    /**
     * The string prefix and the integer both denote version 2, so changing one means changing the
     * other to match.
     */
    public static final String DEFAULT_API_VERSION_PREFIX = "v2";
    public static final int DEFAULT_API_VERSION = 2;


    public static final String SERVER_URL = "https://files.example";
    public static final String SENDER_ID_FOR_NOTIFICATION = "YOUR_SENDER_ID";

    /**
     * Unlike the other values here, this is not final, so any code can reassign the tag used by
     * log calls such as VZADMMessageHandler.onRegistrationError.
     */
    public static String APP_TAG = "VZConfig";

    public static final String KEYSTORE_NAME = "store";
    public static final String KEYSTORE_DIR_NAME = "storeDir";

    public static final double FREE_MEMORY_USAGE_MULTIPLIER = 0.4;

    public static final int MIN_LINK_PASW_SIZE = 8;

    public static final int VIDEO_UPLOAD_ACTIVITY_REQUEST_CODE = 100;
    public static final int IMAGE_UPLOAD_ACTIVITY_REQUEST_CODE = 101;
    public static final int SHARE_ACTIVITY_REQUEST_CODE = 102;
    public static final int PLAY_SERVICE_RESOLUTION_REQUEST = 102;

    public static final String SESSION_EXPIRED_RESPONSE_OLD = "<form id=\"loginform\" name=\"loginform\" action=\"/login\" method=\"post\" onsubmit=\"return checkValidation()\">";
    public static final String SESSION_EXPIRED_RESPONSE_NEW = "Your session has timed out, please login again";
    public static final String SESSION_EXPIRED_RESPONSE_NEW_1 = "<input type=\"hidden\" value=\"126259b6db1f28d488facc4c5378095b\">";

    public static final String FILE_NM_VERSION_SEPERATOR = "_";


    /**
     * These are the MIME type for launching an SMS composer and the RFC 822 type for email
     * intents; SMS_BODY is the standard extra key for the message text.
     */
    public static final String SMS_SEND_TYPE = "vnd.android-dir/mms-sms";
    public static final String EMAIL_SEND_TYPE = "message/rfc822";

    public static final String SMS_BODY = "sms_body";

    /**
     * Entries are fragments of package names, not full package names, and they mix lower and mixed
     * case.
     */
    public static final String[] EMAIL_APP_PACKAGES = {"email","gm", "outlook", "mail", "hd3", "exchange", "trtf", "blackberry.hub", "mailapp","inbox", "AquaMail", "altomail", "yahuu", "fsck.k9"};
    public static final String BLUETOOTH_APP_NAME ="bluetooth";

    public static final String ACTION_LAUNCH_NOTIFICATION = "telvobex.intent.action.LAUNCH_NOTIFICATION";

    public static final String BLOCK_WIPE_STATUS = "block_wipe_status";
    public static final String THIRD_PARTY_FLAG ="ThirdPartyFlag";

    public static final int DATA_SYNC_DURATION = 1;
    public static final int VZ_DATA_SYNC_WINDOW = 30;

    public static final int LOGIN_ATTEMPTS = 3;

    public static final String SHARED_PREF_KEY_NOTIFICATION_LAST_SEEN = "notificationLastSeen";
    public static final String SHARED_PREF_KEY_BUILD_NOTIFICATION = "buildNotification";

    /**
     * 102400 equals 100 × 1024.
     */
    public static final long MAX_BITMAP_SIZE = 102400L;

    public static final String SHARED_PREF_NAME = "VZConfig";

    public static final String FILE_SIZE = "filesize";
    public static final String FILE_NAME = "filename";

    public static final String ON_TRIM_FLAG = "onTrimMemory";
    public static final String ON_TRIM_FLAG_PREF = "ON_TRIM_FLAG_PREF";
    public static final double OFFLINE_MEMORY_ALLOCATED_MULTIPLIER = 0.75d;
    public static final String NEW_DOCUMENT = "New Document.docx";
    public static final String NEW_SPREADSHEET = "New Spreadsheet.xlsx";
    public static final String NEW_PRESENTATION = "New Presentation.pptx";

    /**
     * The scheme "content" is the one Android uses for content provider URIs.
     */
    public static final String VZ_DOCUMENT_PROVIDER_URI = "com.telvobex.mobility.documents";

    public static final String INTENT_CONTENT_SCHEME = "content";

    /**
     * Each factor matches its suffix divided by 1000, for example IMG_SCALE_FACTOR_18000 is 18,
     * while the default is 1.
     */
    public static final int IMG_SCALE_FACTOR_3000 = 3;
    public static final int IMG_SCALE_FACTOR_5000 = 5;
    public static final int IMG_SCALE_FACTOR_8000 = 8;
    public static final int IMG_SCALE_FACTOR_18000 = 18;
    public static final int IMG_SCALE_FACTOR_DEFAULT = 1;

    public static final int REFRESH_CURRENT_FRAGMENT = 103;
}
