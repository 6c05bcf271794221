/*
 * Exception type extending VZException whose five constructors only forward their arguments to the
 * matching superclass constructors, adding no fields or behaviour of their own.
 */
package com.telvobex.mobility.v2.utility.exception;

import com.telvobex.mobility.framework.ResponseObject;
import com.telvobex.mobility.framework.VZException;

public class PassthroughAuthenticationException extends VZException {

	/**
	 * Hands the response object, the underlying exception and the status code to the superclass
	 * unchanged.
	 */
	public PassthroughAuthenticationException(ResponseObject object, Exception e, int statusCode) {
		super(object, e, statusCode);
	}

	public PassthroughAuthenticationException(Exception e) {
		super(e);
	}

	public PassthroughAuthenticationException(String message) {
		super(message);
	}

	public PassthroughAuthenticationException(Throwable cause) {
		super(cause);
	}

	public PassthroughAuthenticationException(String message, Throwable cause) {
		super(message, cause);
	}

}
