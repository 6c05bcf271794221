package com.telvobex.mobility.v2.utility.exception;

import com.telvobex.mobility.framework.ResponseObject;
import com.telvobex.mobility.framework.VZException;
import com.telvobex.mobility.v2.client.cloud.VZCloudConfig;

/**
 * The Class DirectoryBrowseFailureException.
 */
public class DirectoryBrowseFailureException extends VZException {

	/**
	 * Instantiates a new directory browse failure exception.
	 */
	public DirectoryBrowseFailureException() {
		super();
		// Only the no-argument constructor presets status 404; the other forms take the status
		// from the base class or from the caller's statusCode.
		setStatusCode(VZCloudConfig.DIR_BROWSE_ERROR);
	}

	/**
	 * Instantiates a new directory browse failure exception.
	 *
	 * @param message
	 *            the message
	 */
	public DirectoryBrowseFailureException(String message) {
		super(message);
	}

	/**
	 * Instantiates a new directory browse failure exception.
	 *
	 * @param cause
	 *            the cause
	 */
	public DirectoryBrowseFailureException(Throwable cause) {
		super(cause);
	}

	/**
	 * Instantiates a new directory browse failure exception.
	 *
	 * @param message
	 *            the message
	 * @param cause
	 *            the cause
	 */
	public DirectoryBrowseFailureException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Instantiates a new directory browse failure exception.
	 *
	 * @param object
	 *            the object
	 * @param e
	 *            the e
	 * @param statusCode
	 *            the status code
	 */
	public DirectoryBrowseFailureException(ResponseObject object, Exception e, int statusCode) {
		// The caller's statusCode is used as given, so this form may report a code other than 404.
		super(object, e, statusCode);
	}

	/**
	 * Instantiates a new directory browse failure exception.
	 *
	 * @param e
	 *            the e
	 */
	public DirectoryBrowseFailureException(Exception e) {
		super(e);
	}

}
