/*
 * Collects the locales the server supports, each mapped to its display name, and fills the map
 * either from database rows or from a JSON object whose "supported_locales" member holds
 * code-to-name pairs. Both paths split a code on the shared separator, so "en" becomes a
 * language-only Locale and "zh_TW" becomes language "zh" with country "TW". Entries are only added
 * and never cleared, so loading twice merges the results, and a repeated locale keeps the last
 * name read.
 */
package com.telvobex.mobility.v2.client.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.telvobex.mobility.framework.DBSerializable;
import com.telvobex.mobility.framework.JSONSerializable;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.framework.exception.ClientNotInitializedException;
import com.telvobex.mobility.v2.client.database.VZDatabaseConfig;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * <h1>ServerSupportedLocales.java</h1>
 * <p>
 * <b>NOTE:</b> This Class is used to hold the languages supported by the server
 * and mapping them with Locales
 * </p>
 */
public class ServerSupportedLocales extends HashMap<Locale, String> implements JSONSerializable, DBSerializable
{

    /**
     * Shared by fromCursor and setPropertiesFromJSON; String.split treats it as a regular
     * expression, and for "_" that matches the literal underscore.
     */
    public static String languageCountryCodeSeperator="_";

    /**
     * Used to hold the various keys of the JSON file
     */
    public enum SupportedLocalesKey{
        supported_locales, // Supported Locales
    }

    /**
     * Constructor that creates the map of supported Locales
     */
    public ServerSupportedLocales() {

    }    


    @Override
    public void fromCursor(Cursor cursor) {

        // The cursor must already sit on the first row, since the body reads before moveToNext
        // advances. A continue still jumps to moveToNext, so a row with an empty code is skipped
        // rather than ending the loop. An empty cursor adds nothing.
        do {
            if (cursor.getCount() > 0) {
                // Columns are read by the ordinal of the table-column enum, so the query's column
                // order must match that enum's declaration order.
                String localeCode = cursor.getString(VZDatabaseConfig.VZSERVER_SUPPORTED_LOCALES_TABLE_COLUMNS.LOCALE_CODE.ordinal());
                if (VZStringUtils.isNullOrEmpty(localeCode))
                    continue;

                Locale locale = new Locale(localeCode);
                if(localeCode.contains(languageCountryCodeSeperator)){
                    String[] localeArr = localeCode.split(languageCountryCodeSeperator);
                    locale = new Locale(localeArr[0], localeArr[1]);
                }

                put(locale,
                        cursor.getString(VZDatabaseConfig.VZSERVER_SUPPORTED_LOCALES_TABLE_COLUMNS.LOCALE_NAME.ordinal())
                );

            }
        } while (cursor.moveToNext());

    }


    @Override
    public void setPropertiesFromJSON(JSONObject jsonObject) throws JSONException {

        // "supported_locales" maps a locale code ("en" or "zh_TW") to its display name
        if (jsonObject.has(SupportedLocalesKey.supported_locales.name()) && !jsonObject.isNull(SupportedLocalesKey.supported_locales.name())) {
            // getJSONObject throws JSONException if the member is present but is not an object,
            // for example a string or an array.
            JSONObject supportedLocalesJSONObject = jsonObject.getJSONObject(SupportedLocalesKey.supported_locales.name());
            Iterator<String> keys = supportedLocalesJSONObject.keys();

            while (keys.hasNext()){
                String keyStr = keys.next();
                if (keyStr.contains(languageCountryCodeSeperator)){
                    String[] localeArr = keyStr.split(languageCountryCodeSeperator);
                    put(new Locale(localeArr[0], localeArr[1]), supportedLocalesJSONObject.getString(keyStr));
                }
                else {
                    put(new Locale(keyStr), supportedLocalesJSONObject.getString(keyStr));
                }
            }

        }

    }

    @Override
    public void setPropertiesFromString(String jsonString) throws JSONException {
        // Malformed text fails here with JSONException, before any entry is added.
        JSONObject jsonObject = new JSONObject(jsonString);
        setPropertiesFromJSON(jsonObject);
    }

    @Override
    public JSONObject getJSONObject() throws JSONException, ClientNotInitializedException {
        return null;
    }

    @Override
    public String getJSONString() throws JSONException, ClientNotInitializedException {
        return null;
    }


    @Override
    public ContentValues toContentValues(){
        return null;
    }


}
