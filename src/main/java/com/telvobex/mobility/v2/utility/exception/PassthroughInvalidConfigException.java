/*
 * Exception type extending VZException whose five constructors only forward their arguments to the
 * matching superclass constructors, adding no fields or behaviour of their own.
 */
package com.telvobex.mobility.v2.utility.exception;

import com.telvobex.mobility.framework.ResponseObject;
import com.telvobex.mobility.framework.VZException;

public class PassthroughInvalidConfigException extends VZException {

	/**
	 * Hands the response object, the underlying exception and the status code to the superclass
	 * unchanged.
	 */
	public PassthroughInvalidConfigException(ResponseObject object, Exception e, int statusCode) {
		super(object, e, statusCode);
	}

	public PassthroughInvalidConfigException(Exception e) {
		super(e);
	}

	public PassthroughInvalidConfigException(String message) {
		super(message);
	}

	public PassthroughInvalidConfigException(Throwable cause) {
		super(cause);
	}

	public PassthroughInvalidConfigException(String message, Throwable cause) {
		super(message, cause);
	}

}
