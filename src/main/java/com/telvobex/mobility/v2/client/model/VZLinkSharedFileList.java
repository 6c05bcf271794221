/*
 * ArrayList of LinkSharedFile usable as a ResponseObject; as with the other lists, the int
 * argument is only the initial capacity.
 */
package com.telvobex.mobility.v2.client.model;

import com.telvobex.mobility.framework.ResponseObject;

import java.util.ArrayList;

public class VZLinkSharedFileList extends ArrayList<LinkSharedFile> implements ResponseObject {
    public VZLinkSharedFileList() {
        super();
    }

    public VZLinkSharedFileList(int size) {
        super(size);
    }
}
