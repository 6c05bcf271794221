package com.telvobex.mobility.v2.utility.exception;

import com.telvobex.mobility.framework.VZException;
import com.telvobex.mobility.v2.client.model.MultiFactorAuthSettings;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Class MultiFactorAuthException.
 */
public class MultiFactorAuthException extends VZException {

	/**
	 * The Enum SettingsKey.
	 */
	public static enum SettingsKey {

		/** The api settings. */
		api_settings,

		/** The mfa settings. */
		mfa_settings
	}

	/** The mfa settings. */
	public MultiFactorAuthSettings mfaSettings;

	/**
	 * Instantiates a new multi factor auth exception.
	 */
	public MultiFactorAuthException() {
		super();
	}

	/**
	 * Instantiates a new multi factor auth exception.
	 *
	 * @param message
	 *            the message
	 */
	public MultiFactorAuthException(String message) {
		super(message);
	}

	/**
	 * Instantiates a new multi factor auth exception.
	 *
	 * @param cause
	 *            the cause
	 */
	public MultiFactorAuthException(Throwable cause) {
		super(cause);
	}

	/**
	 * Instantiates a new multi factor auth exception.
	 *
	 * @param message
	 *            the message
	 * @param cause
	 *            the cause
	 */
	public MultiFactorAuthException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Gets the mfa settings.
	 *
	 * @return the mfa settings
	 */
	public MultiFactorAuthSettings getMfaSettings() {
		// Null until a payload with an mfa_settings key has been parsed.
		return mfaSettings;
	}

	/**
	 * Sets the mfa settings.
	 *
	 * @param mfaSettings
	 *            the new mfa settings
	 */
	public void setMfaSettings(MultiFactorAuthSettings mfaSettings) {
		this.mfaSettings = mfaSettings;
	}

	/**
	 * Instantiates a new multi factor auth exception.
	 *
	 * @param e
	 *            the e
	 */
	public MultiFactorAuthException(Exception e) {
		super(e);
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.telvobex.mobility.framework.VZException#setPropertiesFromJSON(org.json.
	 * JSONObject)
	 */
	@Override
	public void setPropertiesFromJSON(JSONObject jsonObject) throws JSONException {
		// Settings are replaced only when the payload has an mfa_settings key; a null object or a
		// missing key keeps whatever mfaSettings already held, which may be null.
		if (jsonObject != null && jsonObject.has(SettingsKey.mfa_settings.name())) {
			// A fresh settings object is built on each parse, so values from an earlier parse do
			// not carry over into the new one.
			mfaSettings = new MultiFactorAuthSettings();
			mfaSettings.setPropertiesFromJSON(jsonObject.getJSONObject(SettingsKey.mfa_settings.name()));
		}
	}

	/*
	 * (non-Javadoc)
	 * @see
	 * com.telvobex.mobility.framework.VZException#setPropertiesFromString(java.
	 * lang.String)
	 */
	@Override
	public void setPropertiesFromString(String jsonString) throws JSONException {
		// The string is parsed before any field changes, so malformed JSON throws JSONException
		// and leaves mfaSettings as it was.
		setPropertiesFromJSON(new JSONObject(jsonString));
	}

	/*
	 * (non-Javadoc)
	 * @see com.telvobex.mobility.framework.VZException#getJSONObject()
	 */
	@Override
	public JSONObject getJSONObject() throws JSONException {
		return null;
	}

	/*
	 * (non-Javadoc)
	 * @see com.telvobex.mobility.framework.VZException#getJSONString()
	 */
	@Override
	public String getJSONString() throws JSONException {
		return null;
	}

}
