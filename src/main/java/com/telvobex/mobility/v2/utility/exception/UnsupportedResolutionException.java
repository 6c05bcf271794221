package com.telvobex.mobility.v2.utility.exception;

import com.telvobex.mobility.framework.VZException;

/**
 * The Class UnsupportedResolutionException.
 */
public class UnsupportedResolutionException extends VZException {

	/**
	 * Instantiates a new unsupported resolution exception.
	 *
	 * @param message
	 *            the message
	 */
	public UnsupportedResolutionException(String message) {
		// This class has no ResponseObject or status code constructor, so it cannot carry a server
		// response.
		super(message);
	}

	/**
	 * Instantiates a new unsupported resolution exception.
	 */
	public UnsupportedResolutionException() {
		// Presets no status code; any default comes from VZException.
		super();
	}

	/**
	 * Instantiates a new unsupported resolution exception.
	 *
	 * @param cause
	 *            the cause
	 */
	public UnsupportedResolutionException(Throwable cause) {
		super(cause);
	}

	/**
	 * Instantiates a new unsupported resolution exception.
	 *
	 * @param message
	 *            the message
	 * @param cause
	 *            the cause
	 */
	public UnsupportedResolutionException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Instantiates a new unsupported resolution exception.
	 *
	 * @param e
	 *            the e
	 */
	public UnsupportedResolutionException(Exception e) {
		super(e);
	}

}
