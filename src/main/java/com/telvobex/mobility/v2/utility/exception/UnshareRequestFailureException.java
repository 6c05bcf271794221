package com.telvobex.mobility.v2.utility.exception;

import com.telvobex.mobility.framework.ResponseObject;
import com.telvobex.mobility.framework.VZException;

/**
 * The Class UnshareRequestFailureException.
 */
public class UnshareRequestFailureException extends VZException {

	/**
	 * Instantiates a new unshare request failure exception.
	 *
	 * @param message
	 *            the message
	 */
	public UnshareRequestFailureException(String message) {
		super(message);
	}

	/**
	 * Instantiates a new unshare request failure exception.
	 */
	public UnshareRequestFailureException() {
		super();
		// Only this no-argument form presets 404; the others take the status from the base class
		// or from the caller.
		setStatusCode(404);
	}

	/**
	 * Instantiates a new unshare request failure exception.
	 *
	 * @param cause
	 *            the cause
	 */
	public UnshareRequestFailureException(Throwable cause) {
		super(cause);
	}

	/**
	 * Instantiates a new unshare request failure exception.
	 *
	 * @param message
	 *            the message
	 * @param cause
	 *            the cause
	 */
	public UnshareRequestFailureException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Instantiates a new unshare request failure exception.
	 *
	 * @param object
	 *            the object
	 * @param e
	 *            the e
	 * @param statusCode
	 *            the status code
	 */
	public UnshareRequestFailureException(ResponseObject object, Exception e, int statusCode) {
		// The caller's statusCode is used as given, so 404 is not assumed here.
		super(object, e, statusCode);
	}

	/**
	 * Instantiates a new unshare request failure exception.
	 *
	 * @param e
	 *            the e
	 */
	public UnshareRequestFailureException(Exception e) {
		super(e);
	}

}
