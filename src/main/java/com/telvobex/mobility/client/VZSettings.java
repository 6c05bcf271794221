/*
 * Holds the client's negotiated API settings and user preferences, filled from a server JSON
 * response and saved to and restored from a database row. setPropertiesFromJSON records each
 * server API version with its URL prefix. getMaxAPIVersionFromSettings then picks the highest
 * version both the server and the client list; the client list comes from an app resource read in
 * the constructor. toContentValues and fromCursor map the fields to the settings table columns.
 * They store the authenticated flag as "true"/"false" text and the locale as a language with an
 * optional country. The supported-version lists and server locales are not written to the row.
 */
package com.telvobex.mobility.client;

import android.content.ContentValues;
import android.database.Cursor;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.DBSerializable;
import com.telvobex.mobility.framework.JSONSerializable;
import com.telvobex.mobility.framework.ResponseObject;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.v2.client.database.VZDatabaseConfig;
import com.telvobex.mobility.v2.client.model.ServerSupportedLocales;
import com.telvobex.mobility.view.LocaleManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VZSettings implements DBSerializable, JSONSerializable,ResponseObject {

	public enum JsonKey {
	api_versions, version_number, version_url_prefix, server_version, locale
	}

	public enum RESPONSE {
			status
	}

	/**
	 * Sorts both lists in place, so the settings object's own lists end up ascending. It then
	 * walks the client versions from highest down and returns the first one the server also lists.
	 * Example: client [3,1,2] and server [2,4] give 2. With no shared version, the result is
	 * MAX_API_VERSION, which is 2.
	 */
	public static int getMaxAPIVersionFromSettings(VZSettings settings) {
		int maxVersion = APIConfig.MAX_API_VERSION;

		ArrayList<Integer> clientSupportedVersions = settings.getClient_supported_api_versions();
		ArrayList<Integer> serverSupportedVersions = settings.getServer_supported_api_version_number();
		Collections.sort(clientSupportedVersions);
		Collections.sort(serverSupportedVersions);
		int clientSupportedVersionSize = clientSupportedVersions.size();
		for (int i = clientSupportedVersionSize - 1; i >= 0; i--) {
		int clientVersion = clientSupportedVersions.get(i);
		if (serverSupportedVersions.contains(clientVersion)) {
			maxVersion = clientVersion;
			break;
		}
		}
		return maxVersion;
	}

	/**
	 * Parse the retrieved JSON to get the result status of the request made to server
	 * 
	 * @param jsonStr
	 * @return status
	 * @throws JSONException
	 */
	public static int parseStatusJson(final String jsonStr)
		throws JSONException {
		JSONObject object = new JSONObject(jsonStr);

		if (!object.has(RESPONSE.status.name())) {
		return 0;
		}

		// The status value is read as a string and parsed, so "200" returns 200. A value that is
		// not an int, such as "ok", is printed and yields 0, the same as a missing key.
		try {
		return Integer.parseInt(object
				.getString(RESPONSE.status.name()));
		} catch (Exception e) {
		e.printStackTrace();
		}
		return 0;
	}

	public String serverVersion;
		public String serverUrl;
		public String apiVersionUrlPrefix = APIConfig.MAX_API_VERSION_PREFIX;
		public int apiVersion = APIConfig.MAX_API_VERSION;
		public boolean authenticated = false;
		/**
		 * Used until fromCursor or setUserSelectedLocale replaces it.
		 */
		public Locale userSelectedLocale = LocaleManager.mProductDefault;
		public ArrayList<Integer> clientSupportedApiVersions = new ArrayList<Integer>();
		public ArrayList<Integer> serverSupportedApiVersionNumber = new ArrayList<Integer>();
		/**
		 * Maps a server version number to its URL prefix; filled in step with
		 * serverSupportedApiVersionNumber.
		 */
		public HashMap<Integer, String> serverSupportedApiVersions = new HashMap<Integer, String>();
		public ServerSupportedLocales serverSupportedLocales;

		/**
		 * Column names are the enum constant names of the settings table columns, shared by
		 * toContentValues and fromCursor.
		 */
		public static final String DB_SERVER_VERSION_TAG = VZDatabaseConfig.VZSETTINGS_TABLE_COLUMNS.SERVER_VERSION.name();
		public static final String DB_SERVER_URL_TAG = VZDatabaseConfig.VZSETTINGS_TABLE_COLUMNS.SERVER_URL.name();
		public static final String DB_API_VERSION_URL_PREFIX_TAG = VZDatabaseConfig.VZSETTINGS_TABLE_COLUMNS.API_VERSION_URL_PREFIX.name();
		public static final String DB_API_VERSION_TAG = VZDatabaseConfig.VZSETTINGS_TABLE_COLUMNS.API_VERSION.name();
		public static final String DB_USER_AUTHENTICATED_TAG = VZDatabaseConfig.VZSETTINGS_TABLE_COLUMNS.USER_AUTHENTICATED.name();
		public static final String DB_USER_SELECTED_LOCALE_TAG = VZDatabaseConfig.VZSETTINGS_TABLE_COLUMNS.USER_SELECTED_LOCALE.name();

		public VZSettings() {
		// Reads the client-supported versions through the app context singleton, so its client and
		// context must exist before any VZSettings is built.
		int[] supported_api_versions = VZAppContext.getInstance().getClient().getContext().getResources().getIntArray(R.array.supported_api_versions);
		for (int supportedVersion : supported_api_versions) {
			clientSupportedApiVersions.add(supportedVersion);
		}
		}

		@Override
		public void fromCursor(final Cursor cursor) {

		serverVersion = cursor.getString(cursor.getColumnIndex(DB_SERVER_VERSION_TAG));
		serverUrl = cursor.getString(cursor.getColumnIndex(DB_SERVER_URL_TAG));
		apiVersionUrlPrefix = cursor.getString(cursor.getColumnIndex(DB_API_VERSION_URL_PREFIX_TAG));
		apiVersion = cursor.getInt(cursor.getColumnIndex(DB_API_VERSION_TAG));

		String isAuthenticated = cursor.getString(cursor.getColumnIndex(DB_USER_AUTHENTICATED_TAG));

		// Any stored value other than exactly "false" counts as authenticated.
		authenticated = !isAuthenticated.equals("false");
		String localeStr = cursor.getString(cursor.getColumnIndex(DB_USER_SELECTED_LOCALE_TAG));
		if(!VZStringUtils.isNullOrEmpty(localeStr)) {
			// A string containing the separator is split into language and country, e.g. "en",
			// separator, "US" gives Locale("en", "US"). Without the separator, the whole string is
			// the language; null or empty restores the product default.
			if (localeStr.contains(ServerSupportedLocales.languageCountryCodeSeperator)) {
				String[] localeSeperated = localeStr.split(ServerSupportedLocales.languageCountryCodeSeperator);
				userSelectedLocale = new Locale(localeSeperated[0], localeSeperated[1]);
			} else {
				userSelectedLocale = new Locale(localeStr);
			}
		}  else {
			userSelectedLocale = LocaleManager.mProductDefault;
		}
		}

		public int getApiVersion() {
		return apiVersion;
		}

		public String getApiVersionUrlPrefix() {
		return apiVersionUrlPrefix;
		}

		public ArrayList<Integer> getClient_supported_api_versions() {
		return clientSupportedApiVersions;
		}

		public ServerSupportedLocales getServerSupportedLocales() {
		return serverSupportedLocales;
		}

		public String getServerUrl() {
		return serverUrl;
		}

		public String getServerVersion() {
		return serverVersion;
		}

		public ArrayList<Integer> getServer_supported_api_version_number() {
		return serverSupportedApiVersionNumber;
		}

		public HashMap<Integer, String> getServer_supported_api_versions() {
		return serverSupportedApiVersions;
		}

		public Locale getUserSelectedLocale() {
		return userSelectedLocale;
		}

		public void setApiVersion(final int apiVersion) {
		this.apiVersion = apiVersion;
		}

		public void setApiVersionUrlPrefix(final String apiVersionUrlPrefix) {
		this.apiVersionUrlPrefix = apiVersionUrlPrefix;
		}

		public void setClient_supported_api_versions(final ArrayList<Integer> client_supported_api_versions) {
		this.clientSupportedApiVersions = client_supported_api_versions;
		}

		@Override
		public void setPropertiesFromJSON(final JSONObject jsonObject)
				throws JSONException {


		// Entries accumulate because the list and map are never cleared here. A second call
		// appends again, and a repeated version number appears twice in the list while the later
		// prefix overwrites the earlier one in the map.
		if (jsonObject.has(JsonKey.api_versions.name()) && !jsonObject.isNull(JsonKey.api_versions.name())) {
			JSONArray apiVersions = jsonObject.getJSONArray(JsonKey.api_versions.name());

			int size = apiVersions.length();

			// Take into account that the JSONArray indices start at 0 and length is count
			for (int index = 0; index < size; index++) {
				JSONObject apiVersionObject = apiVersions.getJSONObject(index);


				/*
				 * Initialize possible values
				 */
				int versionNumber = APIConfig.MAX_API_VERSION;
				String versionUrlPrefix = APIConfig.MAX_API_VERSION_PREFIX;


				/*
				 * Read the retrieved values
				 */
				if (apiVersionObject.has(JsonKey.version_number.name())) {
					versionNumber = apiVersionObject.getInt(JsonKey.version_number.name());
				}
				if (apiVersionObject.has(JsonKey.version_url_prefix.name())) {
					versionUrlPrefix = apiVersionObject.getString(JsonKey.version_url_prefix.name());
				}

				/*
				 * Register API versions in maps
				 */
				serverSupportedApiVersionNumber.add(versionNumber);
				serverSupportedApiVersions.put(versionNumber, versionUrlPrefix);
			}

			// Take the highest version supported by the server
			Collections.sort(serverSupportedApiVersionNumber);
			apiVersion = serverSupportedApiVersionNumber.get(serverSupportedApiVersionNumber.size() - 1);
		}
		
		if (jsonObject.has(JsonKey.server_version.name()) && !jsonObject.isNull(JsonKey.server_version.name())) {
			serverVersion = jsonObject.getString(JsonKey.server_version.name());
			}

			if (jsonObject.has(JsonKey.locale.name()) && !jsonObject.isNull(JsonKey.locale.name())) {
			serverSupportedLocales = new ServerSupportedLocales();
			serverSupportedLocales.setPropertiesFromJSON(jsonObject.getJSONObject(JsonKey.locale.name()));
			}
			apiVersion = getMaxAPIVersionFromSettings(this);
		}

		@Override
		public void setPropertiesFromString(final String jsonStr)
				throws JSONException {
			final JSONObject jsonObject = new JSONObject(jsonStr);
			// Invalid JSON throws here, before any field changes.
			setPropertiesFromJSON(jsonObject);
		}
		
		@Override
		public JSONObject getJSONObject() throws JSONException {
			return null;
		}

		@Override
		public String getJSONString() throws JSONException {
			return null;
		}


		public void setServerSupportedLocales(final ServerSupportedLocales serverSupportedLocales) {
		this.serverSupportedLocales = serverSupportedLocales;
		}

		public void setServerUrl(final String serverUrl) {
		this.serverUrl = serverUrl;
		}

		public void setServerVersion(final String serverVersion) {
		this.serverVersion = serverVersion;
		}

		public void setServer_supported_api_version_number(final ArrayList<Integer> server_supported_api_version_number) {
		this.serverSupportedApiVersionNumber = server_supported_api_version_number;
		}

		public void setServer_supported_api_versions(final HashMap<Integer, String> server_supported_api_versions) {
		this.serverSupportedApiVersions = server_supported_api_versions;
		}

		public void setUserAuthenticated(final boolean authenticated) {
		this.authenticated = authenticated;
		}

		public void setUserSelectedLocale(final Locale userSelectedLocale) {
		this.userSelectedLocale = userSelectedLocale;
		}

		/*
		 * DB Serializables
		 */
		@Override
		public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();

		cv.put(DB_SERVER_VERSION_TAG, serverVersion);
		cv.put(DB_SERVER_URL_TAG, serverUrl);
		cv.put(DB_API_VERSION_URL_PREFIX_TAG, apiVersionUrlPrefix);
		cv.put(DB_API_VERSION_TAG, apiVersion);
		// Stored as text so that fromCursor can compare it with "false".
		cv.put(DB_USER_AUTHENTICATED_TAG, authenticated ? "true" : "false");
		// The locale is written as the language alone or as language + "_" + country, e.g.
		// "en_US"; an empty country adds nothing.
		String country = "";
		if(!VZStringUtils.isNullOrEmpty(userSelectedLocale.getCountry())) {
			country = "_" + userSelectedLocale.getCountry();
		}
		cv.put(DB_USER_SELECTED_LOCALE_TAG, userSelectedLocale.getLanguage() + country);

		return cv;
		}

		public boolean userAuthenticated() {
		return authenticated;
		}
}
