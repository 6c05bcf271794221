/*
 * Models one device record that moves between JSON, an Android Parcel and string form.
 * setPropertiesFromJSON copies each present, non-null DeviceJsonKeys key into the matching public
 * field. getJSONObject builds a fresh object from mac, plat and nm, and getJSONString serializes
 * it, with each result stored in jsonObject and jsonString. writeToParcel and the Parcel
 * constructor handle the same five fields in one fixed order.
 */
package com.telvobex.mobility.v2.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telvobex.mobility.framework.JSONSerializable;
import com.telvobex.mobility.v2.client.database.VZDatabaseConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo implements JSONSerializable, Parcelable {

	/**
	 * Each tag equals its enum constant's name, so ID_TAG is "_id" and NM_TAG is "nm".
	 */
	public static final String ID_TAG = DeviceJsonKeys._id.name();
	public static final String MAC_TAG = DeviceJsonKeys.mac.name();
	public static final String NM_TAG = DeviceJsonKeys.nm.name();
	public static final String TYP_TAG = DeviceJsonKeys.typ.name();
	public static final String PLAT_TAG = DeviceJsonKeys.plat.name();

	/**
	 * These take the names of database column enum constants, so they follow that enum rather than
	 * the JSON keys.
	 */
	public static final String DEV_MAC_TAG = VZDatabaseConfig.VZFILE_TABLE_COLUMNS.DEVICE_MAC
			.name();
	public static final String DEV_NM_TAG = VZDatabaseConfig.VZFILE_TABLE_COLUMNS.DEVICE_NAME
			.name();
	public static final String DEV_TYP_TAG = VZDatabaseConfig.VZFILE_TABLE_COLUMNS.DEVICE_TYPE
			.name();
	public static final String DEV_PLAT_TAG = VZDatabaseConfig.VZFILE_TABLE_COLUMNS.DEVICE_PLATFORM
			.name();

	/**
	 * id starts null while the other four start empty, so a fresh object prints "_id=null" in
	 * toString but empty values for the rest.
	 */
	public String id;
	public String mac ="";
	public String plat ="";
	public String nm ="";
	public String typ ="";

	public JSONObject jsonObject;
	public String jsonString;

	/* Parcelable functionality */

	public static final Parcelable.Creator<DeviceInfo> CREATOR = new Parcelable.Creator<DeviceInfo>() {
		public DeviceInfo createFromParcel(Parcel parcel) {
			return new DeviceInfo(parcel);
		}

		public DeviceInfo[] newArray(int size) {
			return new DeviceInfo[size];
		}
	};

	public int describeContents() {return 0;}

	/**
	 * Writes id, mac, plat, nm, typ in this order, and the Parcel constructor reads them back in
	 * the same order, so reordering either side shifts values into the wrong fields.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(this.id);
		out.writeString(this.mac);
		out.writeString(this.plat);
		out.writeString(this.nm);
		out.writeString(this.typ);
	}

	public DeviceInfo(Parcel in){
		this.id = in.readString();
		this.mac = in.readString();
		this.plat = in.readString();
		this.nm = in.readString();
		this.typ = in.readString();
	}

	public DeviceInfo() {}

	public String getId() {
		return id;
	}

	
	/**
	 * Only mac, plat and nm go into the object, and id and typ are not written. Each call replaces
	 * the stored jsonObject.
	 */
	public JSONObject getJSONObject() throws JSONException{
		jsonObject = new JSONObject();

		jsonObject.put(MAC_TAG, mac);
		jsonObject.put(PLAT_TAG, plat);
		jsonObject.put(NM_TAG, nm);
		return jsonObject;
	}

	public String getJSONString() throws JSONException{
		jsonString = getJSONObject().toString();
		return jsonString;
	}

	public String getMac() {
		return mac;
	}

	public String getNm() {
		return nm;
	}

	public String getPlat() {
		return plat;
	}

	public String getTyp() {
		return this.typ;
	}

	public void setId(String id) {
		this.id = id;
	}
	
	public void setMac(String mac) {
		this.mac = mac;
	}

	@Override
	public void setPropertiesFromJSON(JSONObject json) throws JSONException {

		// A key that is missing or holds JSON null leaves the field as it was, so defaults or
		// earlier values survive a partial object.
		if(json.has(ID_TAG) && (!json.isNull(ID_TAG))){
			this.id = json.getString(ID_TAG);
		}

		if(json.has(MAC_TAG) && (!json.isNull(MAC_TAG))){
			this.mac = json.getString(MAC_TAG);
		}

		if(json.has(NM_TAG) && (!json.isNull(NM_TAG))){
			this.nm = json.getString(NM_TAG);
		}

		if(json.has(PLAT_TAG) && (!json.isNull(PLAT_TAG))){
			this.plat = json.getString(PLAT_TAG);
		}

		if(json.has(TYP_TAG) && (!json.isNull(TYP_TAG))){
			this.setTyp(json.getString(TYP_TAG));
		}
	}

	@Override
	public void setPropertiesFromString(String jsonString) {
	}

	public void setNm(String nm) {
		this.nm = nm;
	}

	public void setPlat(String plat) {
		this.plat = plat;
	}

	public void setTyp(String typ) {
		this.typ = typ;
	}


	@Override
	public String toString()
	{
		// For id "7", nm "A", plat "p", typ "t" and mac "m", this yields
		// "_id=7,nm=A,plat=p,typ=t,mac=m".
		StringBuilder sb=new StringBuilder("_id=");
		sb.append(id).append(",nm=")
		  .append(nm).append(",plat=")
		  .append(plat).append(",typ=")
		  .append(typ).append(",mac=").append(mac);
		return sb.toString();
	}

	// Enum used for mapping device types
	public enum DEVICE_TYPE {
		DESKTOP, LAPTOP, TABLET, PHONE, MAIL, DRIVE, UPLOAD, SERVER, PASSTHROUGH_FILE_SERVER, PASSTHROUGH_SHAREPOINT, PASSTHROUGH_GOOGLE_DRIVE, PassThrough
	}

	// Device JSON keys
	public enum DeviceJsonKeys {
		_id, mac, nm, typ, plat
	}

	public static enum DEVICE_TYP_STR {
		INVALID ("<INVALID>"),
		DESKTOP 		("Desktop"),
		SERVER 			("Server"),
		COMPUTER 		("Computer"),
		LAPTOP			("Laptop"),
		HANDHELD 		("Handheld"),
		TABLET			("Tablet"),
		SMARTPHONE  	("Smartphone"),
		MAIL			("Mail"),
		DRIVE			("Drive"),
		UPLOAD			("Upload"),
		MAC_BOOK 		("MacBook"),
		MAC_MINI		("MacMini"),
		MAC_PRO			("MacPro"),
		I_MAC 			("iMac"),
		POWER_MAC 		("PowerMac"),
		MAC_SERVER		("MacServer"),
		PASSTHROUGH		("PassThrough"),
		PASSTHROUGH_FILE_SERVER		("fil"),
		PASSTHROUGH_SHAREPOINT		("sha"),
		PASSTHROUGH_GOOGLE_DRIVE	("gdp");


		public final String label;

		private DEVICE_TYP_STR(String label)
		{
			this.label = label;
		}

		/**
		 * Returns the label rather than the constant name, so SMARTPHONE prints as "Smartphone"
		 * and PASSTHROUGH_FILE_SERVER as "fil", while name() still gives the constant name.
		 */
		public String toString ()
		{
			return label;
		}
	}
}
