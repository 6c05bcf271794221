/*
 * Holds one distribution group's id and name, read from JSON and passed between Android components
 * as a Parcel. parseDistributionGroupsJson turns a JSON array string into a list by filling one
 * new instance per element through setPropertiesFromJSON. setPropertiesFromString does the same
 * for one object string and keeps both the string and the parsed object. equals matches on id when
 * both sides have one and otherwise on name.
 */
package com.telvobex.mobility.v2.client.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.telvobex.mobility.framework.JSONSerializable;
import com.telvobex.mobility.framework.VZStringUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DistributionGroup extends VZListItem implements JSONSerializable {

	public static final String ID_TAG = DistributionGroupJsonKeys._id.name();
	public static final String NM_TAG = DistributionGroupJsonKeys.nm.name();

	public String 		distributionGroupName;
	public String 		distributionGroupId;

	public JSONObject 	jsonObject;
	public String 		jsonString;

	/* Parcelable functionality */

	public static final Parcelable.Creator<DistributionGroup> CREATOR = new Parcelable.Creator<DistributionGroup>() {
		public DistributionGroup createFromParcel(Parcel parcel) {
			return new DistributionGroup(parcel);
		}

		public DistributionGroup[] newArray(int size) {
			return new DistributionGroup[size];
		}
	};

	public DistributionGroup(Parcel in){
		this.distributionGroupId = in.readString();
		this.distributionGroupName = in.readString();
	}

	public DistributionGroup() {}

	/**
	 * An empty array "[]" yields an empty list, not null. If an element is not an object,
	 * getJSONObject throws JSONException, which ends parsing and returns no partial list.
	 */
	public static ArrayList<DistributionGroup> parseDistributionGroupsJson(String jsonString) throws JSONException{
		JSONArray distributionGroupsJsonArray = new JSONArray(jsonString);
		ArrayList<DistributionGroup> distributionGroups = new ArrayList<DistributionGroup>();

		if(distributionGroupsJsonArray.length() > 0){
			for(int i = 0; i< distributionGroupsJsonArray.length(); i++){
				DistributionGroup tempDG = new DistributionGroup();
				
				tempDG.setPropertiesFromJSON(distributionGroupsJsonArray.getJSONObject(i));
				distributionGroups.add(tempDG);
			}

		}

		return distributionGroups;
	}

	@Override
	public boolean equals(Object o){
		if(o == this)
		{ 
			return true;
		}
		else if(o instanceof DistributionGroup) {
			DistributionGroup temp = (DistributionGroup) o;

			// Ids decide only when both are non-empty. For ids "5" and "" with names "Sales" and
			// "Sales", the check falls through to the names and returns true. If neither pair is
			// filled on both sides, the result is false.
			if(!VZStringUtils.isNullOrEmpty(this.getDistributionGroupId()) && !VZStringUtils.isNullOrEmpty(temp.getDistributionGroupId())){
				return this.getDistributionGroupId().equals(temp.getDistributionGroupId());
			}else if(!VZStringUtils.isNullOrEmpty(this.getDistributionGroupName()) && !VZStringUtils.isNullOrEmpty(temp.getDistributionGroupName())){
				return this.getDistributionGroupName().equals(temp.getDistributionGroupName());
			}
		} 

		return false;

	}

	public String getDistributionGroupId() {
		return distributionGroupId;
	}

	public String getDistributionGroupName() {
		return distributionGroupName;
	}

	/**
	 * Each call replaces jsonObject with a new object that has no keys, so getJSONString returns
	 * "{}".
	 */
	public JSONObject getJSONObject() throws JSONException{
		jsonObject = new JSONObject();
		return jsonObject;
	}

	public String getJSONString() throws JSONException{
		jsonString = getJSONObject().toString();
		return jsonString;
	}

	@Override
	public int hashCode() {
		// equals may match on id or on name, so a constant keeps equal objects' hashes equal
		return 0;
	}

	public void setDistributionGroupId(String distributionGroupId) {
		this.distributionGroupId = distributionGroupId;
	}

	public void setDistributionGroupName(String distributionGroupName) {
		this.distributionGroupName = distributionGroupName;
	}

	public void setPropertiesFromJSON(JSONObject json) throws JSONException {
		// Missing or JSON-null keys leave the field unchanged, so fields stay null when the input
		// lacks them.
		if(json.has(ID_TAG) && !json.isNull(ID_TAG)){
			this.distributionGroupId = json.getString(ID_TAG);
		}

		if(json.has(NM_TAG) && !json.isNull(NM_TAG)){
			this.distributionGroupName = json.getString(NM_TAG);
		}
	}

	/**
	 * Stores the raw string and the parsed object before copying fields, so jsonString and
	 * jsonObject reflect the last input even if it holds neither key.
	 */
	public void setPropertiesFromString(String jsonString) throws JSONException {
		this.jsonString = jsonString;
		this.jsonObject = new JSONObject(this.jsonString);
		this.setPropertiesFromJSON(this.jsonObject);
	}

	public int describeContents() {
		return 0;
	}

	/**
	 * Writes the id before the name, the order the Parcel constructor reads them, so the two must
	 * change together.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(this.distributionGroupId);
		out.writeString(this.distributionGroupName);
	}

	public enum DistributionGroupJsonKeys {
		_id, nm
	}
}
