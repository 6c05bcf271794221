/*
 * Wraps another ResponseObject as its delegate under the ForceLogoutResponse type; setDelegate can
 * replace it and getDelegate returns it.
 */
package com.telvobex.mobility.v2.client.model;

import com.telvobex.mobility.framework.ResponseObject;

public class ForceLogoutResponse implements ResponseObject {

	public ResponseObject delegate;

	public ForceLogoutResponse(ResponseObject responseString) {
		setDelegate(responseString);
	}

	public ResponseObject getDelegate() {
		return delegate;
	}

	public void setDelegate(ResponseObject responseObject) {
		this.delegate = responseObject;
	}

}
