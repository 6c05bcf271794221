/*
 * Converts an object to and from JSON, either as a JSONObject or as its string form. Producing
 * JSON may also throw ClientNotInitializedException, while reading it back throws only
 * JSONException.
 */
package com.telvobex.mobility.framework;

import com.telvobex.mobility.framework.exception.ClientNotInitializedException;

import org.json.JSONException;
import org.json.JSONObject;

public interface JSONSerializable {

    JSONObject getJSONObject() throws JSONException, ClientNotInitializedException;
    void setPropertiesFromJSON(JSONObject jsonObject) throws JSONException;

    String getJSONString() throws JSONException, ClientNotInitializedException;
    void setPropertiesFromString(String jsonString) throws JSONException;

}
