/*
 * Carries the redirect target in location, which must be set through the setter because only the
 * default constructor exists.
 */
package com.telvobex.mobility.framework.exception;

import com.telvobex.mobility.framework.VZException;

/** 用于HTTP导航 */
public class MovedPermanentlyException extends VZException {

	public String location;

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}
}
