/*
 * Builds parts of HTTP requests: cookie header maps, query lists, base URLs, form bodies, JSON
 * bodies and the user agent. It also parses parts of responses: a download's filename and a
 * response stream's text. Every method is static and keeps no state. Cookie and form values are
 * joined as given, without URL encoding.
 */
package com.telvobex.mobility.framework;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.telvobex.mobility.framework.exception.ClientNotInitializedException;
import com.telvobex.mobility.framework.logger.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class VZCloudServiceHelper {

    /**
     * Produces one header key, SET_COOKIE_TAG, mapped to "name=value" strings in HashMap order.
     * {a=1, b=2} gives {"Set-cookie": ["a=1", "b=2"]} in some order, and a null value becomes
     * "null".
     */
    public static Map<String, List<String>> createRequestCookieFromMap(HashMap<String, String> cookies) {
        Map<String, List<String>> reqHeader = new HashMap<String, List<String>>();

        List<String> cookieHeaderList = new ArrayList<String>();


        // Send the cookie from previous response in next request
        for (String key : cookies.keySet()) {
            String cookieParam = key + "=" + cookies.get(key);
            cookieHeaderList.add(cookieParam);
        }

        // Create the cookieHeaderList and prep it is proper header format
        reqHeader.put(VZCloudConfig.SET_COOKIE_TAG, cookieHeaderList);

        return reqHeader;
    }

    public static ArrayList<String> getQryParamsFromUri(URI uri) {
        ArrayList<String> qryParams;

        // Uses the raw, still percent-encoded query. A URI without a query gives null here and a
        // NullPointerException on split.
        String qry = uri.getRawQuery();
        // "a=1&b=2" gives [a=1, b=2]; trailing empty pieces are dropped, so "a=1&" gives [a=1].
        qryParams = new ArrayList<String>(Arrays.asList(qry.split("\\&")));

        return qryParams;
    }

    public static String getNonSecureURL(String url) {
        return VZCloudConfig.HTTP + VZCloudConfig.HTTP_SEPERATOR + VZCloudConfig.HTTP_SCHEME_SEPERATOR + url + VZCloudConfig.HTTP_API_SEPERATOR;
    }

    public static String getSecureURL(String url) {
        return VZCloudConfig.HTTP + "s" + VZCloudConfig.HTTP_SEPERATOR + VZCloudConfig.HTTP_SCHEME_SEPERATOR + url + VZCloudConfig.HTTP_API_SEPERATOR;
    }

    public static String getParams(HashMap<String, Object> map) {
        StringBuilder sb = new StringBuilder();

        if (map != null) {
            Set<String> keys = map.keySet();
            int paramLen = keys.size(), count = 0;
            for (String key : keys) {
                count += 1;
                sb.append(key)
                        .append("=")
                        .append(map.get(key));
                // The counter keeps "&" off the last pair: {a=1, b=x} gives "a=1&b=x" in HashMap
                // order. A null or empty map gives an empty string.
                if (count != paramLen) {
                    sb.append("&");
                }
            }

            Log.d("MobileSecure", sb.toString());
        }

        return sb.toString();
    }

    public static String getPayloadJson(HashMap<String, Object> jsonMap) throws JSONException {
        JSONObject jsonObject = new JSONObject();

        for (String key : jsonMap.keySet()) {
            // JSONObject.put with a null value removes the key, so null entries are absent from
            // the payload.
            jsonObject.put(key, jsonMap.get(key));
        }
        Log.d("MobileSecure", jsonObject.toString());
        return jsonObject.toString();
    }

    /**
     * Reads only extended parameters of the form name*=charset'language'value and concatenates the
     * decoded values of all of them. Plain filename= pieces are ignored, so a header without an
     * extended parameter yields an empty string.
     */
    public static String getFileNmFromContentDisposition(String header) throws UnsupportedEncodingException {
        String[] fileNameParseArray = header.split(";");
        StringBuilder fileNameStringBuilder = new StringBuilder();
        for(String fileNameParse : fileNameParseArray){
            String[] splitString = fileNameParse.split("\\*=");
            if(splitString.length > 1){
                String encodedValue = splitString[1];
                String fileName = null;
                String[] valueParts = encodedValue.split("'");
                // "attachment; filename*=UTF-8''my%20file.txt" splits into [UTF-8, "",
                // my%20file.txt] and decodes to "my file.txt". Fewer than three parts, as with an
                // empty value, throws ArrayIndexOutOfBoundsException here, outside the try.
                fileName = valueParts[2];
                try {
                    // If decoding fails, for example on an unknown charset, the raw encoded text
                    // is kept. URLDecoder also turns '+' into a space.
                    fileName = URLDecoder.decode(valueParts[2], valueParts[0]);
                }catch (Exception e){
                    e.printStackTrace();
                }
                fileNameStringBuilder.append(fileName);
            }
        }
        return fileNameStringBuilder.toString();
    }

    /**
     * Convert {@link InputStream} to String
     */
    public static String toString(InputStream is) {
        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line;
        try {
            while ((line = reader.readLine()) != null) {
                // Decodes with the platform default charset. Every line, the last one included,
                // ends in "\n". An empty stream gives "", and a read error returns the text read
                // so far. The stream is always closed afterwards.
                sb.append(line).append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return sb.toString();
    }

    /**
     * Build the user agent from the given {@link Context}, the device model,
     * the OS release and the app version.
     */
    public static String getUserAgent(Context context) throws ClientNotInitializedException, PackageManager.NameNotFoundException {

        // The user_agent string serves as a String.format pattern receiving, in order, the device
        // model, the OS release and the app version.
        String brand = context.getString(R.string.user_agent);
        String model = android.os.Build.MODEL;
        String version = android.os.Build.VERSION.RELEASE;

        final PackageInfo pInfo = context.getPackageManager()
                .getPackageInfo(context.getPackageName(), 0);
        // Version name 2.1 with code 15 gives "2.1(15)".
        final String appVersion = pInfo.versionName + "(" + pInfo.versionCode
                + ")";

        return String.format(brand, model, version, appVersion);
    }




}
