/*
 * Holds the sign-in details for a session (user name, password, server URL, domain, device details
 * and locale) and carries them between Android components as a Parcelable. writeToParcel writes
 * the four strings, then the DeviceInfo, then the locale as language and country. The Parcel
 * constructor reads them back in exactly that order, and CREATOR calls that constructor. An
 * instance is built either with the full constructor or with the no-argument constructor plus
 * setters before it is parceled.
 */
package com.telvobex.mobility.v2.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Locale;

public class TelvobexAuthData implements Parcelable {
	private String userName;
	private String pwd;
	private String url;
	private String domainName;
	private DeviceInfo deviceInfo;
	private Locale locale;

	public TelvobexAuthData(){
		
	}
	
	public TelvobexAuthData(String userName, String pwd, String url, String domainName, DeviceInfo deviceInfo,
			Locale locale) {
		super();
		this.userName = userName;
		this.pwd = pwd;
		this.url = url;
		this.domainName = domainName;
		this.deviceInfo = deviceInfo;
		this.locale = locale;
	}

	/**
	 * The read order must match writeToParcel field for field, or every later value shifts. Only
	 * language and country come back, so any locale variant is not preserved.
	 */
	public TelvobexAuthData(Parcel parcel) {
		userName = parcel.readString();
		pwd = parcel.readString();
		url = parcel.readString();
		domainName = parcel.readString();
		deviceInfo = parcel.readParcelable(DeviceInfo.class.getClassLoader());
		locale = new Locale(parcel.readString(), parcel.readString());
	}

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}
	public String getDomainName() {
		return domainName;
	}
	public Locale getLocale() {
		return locale;
	}
	public String getPwd() {
		return pwd;
	}
	public String getUrl() {
		return url;
	}
	public String getUserName() {
		return userName;
	}

	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public void setDomainName(String domainName) {
		this.domainName = domainName;
	}

	public void setLocale(Locale locale) {
		this.locale = locale;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(userName);
		parcel.writeString(pwd);
		parcel.writeString(url);
		parcel.writeString(domainName);
		parcel.writeParcelable(deviceInfo, flags);
		// locale must be set before parceling, since its getters are called on it directly. A
		// locale with no country writes an empty string, which reads back the same way.
		parcel.writeString(locale.getLanguage());
		parcel.writeString(locale.getCountry());

	}

	/**
	 * Android uses this to rebuild instances from a Parcel, and newArray gives a typed array of
	 * the requested size.
	 */
	public static final Parcelable.Creator<TelvobexAuthData> CREATOR = new Parcelable.Creator() {
		@Override
		public Object createFromParcel(Parcel source) {
			return new TelvobexAuthData(source);
		}
		@Override
		public Object[] newArray(int size) {
			return new TelvobexAuthData[size];
		}
	};
}
