/*
 * Carries failure details for the framework: a status code, an error code, a wrapped exception, a
 * response object and a byte count. It can fill itself from a JSON error reply.
 * setPropertiesFromString keeps and parses the text, then delegates to setPropertiesFromJSON.
 */
package com.telvobex.mobility.framework;

import org.json.JSONException;
import org.json.JSONObject;

public class VZException extends Exception implements JSONSerializable {
	public int statusCode;
	public Exception exception;
	public ResponseObject responseObject;
	public int errorCode;
	public long totalBytesConsumed;
	public String jsonString;
	public JSONObject jsonObject;
	
	public VZException()
	{
		
	}
	
	public VZException(String message) {
		super(message);
	}

	public VZException(Throwable throwable) {
		super(throwable);
	}

	public VZException(String message, Throwable throwable) {
		super(message, throwable);
	}
	
	/**
	 * The exception is stored only in the exception field, not passed to super as the cause, so
	 * getCause returns null for this instance.
	 */
	public VZException(Exception ex)
	{
		setException(ex);
	}
	
	public VZException(ResponseObject obj, Exception e, int statusCode)
	{
		setResponseObject(obj);
		setException(e);
		setStatusCode(statusCode);		
	}

	/**
	 * bytesSent is stored as totalBytesConsumed.
	 */
	public VZException(ResponseObject obj, Exception e, int statusCode, long bytesSent)
	{
		setResponseObject(obj);
		setException(e);
		setStatusCode(statusCode);
		setTotalBytesConsumed(bytesSent);
	}
	
	public int getErrorCode() {
		return errorCode;
	}

	public Exception getException() {
		return exception;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	public void setException(Exception exception) {
		this.exception = exception;
	}

	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public void setResponseObject(ResponseObject responseObject) {
		this.responseObject = responseObject;
	}
	
	/**
	 * Keys of the error JSON. Each constant's name() is the literal key, so renaming a constant
	 * changes which JSON field is read.
	 */
	public enum ER_JSON_KEYS
	{
		vzerror,
		ercode,
		ermsg,
		payload,
	}
	
	@Override
	public JSONObject getJSONObject() throws JSONException {
		// Always returns a new empty object; none of this exception's fields are written into it.
		jsonObject = new JSONObject();
		return jsonObject;
	}

	@Override
	public void setPropertiesFromJSON(JSONObject jsonObject)
			throws JSONException {
		// Expects a shape like {"vzerror": {"ercode": 7, "ermsg": "text", "payload": "text"}}.
		// Input without vzerror leaves this exception unchanged, and a non-object vzerror makes
		// getJSONObject throw JSONException.
		if (jsonObject.has(ER_JSON_KEYS.vzerror
				.name()) == true) {
			JSONObject vzError = jsonObject
					.getJSONObject(ER_JSON_KEYS.vzerror
							.name());
			if (vzError != null) {
				if (vzError.has(ER_JSON_KEYS.ercode
						.name()) == true) {
					setErrorCode(vzError
							.getInt(ER_JSON_KEYS.ercode.name()));
				}
				if (vzError.has(ER_JSON_KEYS.ermsg.name()) == true) {
					ResponseObject respObj = new ResponseString(
							vzError.getString(ER_JSON_KEYS.ermsg
									.name()));
					setResponseObject(respObj);
				}
				// Checked after ermsg, so when both keys exist the payload string replaces the
				// message as the response object.
				if (vzError.has(ER_JSON_KEYS.payload
						.name()) == true) {
					ResponseObject respObj = new ResponseString(
							vzError.getString(ER_JSON_KEYS.payload
									.name()));
					setResponseObject(respObj);
				}
				// Any vzerror object sets the status to VZ_ERROR, even when it holds none of the
				// three keys.
				setStatusCode(VZCloudConfig.STATUS_CODE.VZ_ERROR.getValue());

			}

		}
	}

	@Override
	public String getJSONString() throws JSONException {
		jsonString = getJSONObject().toString();
		return jsonString;
	}

	@Override
	public void setPropertiesFromString(String string) throws JSONException {
		// The raw text and the parsed object are kept in the public fields before being applied.
		// Malformed text throws JSONException from the JSONObject constructor.
		jsonString = string;
		jsonObject = new JSONObject(jsonString);
		setPropertiesFromJSON(jsonObject);
	}

	public ResponseObject getResponseObject() {
		return responseObject;
	}

	public long getTotalBytesConsumed() {
		return totalBytesConsumed;
	}

	public void setTotalBytesConsumed(long totalBytesConsumed) {
		this.totalBytesConsumed = totalBytesConsumed;
	}
}
