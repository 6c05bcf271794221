/*
 * Generic HashMap that can be returned wherever a ResponseObject is expected; both constructors
 * only delegate to HashMap.
 */
package com.telvobex.mobility.v2.client.model;

import com.telvobex.mobility.framework.ResponseObject;

import java.util.HashMap;

public class VZHashMap<T,D> extends HashMap<T,D> implements ResponseObject {
    public VZHashMap() {
        super();
    }

    public VZHashMap(int capacity) {
        super(capacity);
    }
}
