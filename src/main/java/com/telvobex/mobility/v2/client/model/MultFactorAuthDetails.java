/*
 * Holds multi-factor sign-in details read from JSON: the OTP expiry, the resend attempt count, the
 * OTP delivery channel and a radius username. The channel is derived from two boolean flags inside
 * a nested typ object. When the object crosses components as a Parcel, the channel is written as
 * its enum ordinal and mapped back with getChannelType.
 */
package com.telvobex.mobility.v2.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telvobex.mobility.framework.JSONSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class MultFactorAuthDetails implements JSONSerializable, Parcelable {

	/**
	 * The OTP channel type is derived as follows:
	 * 
	 * If both SMS and Email are enabled, the channel type is BOTH (2).
	 * 
	 * If only SMS is enabled, the channel type is SMS (0).
	 * 
	 * If only Email is enabled, the channel type is EMAIL (1).
	 * 
	 * Otherwise the channel type is NONE.
	 */

	public enum MultFactorAuthDetailsJsonKeys {
		expry, // OTP Expiry
		typ, // Type of "OTP" Channel
		sms, // sms Enabled
		email, // email Enabled
		rsotpatmp, // Resend OTP Attempts
		radun; // radius Username
	}

	/**
	 * These defaults stay when the JSON lacks a key: zero expiry, zero resend attempts and channel
	 * NONE.
	 */
	public long otpExpiry = 0;
	public int resendOtpAttempt = 0;
	public OTPChannelType otpChannelType = OTPChannelType.NONE;
	public String radiusUsername;

	/**
	 * SMS, EMAIL, BOTH and NONE have ordinals 0 to 3. getChannelType maps 0, 1 and 2 back to the
	 * same constants and any other value, 3 included, to NONE, so the parcel round trip depends on
	 * this constant order.
	 */
	public enum OTPChannelType {
		SMS, EMAIL, BOTH, NONE;
		public static OTPChannelType getChannelType(int channelType) {
			switch (channelType) {
			case 0:
				return SMS;
			case 1:
				return EMAIL;
			case 2:
				return BOTH;
			default:
				return NONE;
			}
		}
	}

	public MultFactorAuthDetails() {
	}

	public OTPChannelType getOTPChannelType() {
		return otpChannelType;
	}

	public long getOTPExpiry() {
		return otpExpiry;
	}

	public String getRadiusUsername() {
		return radiusUsername;
	}

	public int getResendOTPAttempt() {
		return resendOtpAttempt;
	}

	public void setOTPChannelType(OTPChannelType type) {
		otpChannelType = type;
	}

	public void setOTPExpiry(long otpExpiry) {
		this.otpExpiry = otpExpiry;
	}

	@Override
	public void setPropertiesFromJSON(JSONObject jsonObject)
			throws JSONException {

		// A present key whose value cannot be read as a long throws JSONException out of this
		// method, and the keys after it are then not parsed.
		if (jsonObject.has(MultFactorAuthDetailsJsonKeys.expry.name())) {
			otpExpiry = jsonObject
					.getLong(MultFactorAuthDetailsJsonKeys.expry.name());
		}

		if (jsonObject.has(MultFactorAuthDetailsJsonKeys.rsotpatmp.name())) {
			resendOtpAttempt = jsonObject
					.getInt(MultFactorAuthDetailsJsonKeys.rsotpatmp.name());
		}

		if (jsonObject.has(MultFactorAuthDetailsJsonKeys.typ.name())) {

			JSONObject object = jsonObject
					.getJSONObject(MultFactorAuthDetailsJsonKeys.typ.name());

			if (object != null) {
				// A missing flag counts as false, so a typ of {"sms":true} gives SMS and an empty
				// typ object gives NONE.
				boolean sms = object
						.optBoolean(MultFactorAuthDetailsJsonKeys.sms.name(),
								false);
				boolean email = object.optBoolean(
						MultFactorAuthDetailsJsonKeys.email.name(), false);

				if (sms && email) {
					otpChannelType = OTPChannelType.BOTH;
				} else if (sms) {
					otpChannelType = OTPChannelType.SMS;
				} else if (email) {
					otpChannelType = OTPChannelType.EMAIL;
				} else {
					otpChannelType = OTPChannelType.NONE;
				}
			}
		}

		if (jsonObject.has(MultFactorAuthDetailsJsonKeys.radun.name())) {
			radiusUsername = jsonObject.getString(MultFactorAuthDetailsJsonKeys.radun.name());
		}
	}

	@Override
	public void setPropertiesFromString(String value) throws JSONException {
		setPropertiesFromJSON(new JSONObject(value));
	}

	public void setRadiusUsername(String radiusUsername) {
		this.radiusUsername = radiusUsername;
	}

	public void setResendOTPAttempt(int resendOTPAttempt) {
		this.resendOtpAttempt = resendOTPAttempt;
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

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The write order must match the Parcel constructor: expiry, attempts, channel ordinal,
		// then radius username.
		dest.writeLong(otpExpiry);
		dest.writeInt(resendOtpAttempt);
		dest.writeInt(otpChannelType.ordinal());
		dest.writeString(radiusUsername);
	}

	public static final Parcelable.Creator<MultFactorAuthDetails> CREATOR = new Parcelable.Creator<MultFactorAuthDetails>() {

		@Override
		public MultFactorAuthDetails createFromParcel(Parcel source) {
			return new MultFactorAuthDetails(source);
		}

		@Override
		public MultFactorAuthDetails[] newArray(int size) {
			return new MultFactorAuthDetails[size];
		}
	};

	public MultFactorAuthDetails(Parcel source) {
		otpExpiry = source.readLong();
		resendOtpAttempt = source.readInt();
		otpChannelType = OTPChannelType.getChannelType(source.readInt());
		radiusUsername = source.readString();
	}
}
