/*
 * Wraps any ResponseObject as its delegate, set by the constructor through setDelegate; it has the
 * same shape as ShareResponse and no null check.
 */
package com.telvobex.mobility.v2.client.model;

import com.telvobex.mobility.framework.ResponseObject;

public class UnshareResponse implements ResponseObject {

    public ResponseObject delegate;

    public UnshareResponse(ResponseObject delegate) {
        setDelegate(delegate);
    }

    public ResponseObject getDelegate() {
        return delegate;
    }

    public void setDelegate(ResponseObject delegate) {
        this.delegate = delegate;
    }
}
