/*
 * Holds the account policy as a map from policy key to its value as text, plus the password rules
 * and a list of page names. setPropertiesFromJSON fills it from server JSON, and fromCursor fills
 * it from policy rows in the database. Only keys named in POLICY_JSON_KEYS are read from JSON, and
 * any other keys in the input are ignored.
 */
package com.telvobex.mobility.v2.client.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.telvobex.mobility.framework.DBSerializable;
import com.telvobex.mobility.framework.JSONSerializable;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v2.client.database.VZDatabaseConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VaultProfile extends HashMap<String, String> implements JSONSerializable, DBSerializable {

	private List<String> pages;
	private VZRegexList regexList;

	public VaultProfile(){
		super();
		regexList = new VZRegexList();
		pages = new ArrayList<String>();
	}

	/**
	 * The constant names are the literal JSON keys, and setPropertiesFromJSON reads them in
	 * declaration order.
	 */
	public static enum POLICY_JSON_KEYS {
		almob,
		almpr,
		alwuc,
		almitp,
		almftp,
		almved,
		alsmba,
		almsap,
		almcp,
		almpn,
		almem,
		almsc,
		knmw,
		knmnd,
		knml,
		aluup,
		alrs,
		alsh,
		alclb,
		albk,
		aldrm,
		almobdpex,
		alfv,
		almcm,
		awips,
		allowviewer,
		rspas,
		shin,
		shex,
		password_regex,
		link_share_drm_permission,
		mns,
		status,
		nm,
		md,
		rcnt,
		col,
		tsh,
		lshr,
		lpg

	}


	public VZRegexList getRegexList() {
		return regexList;
	}

	public void setRegexList(final VZRegexList reg) {
		this.regexList = reg;
	}

	@Override
	public JSONObject getJSONObject() throws JSONException {
		return null;
	}

	@Override
	public void setPropertiesFromJSON(JSONObject inputObj) throws JSONException {
		POLICY_JSON_KEYS[] IterableArray = POLICY_JSON_KEYS.values();
		int length = IterableArray.length;
		for (int i = 0; i < length; i++) {
			POLICY_JSON_KEYS key = IterableArray[i];
			String keyName = key.name();
			Object keyValue = null;
			if (inputObj.has(keyName) && !inputObj.isNull(keyName)) {
				keyValue = inputObj.get(keyName);
				Log.d(VZConfig.APP_TAG, "Policy name : " + keyName + "= " + keyValue.toString());
				// password_regex holds a JSON array as text. It replaces regexList and is not
				// stored in the map.
				if (keyName.equalsIgnoreCase((POLICY_JSON_KEYS.password_regex.name()))) {
					VZRegexList list = VZRegex.parseJson(keyValue.toString());
					setRegexList(list);
				}else if(keyName.equalsIgnoreCase((POLICY_JSON_KEYS.mns.name()))){

					// mns must be a JSON object whose values are all objects keyed by page name. A
					// page that has a status is stored as page name to status text, in the same
					// map as the policy keys, and is appended to pages. For example,
					// {"files":{"status":1}} puts files=1. Nothing here clears pages, so parsing
					// again appends the same names again.
					JSONObject mns = (JSONObject) keyValue;
					Iterator<String> mnsIterator = mns.keys();
					while(mnsIterator.hasNext()){
						String page = mnsIterator.next();
						JSONObject pageObj = mns.getJSONObject(page);
						if(pageObj.has(POLICY_JSON_KEYS.status.name())){
							put(page,String.valueOf(pageObj.get(POLICY_JSON_KEYS.status.name())));
							if(this.pages != null){
								this.pages.add(page);
							}else{
								pages = new ArrayList<String>();
								pages.add(page);
							}
						}
					}

				}else{
					// Any other value is stored as its String.valueOf text, so true becomes "true"
					// and 5 becomes "5".
					put(keyName, String.valueOf(keyValue));
				}
			}
		}

	}

	public List<String> getPages() {
		return pages;
	}

	@Override
	public void setPropertiesFromString(String inputString) throws JSONException {
		setPropertiesFromJSON(new JSONObject(inputString));
	}

	@Override
	public String getJSONString() throws JSONException {
		return null;
	}

	public void setPages(List pages) {
		this.pages = pages;
	}

	@Override
	public void fromCursor(Cursor mcursor) {

		// The cursor must already be on its first row, because the do-while reads before it moves.
		// The getCount check stops a read on an empty cursor. Columns are read by the ordinal of
		// VZPOLICIES_TABLE_COLUMNS, so the query's column order must match that enum. A repeated
		// policy id keeps its last value.
		do{
			if(mcursor.getCount() > 0){
				String key = mcursor.getString(VZDatabaseConfig.VZPOLICIES_TABLE_COLUMNS.POLICY_ID.ordinal());
				String value = mcursor.getString(VZDatabaseConfig.VZPOLICIES_TABLE_COLUMNS.POLICY_VALUE.ordinal());
				put(key, value);
			}
		}while(mcursor.moveToNext());
	}

	@Override
	public ContentValues toContentValues() {
		return null;
	}
}
