/*
 * Response object that wraps another ResponseObject; the constructor stores it through
 * setDelegate, and nothing here checks it for null.
 */
package com.telvobex.mobility.v2.client.model;

import com.telvobex.mobility.framework.ResponseObject;

public class ShareResponse implements ResponseObject {

    public ResponseObject delegate;

    public ShareResponse(ResponseObject delegate) {
        setDelegate(delegate);
    }

    public ResponseObject getDelegate() {
        return delegate;
    }

    public void setDelegate(ResponseObject delegate) {
        this.delegate = delegate;
    }
}
