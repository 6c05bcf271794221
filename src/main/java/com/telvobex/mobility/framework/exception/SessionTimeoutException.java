/*
 * Session-timeout error whose four constructors pass their message and cause straight to the
 * matching VZException constructors.
 */
package com.telvobex.mobility.framework.exception;

import com.telvobex.mobility.framework.VZException;

public class SessionTimeoutException extends VZException {

	public SessionTimeoutException() {
		super();
	}

	public SessionTimeoutException(String msg) {
		super(msg);
	}

	public SessionTimeoutException(Throwable t) {
		super(t);
	}

	public SessionTimeoutException(String msg, Throwable t) {
		super(msg, t);
	}
}
