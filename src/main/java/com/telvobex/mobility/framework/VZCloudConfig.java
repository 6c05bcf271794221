/*
 * Collects the string tokens, content types, URI schemes, status codes and limits used to assemble
 * request URLs, headers and bodies.
 */
package com.telvobex.mobility.framework;

import android.util.Base64;

import java.net.HttpURLConnection;

public class VZCloudConfig {
    public enum REQUEST_TYPE {GET, POST};

    public static final String CHARSET = "UTF-8";
    /**
     * Carriage return plus line feed, the line ending that HTTP headers and multipart parts
     * require.
     */
    public static final String LINE_END = "\r\n";
    public static final String EMPTY = "";

    /**
     * DEFAULT URL
     */
    public static final String DEFAULT_URL = "https://login.service.example/";
    public static final String HTTP_SCHEME_SEPERATOR = "//";
    public static final String HTTP_API_SEPERATOR = "/";
    public static final String HTTP_SEPERATOR = ":";

    /**
     * HTTP specific tokens
     */
    public static final String HTTP = "http";
    public static final String HTTPS = "https";

    public static final String HTTP_PATH_QRY_PARAMS_SEPERATOR = "?";
    public static final String HTTP_QRY_PARAMS_SEPERATOR = "&";
    public static final String HTTP_QRY_PARAMS_ASSIGN_SEPERATOR = "=";

    public static final String SET_COOKIE_TAG = "Set-cookie";
    public static final String COOKIE_TAG = "cookie";


    /**
     * HTTP multi part upload specific
     */
    public static final String BOUNDRY = "--------------AFBET12123123AFBETAFBET";
    /**
     * In the multipart format, a part delimiter is HYPHEN followed by the boundary, and the
     * closing delimiter adds HYPHEN again after it.
     */
    public static final String HYPHEN = "--";

    public static final String KEY_BOUNDARY = "boundary";
    public static final String KEY_SYS_HTTP_AGENT = "http.agent";
    public static final String KEY_USER_AGENT = "User-Agent";
    public static final String KEY_CONTENT_TYPE = "Content-Type";

    public static final String CONTENT_TYPE_JSON = "application/json";
    /**
     * Ends in a semicolon and space so that KEY_BOUNDARY, "=" and the boundary can follow.
     */
    public static final String CONTENT_TYPE_MULTIPART_FORM_DATA = "multipart/form-data; ";
    public static final String CONTENT_TYPE_URL_ENCODED = "application/x-www-form-urlencoded";


    /**
     * SCHEME
     */

    public static final String CONTENT_SCHEME = "content";
    public static final String VRMC_SCHEME = "vrmc";
    public static final String VRMCS_SCHEME = "vrmcs";
    public static final String FILE_SCHEME = "file";
    public static final String FILE_LOCAL_TAG = "local";
    public static final String FILE_REMOTE_TAG = "remote";
    public static final String FILE_TAG = "file";
    public static final String FOLDER_TAG = "folder";
    public static final String URL_TAG = "url";


    public enum UriScheme {NONE, FILE, CONTENT, HTTP, HTTPS, VRMC, VRMCS};

    /**
     * Response related Class
     */

    public enum STATUS_CODE {
        SUCCESS(HttpURLConnection.HTTP_OK),
        FORBIDDEN(HttpURLConnection.HTTP_FORBIDDEN),
        SERVER_ERROR(HttpURLConnection.HTTP_INTERNAL_ERROR),
        /**
         * VZ_ERROR is -1, outside the HTTP status range, so it never equals a real server response
         * code.
         */
        VZ_ERROR(-1);

        public final int value;
        STATUS_CODE(int value) {
            this.value = value;
        }

        public int getValue() {
            return this.value;
        }
    };

    /**
     * Fifteen seconds, expressed in milliseconds.
     */
    public static final int CONNECTION_TIMEOUT_CRITICAL_OPS = 15 * 1000;

    /**
     * NO_WRAP omits line breaks, and URL_SAFE uses '-' and '_' in place of '+' and '/'.
     */
    public static final int BASE64_FLAG = Base64.NO_WRAP | Base64.URL_SAFE;;

    public static final String INPUT_TAG="input";

    public static final String API_TAG="api";
}
