package com.telvobex.mobility.v2.utility.exception;

import com.telvobex.mobility.framework.ResponseObject;
import com.telvobex.mobility.framework.VZException;

/**
 * The Class LinkShareRequestFailureException.
 */
public class LinkShareRequestFailureException extends VZException {

	/**
	 * Instantiates a new link share request failure exception.
	 *
	 * @param object
	 *            the object
	 * @param e
	 *            the e
	 * @param statusCode
	 *            the status code
	 */
	public LinkShareRequestFailureException(ResponseObject object, Exception e, int statusCode) {
		// No constructor in this class presets a status code; only this form sets one, taken from
		// the caller.
		super(object, e, statusCode);
	}

	/**
	 * Instantiates a new link share request failure exception.
	 *
	 * @param e
	 *            the e
	 */
	public LinkShareRequestFailureException(Exception e) {
		super(e);
	}

	/**
	 * Instantiates a new link share request failure exception.
	 *
	 * @param message
	 *            the message
	 */
	public LinkShareRequestFailureException(String message) {
		super(message);
	}

	/**
	 * Instantiates a new link share request failure exception.
	 */
	public LinkShareRequestFailureException() {
		// Sets no status code, so any default comes from VZException.
		super();
	}

	/**
	 * Instantiates a new link share request failure exception.
	 *
	 * @param cause
	 *            the cause
	 */
	public LinkShareRequestFailureException(Throwable cause) {
		super(cause);
	}

	/**
	 * Instantiates a new link share request failure exception.
	 *
	 * @param message
	 *            the message
	 * @param cause
	 *            the cause
	 */
	public LinkShareRequestFailureException(String message, Throwable cause) {
		super(message, cause);
	}

}
