package com.telvobex.mobility.v2.utility.exception;

import com.telvobex.mobility.framework.ResponseObject;
import com.telvobex.mobility.framework.VZException;

/**
 * The Class WorkspaceRequestFailureException.
 */
public class WorkspaceRequestFailureException extends VZException {

	/**
	 * Instantiates a new workspace request failure exception.
	 *
	 * @param message
	 *            the message
	 */
	public WorkspaceRequestFailureException(String message) {
		super(message);
	}

	/**
	 * Instantiates a new workspace request failure exception.
	 */
	public WorkspaceRequestFailureException() {
		// Unlike DirectoryBrowseFailureException, this no-argument form presets no 404 status.
		super();
	}

	/**
	 * Instantiates a new workspace request failure exception.
	 *
	 * @param cause
	 *            the cause
	 */
	public WorkspaceRequestFailureException(Throwable cause) {
		super(cause);
	}

	/**
	 * Instantiates a new workspace request failure exception.
	 *
	 * @param message
	 *            the message
	 * @param cause
	 *            the cause
	 */
	public WorkspaceRequestFailureException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Instantiates a new workspace request failure exception.
	 *
	 * @param object
	 *            the object
	 * @param e
	 *            the e
	 * @param statusCode
	 *            the status code
	 */
	public WorkspaceRequestFailureException(ResponseObject object, Exception e, int statusCode) {
		// Keeps the server response and the caller's status code together with the cause.
		super(object, e, statusCode);
	}

	/**
	 * Instantiates a new workspace request failure exception.
	 *
	 * @param e
	 *            the e
	 */
	public WorkspaceRequestFailureException(Exception e) {
		super(e);
	}

}
