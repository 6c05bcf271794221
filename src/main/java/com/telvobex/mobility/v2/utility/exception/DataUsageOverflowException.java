package com.telvobex.mobility.v2.utility.exception;

import com.telvobex.mobility.framework.ResponseObject;
import com.telvobex.mobility.framework.VZException;

/**
 * The Class DataUsageOverflowException.
 */
public class DataUsageOverflowException extends VZException {

	/**
	 * Instantiates a new data usage overflow exception.
	 *
	 * @param object
	 *            the object
	 * @param e
	 *            the e
	 * @param statusCode
	 *            the status code
	 */
	public DataUsageOverflowException(ResponseObject object, Exception e, int statusCode) {
		// Keeps the failed response, its cause and the caller's status code together; use the
		// four-argument form when a byte total should travel with them.
		super(object, e, statusCode);
	}

	/**
	 * Instantiates a new data usage overflow exception.
	 *
	 * @param e
	 *            the e
	 */
	public DataUsageOverflowException(Exception e) {
		super(e);
	}

	/**
	 * Instantiates a new data usage overflow exception.
	 *
	 * @param message
	 *            the message
	 */
	public DataUsageOverflowException(String message) {
		super(message);
	}

	/**
	 * Instantiates a new data usage overflow exception.
	 */
	public DataUsageOverflowException() {
		super();
	}

	/**
	 * Instantiates a new data usage overflow exception.
	 *
	 * @param cause
	 *            the cause
	 */
	public DataUsageOverflowException(Throwable cause) {
		super(cause);
	}

	/**
	 * Instantiates a new data usage overflow exception.
	 *
	 * @param message
	 *            the message
	 * @param cause
	 *            the cause
	 */
	public DataUsageOverflowException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Instantiates a new data usage overflow exception.
	 *
	 * @param object
	 *            the object
	 * @param e
	 *            the e
	 * @param statusCode
	 *            the status code
	 * @param totalBytes
	 */
	public DataUsageOverflowException(ResponseObject object, Exception e, int statusCode, long totalBytes) {
		// Also passes totalBytes to the base exception; the three-argument form above passes no
		// byte count at all.
		super(object, e, statusCode, totalBytes);
	}

}
