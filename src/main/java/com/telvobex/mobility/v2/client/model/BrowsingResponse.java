/*
 * Pairs a parent list item of type T with an untyped response payload for a browsing request; both
 * fields are public and can be replaced through the setters.
 */
package com.telvobex.mobility.v2.client.model;

import com.telvobex.mobility.framework.ResponseObject;

public class BrowsingResponse<T extends VZListItem> implements ResponseObject {

    public T parentDir;
    /**
     * Declared as Object, so callers must cast it to the payload type they expect.
     */
    public Object response;

    public BrowsingResponse(T parentDir, Object response) {
        this.parentDir = parentDir;
        this.response = response;
    }

    public T getParentDir() {
        return parentDir;
    }

    public Object getResponse() {
        return response;
    }

    public void setParentDir(T item) {
        this.parentDir = item;
    }

    public void setResponse(Object response) {
        this.response = response;
    }
}
