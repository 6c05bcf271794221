/*
 * Holds one group's id and name and parses the combined users-and-groups reply.
 * parseUsersAndGroupResponse reads the distribution_lists, users and groups arrays from one JSON
 * object and hands each to the matching class's list parser. It collects the non-empty results in
 * a map keyed by that class's simple name. Single groups are read from JSON through
 * setPropertiesFromJSON, travel as a Parcel in id-then-name order, and compare equal by id or,
 * failing that, by name.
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

public class Group extends VZListItem implements JSONSerializable {

	public static final String ID_TAG = GroupJsonKeys._id.name();
	public static final String NM_TAG = GroupJsonKeys.nm.name();

	public static final String DISTRIBUTION_LISTS_TAG = UsersGroupsResponseKeys.distribution_lists.name();
	public static final String USERS_TAG = UsersGroupsResponseKeys.users.name();
	public static final String GROUPS_TAG = UsersGroupsResponseKeys.groups.name();

	public String 		groupName;
	public String 		groupId;
	public JSONObject 	jsonObject;
	public String 		jsonString;

	/* Parcelable functionality */

	public static final Parcelable.Creator<Group> CREATOR = new Parcelable.Creator<Group>() {
		public Group createFromParcel(Parcel parcel) {
			return new Group(parcel);
		}

		public Group[] newArray(int size) {
			return new Group[size];
		}
	};

	public Group(Parcel in){
		this.groupId = in.readString();
		this.groupName = in.readString();
	}

	public Group() {}

	/**
	 * An empty array gives an empty list, not null, and any element that is not an object makes
	 * getJSONObject throw JSONException.
	 */
	public static ArrayList<Group> parseGroupsJson(String jsonString) throws JSONException{
		JSONArray groupsJsonArray = new JSONArray(jsonString);
		ArrayList<Group> groups = new ArrayList<Group>();

		if(groupsJsonArray.length() > 0){
			for(int i = 0; i< groupsJsonArray.length(); i++){
				Group grp = new Group();
				
				grp.setPropertiesFromJSON(groupsJsonArray.getJSONObject(i));
				groups.add(grp);
			}

		}

		return groups;
	}

	/**
	 * Keys are the simple class names "DistributionGroup", "User" and "Group", and a section that
	 * is missing, null or parses to nothing gets no entry. For example,
	 * {"groups":[{"_id":"1"}],"distribution_lists":[]} gives one entry, "Group", holding a list of
	 * one.
	 */
	public static VZHashMap<String, ArrayList<?>> parseUsersAndGroupResponse(String responseString) throws JSONException {
		VZHashMap<String, ArrayList<?>> returnMap = new VZHashMap<String, ArrayList<?>>();
		try {
			JSONObject jsonObj = new JSONObject(responseString);

			if(jsonObj.has(DISTRIBUTION_LISTS_TAG) && (!jsonObj.isNull(DISTRIBUTION_LISTS_TAG))){
				JSONArray distributionListsJsonArr = jsonObj.getJSONArray(DISTRIBUTION_LISTS_TAG);
				ArrayList<DistributionGroup> distributionLists = DistributionGroup.parseDistributionGroupsJson(distributionListsJsonArr.toString());

				if(distributionLists != null && !distributionLists.isEmpty()){
					returnMap.put(DistributionGroup.class.getSimpleName(), distributionLists);
				}
			}

			if(jsonObj.has(USERS_TAG) && (!jsonObj.isNull(USERS_TAG))){
				JSONArray usersJsonArr = jsonObj.getJSONArray(USERS_TAG);
				ArrayList<User> users = User.parseUsersJson(usersJsonArr.toString());

				if(users != null && !users.isEmpty()){
					returnMap.put(User.class.getSimpleName(), users);
				}
			}

			if(jsonObj.has(GROUPS_TAG) && (!jsonObj.isNull(GROUPS_TAG))){
				JSONArray groupsJsonArr = jsonObj.getJSONArray(GROUPS_TAG);
				ArrayList<Group> groups = Group.parseGroupsJson(groupsJsonArr.toString());

				if(groups != null && !groups.isEmpty()){
					returnMap.put(Group.class.getSimpleName(), groups);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new JSONException(e.toString());
		}

		return returnMap;
	}

	@Override
	public boolean equals(Object o){
		if(o == this)
		{ 
			return true;
		}
		else if(o instanceof Group) {
			Group temp = (Group) o;

			// With ids "" and "" and names "Ops" and "Ops", the ids are skipped and the names
			// match, so the result is true. With ids "1" and "2", the result is false even when
			// the names match.
			if(!VZStringUtils.isNullOrEmpty(this.getGroupId()) && !VZStringUtils.isNullOrEmpty(temp.getGroupId())){
				return this.getGroupId().equals(temp.getGroupId());
			}else if(!VZStringUtils.isNullOrEmpty(this.getGroupName()) && !VZStringUtils.isNullOrEmpty(temp.getGroupName())){
				return this.getGroupName().equals(temp.getGroupName());
			}
		} 

		return false;

	}

	public String getGroupId() {
		return groupId;
	}

	public String getGroupName() {
		return groupName;
	}

	/**
	 * Each call replaces jsonObject with an empty object, so getJSONString gives "{}".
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

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	/**
	 * Missing or null keys leave fields unchanged. Values are read with getString, so a numeric
	 * "_id" such as 12 becomes the string "12".
	 */
	public void setPropertiesFromJSON(JSONObject json) throws JSONException {
		if(json.has(ID_TAG) && !json.isNull(ID_TAG)){
			this.groupId = json.getString(ID_TAG);
		}

		if(json.has(NM_TAG) && !json.isNull(NM_TAG)){
			this.groupName = json.getString(NM_TAG);
		}
	}

	/**
	 * Keeps the raw string and the parsed object before copying the two fields from it.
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
	 * The order must match the Parcel constructor, which reads groupId and then groupName.
	 */
	public void writeToParcel(Parcel out, int flags) {
		out.writeString(this.groupId);
		out.writeString(this.groupName);
	}

	public enum GroupJsonKeys {
		_id, nm
	}

	public enum UsersGroupsResponseKeys {
		distribution_lists, users, groups
	}
}
