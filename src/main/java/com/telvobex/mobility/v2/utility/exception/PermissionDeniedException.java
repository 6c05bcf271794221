package com.telvobex.mobility.v2.utility.exception;

import com.telvobex.mobility.framework.ResponseObject;
import com.telvobex.mobility.framework.VZException;

/**
 * The Class PermissionDeniedException.
 */
public class PermissionDeniedException extends VZException {

	/**
	 * Instantiates a new permission denied exception.
	 *
	 * @param message
	 *            the message
	 */
	public PermissionDeniedException(String message) {
		super(message);
	}

	/**
	 * Instantiates a new permission denied exception.
	 */
	public PermissionDeniedException() {
		// Presets no status code, unlike the no-argument constructors that set 404 in
		// DirectoryBrowseFailureException and NotSupportedDeviceException.
		super();
	}

	/**
	 * Instantiates a new permission denied exception.
	 *
	 * @param cause
	 *            the cause
	 */
	public PermissionDeniedException(Throwable cause) {
		super(cause);
	}

	/**
	 * Instantiates a new permission denied exception.
	 *
	 * @param message
	 *            the message
	 * @param cause
	 *            the cause
	 */
	public PermissionDeniedException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Instantiates a new permission denied exception.
	 *
	 * @param object
	 *            the object
	 * @param e
	 *            the e
	 * @param statusCode
	 *            the status code
	 */
	public PermissionDeniedException(ResponseObject object, Exception e, int statusCode) {
		super(object, e, statusCode);
	}

	/**
	 * Instantiates a new permission denied exception.
	 *
	 * @param e
	 *            the e
	 */
	public PermissionDeniedException(Exception e) {
		super(e);
	}

	/**
	 * Also hands the current workspace data usage to the base exception, in the same argument
	 * position DataUsageOverflowException uses for totalBytes.
	 */
	public PermissionDeniedException(ResponseObject object, Exception e, int statusCode,
			long currentWorkspaceDataUsage) {
		super(object, e, statusCode, currentWorkspaceDataUsage);
	}

}
