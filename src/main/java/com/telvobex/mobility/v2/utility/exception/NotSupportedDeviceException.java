package com.telvobex.mobility.v2.utility.exception;

import com.telvobex.mobility.framework.ResponseObject;
import com.telvobex.mobility.framework.VZException;

/**
 * The Class NotSupportedDeviceException.
 */
public class NotSupportedDeviceException extends VZException {

	/**
	 * Instantiates a new not supported device exception.
	 */
	public NotSupportedDeviceException() {
		super();
		// Only the no-argument constructor presets status 404; the message and cause forms leave
		// the status as the base class sets it.
		setStatusCode(404);
	}

	/**
	 * Instantiates a new not supported device exception.
	 *
	 * @param message
	 *            the message
	 */
	public NotSupportedDeviceException(String message) {
		super(message);
	}

	/**
	 * Instantiates a new not supported device exception.
	 *
	 * @param cause
	 *            the cause
	 */
	public NotSupportedDeviceException(Throwable cause) {
		super(cause);
	}

	/**
	 * Instantiates a new not supported device exception.
	 *
	 * @param message
	 *            the message
	 * @param cause
	 *            the cause
	 */
	public NotSupportedDeviceException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Instantiates a new not supported device exception.
	 *
	 * @param object
	 *            the object
	 * @param e
	 *            the e
	 * @param statusCode
	 *            the status code
	 */
	public NotSupportedDeviceException(ResponseObject object, Exception e, int statusCode) {
		// The caller's statusCode is used as given, so this form may report a code other than 404.
		super(object, e, statusCode);
	}

	/**
	 * Instantiates a new not supported device exception.
	 *
	 * @param e
	 *            the e
	 */
	public NotSupportedDeviceException(Exception e) {
		super(e);
	}

}
