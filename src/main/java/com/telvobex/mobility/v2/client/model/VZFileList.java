/*
 * Response-object list of VZFile items; the sized constructor only presets ArrayList capacity, so
 * the new list is still empty.
 */
package com.telvobex.mobility.v2.client.model;

import com.telvobex.mobility.framework.ResponseObject;

import java.util.ArrayList;

/**
 * The File array list
 */
public class VZFileList extends ArrayList<VZFile> implements ResponseObject {
    public VZFileList() {
        super();
    }

    public VZFileList(int initialCapacity) {
        super(initialCapacity);
    }
}
