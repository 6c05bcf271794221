/*
 * Exception type extending VZException whose five constructors only forward their arguments to the
 * matching superclass constructors, adding no fields or behaviour of their own.
 */
package com.telvobex.mobility.v2.utility.exception;

import com.telvobex.mobility.framework.ResponseObject;
import com.telvobex.mobility.framework.VZException;

public class PassthroughAccessDeniedException extends VZException {

	/**
	 * Hands the response object, the underlying exception and the status code to the superclass
	 * unchanged.
	 */
	public PassthroughAccessDeniedException(ResponseObject object, Exception e, int statusCode) {
		super(object, e, statusCode);
	}

	public PassthroughAccessDeniedException(Exception e) {
		super(e);
	}

	public PassthroughAccessDeniedException(String message) {
		super(message);
	}

	public PassthroughAccessDeniedException(Throwable cause) {
		super(cause);
	}

	public PassthroughAccessDeniedException(String message, Throwable cause) {
		super(message, cause);
	}

}
