/*
 * Models one password rule read from policy JSON: a pattern, a match count and a message.
 * parseJson turns a JSON array of such objects into a VZRegexList by calling setPropertiesFromJSON
 * on a new VZRegex for each element. setPropertiesFromString does the same for a single object
 * given as text, and it caches both the text and the parsed object.
 */
package com.telvobex.mobility.v2.client.model;

import com.telvobex.mobility.framework.JSONSerializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VZRegex implements JSONSerializable {

	/**
	 * The constant names are the literal JSON keys, so renaming one changes which key is read.
	 */
	public enum REGEX_JSON_KEYS{
		regex,
		rx_match_times,
		msg
	}

	private String regex;
	private int rxMatchTimes;
	private String rxMsg;

	private static final String REGEX_KEY = REGEX_JSON_KEYS.regex.name();
	private static final String RX_MATCH_TIMES_KEY = REGEX_JSON_KEYS.rx_match_times.name();
	private static final String MSG_KEY = REGEX_JSON_KEYS.msg.name();

	private JSONObject jsonObject;
	private String jsonString;

	/**
	 * policyStr must be a JSON array whose elements are all objects, or JSONException is thrown.
	 * For example, [{"regex":"[0-9]","rx_match_times":2,"msg":"need digits"}] gives a one-element
	 * list with rxMatchTimes 2, and an empty array gives an empty list.
	 */
	public static VZRegexList parseJson(String policyStr) throws JSONException{
		VZRegexList regList = new VZRegexList();
		JSONArray jsonArray = new JSONArray(policyStr);

		JSONObject jsonObj = null;
		VZRegex regexPojo = null;
		for (int arrayItemIndex = 0; arrayItemIndex < jsonArray.length(); arrayItemIndex++) {
			jsonObj = jsonArray.getJSONObject(arrayItemIndex);
			regexPojo = new VZRegex();
			regexPojo.setPropertiesFromJSON(jsonObj);
			regList.add(regexPojo);
		}

		return regList;
	}



	@Override
	public JSONObject getJSONObject() throws JSONException {
		jsonObject = new JSONObject();
		return jsonObject;
	}

	@Override
	public String getJSONString() throws JSONException {
		// The result is cached in jsonString, overwriting any text stored by
		// setPropertiesFromString.
		jsonString = getJSONObject().toString();
		return jsonString;
	}


	/**
	 * @return the regex
	 */
	public String getRegex() {
		return regex;
	}

	/**
	 * @return the rxMatchTimes
	 */
	public int getRxMatchTimes() {
		return rxMatchTimes;
	}

	/**
	 * @return the rxMsg
	 */
	public String getRxMsg() {
		return rxMsg;
	}

	/**
	 * Each key is read only when it is present and not JSON null. Otherwise the field keeps its
	 * prior value, which for a new instance is null or 0.
	 */
	@Override
	public void setPropertiesFromJSON(JSONObject inputObj) throws JSONException {

		if(inputObj.has(REGEX_KEY) && !inputObj.isNull(REGEX_KEY)){
			regex = inputObj.getString(REGEX_KEY);
		}
		if(inputObj.has(RX_MATCH_TIMES_KEY) && !inputObj.isNull(RX_MATCH_TIMES_KEY)){
			rxMatchTimes = inputObj.getInt(RX_MATCH_TIMES_KEY);
		}
		if(inputObj.has(MSG_KEY) && !inputObj.isNull(MSG_KEY)){
			rxMsg = inputObj.getString(MSG_KEY);
		}

	}

	@Override
	public void setPropertiesFromString(String inputString) throws JSONException {
		jsonString = inputString;
		jsonObject =  new JSONObject(jsonString);
		setPropertiesFromJSON(jsonObject);
	}

	/**
	 * @param regex the regex to set
	 */
	public void setRegex(String regex) {
		this.regex = regex;
	}



	/**
	 * @param rxMatchTimes the rxMatchTimes to set
	 */
	public void setRxMatchTimes(int rxMatchTimes) {
		this.rxMatchTimes = rxMatchTimes;
	}



	/**
	 * @param rxMsg the rxMsg to set
	 */
	public void setRxMsg(String rxMsg) {
		this.rxMsg = rxMsg;
	}



}
