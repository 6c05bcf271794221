/*
 * Holds the values parsed from a login response JSON: the sec key, the rkey and a nested
 * ApiSettings object. setPropertiesFromString parses the text and hands it to
 * setPropertiesFromJSON.
 */
package com.telvobex.mobility.v2.client.model;

import com.telvobex.mobility.framework.JSONSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginResponse implements JSONSerializable {

	public enum LoginResponseJsonKeys {
		sec, rkey, api_settings;
	}

	public static final String KEY_SEC = LoginResponseJsonKeys.sec.name();
	public static final String KEY_RKEY = LoginResponseJsonKeys.rkey.name();
	public static final String KEY_API_SETTINGS = LoginResponseJsonKeys.api_settings
			.name();

	public String secKey;
	public String rKey;
	public ApiSettings apiSettings;

	public ApiSettings getApiSettings() {
		return apiSettings;
	}

	public String getSecKey() {
		return secKey;
	}

	public String getrKey() {
		return rKey;
	}

	public void setApiSettings(ApiSettings apiSettings) {
		this.apiSettings = apiSettings;
	}

	@Override
	public void setPropertiesFromJSON(JSONObject jsonObj) throws JSONException {
		// Each key is copied only when it is present and not JSON null, so missing keys leave
		// earlier values in place.
		if (jsonObj.has(KEY_SEC) && !jsonObj.isNull(KEY_SEC)) {
			setSecKey(jsonObj.getString(KEY_SEC));
		}
		if (jsonObj.has(KEY_RKEY) && !jsonObj.isNull(KEY_RKEY)) {
			setrKey(jsonObj.getString(KEY_RKEY));
		}
		// A new ApiSettings is built only when this key holds a value; a value that is not a JSON
		// object makes getJSONObject throw JSONException.
		if (jsonObj.has(KEY_API_SETTINGS) && !jsonObj.isNull(KEY_API_SETTINGS)) {
			apiSettings = new ApiSettings();
			apiSettings.setPropertiesFromJSON(jsonObj
					.getJSONObject(KEY_API_SETTINGS));
		}
	}

	@Override
	public void setPropertiesFromString(String value) throws JSONException {
		setPropertiesFromJSON(new JSONObject(value));
	}

	public void setSecKey(String secKey) {
		this.secKey = secKey;
	}

	public void setrKey(String rKey) {
		this.rKey = rKey;
	}

	@Override
	public JSONObject getJSONObject() throws JSONException {
		return null;
	}

	@Override
	public String getJSONString() throws JSONException {
		return null;
	}

}
