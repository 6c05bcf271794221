/*
 * Holds a delegate response object together with the VZFile it concerns, so code handling the
 * response can reach both.
 */
package com.telvobex.mobility.v2.client.model;

import com.telvobex.mobility.framework.ResponseObject;

public class LinkShareResponse implements ResponseObject {

	/**
	 * Both fields are public and set through the constructor or the setters, with no checks.
	 */
	public ResponseObject delegate;
	public VZFile vzFile;
	
	public LinkShareResponse(ResponseObject delegate, VZFile vzFile) {
		setDelegate(delegate);
		setVZFile(vzFile);
	}

	public ResponseObject getDelegate() {
		return delegate;
	}

	public VZFile getVZFile() {
		return vzFile;
	}

	public void setDelegate(ResponseObject delegate) {
		this.delegate = delegate;
	}

	public void setVZFile(VZFile vzFile) {
		this.vzFile = vzFile;
	}
}
