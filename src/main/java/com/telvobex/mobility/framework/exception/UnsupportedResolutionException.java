/*
 * Checked exception whose constructors forward to Exception; the Exception and Throwable cause
 * overloads behave the same, and with only a cause the message becomes the cause's toString.
 */
package com.telvobex.mobility.framework.exception;

/** 分辨率不支持 */
public class UnsupportedResolutionException extends Exception {
	public UnsupportedResolutionException() {
		super();
	}

	public UnsupportedResolutionException(Exception cause) {
		super(cause);
	}

	public UnsupportedResolutionException(String detailMessage) {
		super(detailMessage);
	}

	public UnsupportedResolutionException(Throwable cause) {
		super(cause);
	}

	public UnsupportedResolutionException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
	}
}
