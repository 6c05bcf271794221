/*
 * Wraps a response's multi-factor sign-in settings: a nested MultFactorAuthDetails read from det
 * and an authentication type read from typ as OTP or RADIUS. A static helper pulls the numeric
 * status out of a separate response text. Instances cross components as a Parcel, with the details
 * written as a nested parcelable ahead of the type code.
 */
package com.telvobex.mobility.v2.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telvobex.mobility.framework.JSONSerializable;
import com.telvobex.mobility.framework.ResponseObject;

import org.json.JSONException;
import org.json.JSONObject;

public class MultiFactorAuthSettings implements ResponseObject,
		JSONSerializable, Parcelable {

	public enum MultiFactorAuthSettingsJsonKeys {
		det, // Details of MFA
		typ, // Type of MFA - otp, radius
		status;
	}

	public enum MultiFactorAuthType {
		OTP, RADIUS;
	}

	public MultFactorAuthDetails multFactorAuthDetails;
	public MultiFactorAuthType multiFactorAuthType;

	public MultiFactorAuthSettings() {
	}

	/**
	 * Returns the status as an int, so {"status":"3"} gives 3. A missing key, or a value that
	 * Integer.parseInt rejects, gives 0, while text that is not JSON throws JSONException.
	 */
	public static int parseStatusJson(String response) throws JSONException {
		JSONObject jsonObject = new JSONObject(response);

		if (jsonObject.has(MultiFactorAuthSettingsJsonKeys.status.name())) {
			try {
				return Integer.parseInt(jsonObject
						.getString(MultiFactorAuthSettingsJsonKeys.status
								.name()));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return 0;
	}

	public MultFactorAuthDetails getMultFactorAuthDetails() {
		return multFactorAuthDetails;
	}

	public MultiFactorAuthType getMultiFactorAuthType() {
		return multiFactorAuthType;
	}

	public void setMultFactorAuthDetails(
			MultFactorAuthDetails multFactorAuthDetails) {
		this.multFactorAuthDetails = multFactorAuthDetails;
	}

	public void setMultiFactorAuthType(MultiFactorAuthType multiFactorAuthType) {
		this.multiFactorAuthType = multiFactorAuthType;
	}

	@Override
	public void setPropertiesFromJSON(JSONObject jsonObject)
			throws JSONException {

		// Any det value replaces the details with a newly parsed object; a value that is not a
		// JSON object throws JSONException.
		if (jsonObject.has(MultiFactorAuthSettingsJsonKeys.det.name())) {
			multFactorAuthDetails = new MultFactorAuthDetails();
			multFactorAuthDetails.setPropertiesFromJSON(jsonObject
					.getJSONObject(MultiFactorAuthSettingsJsonKeys.det.name()));
		}

		if (jsonObject.has(MultiFactorAuthSettingsJsonKeys.typ.name())) {
			String type = jsonObject
					.getString(MultiFactorAuthSettingsJsonKeys.typ.name());

			// The comparison ignores case, so "otp" or "Radius" match; any other string leaves
			// multiFactorAuthType unchanged, and it may still be null.
			if (type.equalsIgnoreCase(MultiFactorAuthType.OTP.name())) {
				multiFactorAuthType = MultiFactorAuthType.OTP;
			} else if (type.equalsIgnoreCase(MultiFactorAuthType.RADIUS.name())) {
				multiFactorAuthType = MultiFactorAuthType.RADIUS;
			}
		}
	}

	@Override
	public void setPropertiesFromString(String value) throws JSONException {
		setPropertiesFromJSON(new JSONObject(value));
	}

	@Override
	public JSONObject getJSONObject() throws JSONException {
		return null;
	}

	@Override
	public String getJSONString() throws JSONException {
		return null;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The ordinal of multiFactorAuthType is written, or -1 when it is null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The constructor reads the details first with readParcelable, so they must stay ahead of
		// the type code.
		dest.writeParcelable(multFactorAuthDetails, 0);
		dest.writeInt(multiFactorAuthType == null ? -1 : multiFactorAuthType.ordinal());
	}

	public static final Parcelable.Creator<MultiFactorAuthSettings> CREATOR = new Parcelable.Creator<MultiFactorAuthSettings>() {

		@Override
		public MultiFactorAuthSettings createFromParcel(Parcel source) {
			return new MultiFactorAuthSettings(source);
		}

		@Override
		public MultiFactorAuthSettings[] newArray(int size) {
			return new MultiFactorAuthSettings[size];
		}
	};

	public MultiFactorAuthSettings(Parcel source) {
		multFactorAuthDetails = source
				.readParcelable(MultFactorAuthDetails.class.getClassLoader());
		// OTP must stay first in MultiFactorAuthType, because ordinal 0 is read back as OTP and
		// every other non-negative value as RADIUS. -1 is read back as null.
		int type = source.readInt();
		multiFactorAuthType = type < 0 ? null : type == 0 ? MultiFactorAuthType.OTP
				: MultiFactorAuthType.RADIUS;
	}
}
