/*
 * ArrayList of LinkShare usable as a ResponseObject; the int constructor sets the initial
 * capacity, not the size.
 */
package com.telvobex.mobility.v2.client.model;

import com.telvobex.mobility.framework.ResponseObject;

import java.util.ArrayList;

public class VZLinkShareList extends ArrayList<LinkShare> implements ResponseObject {
    public VZLinkShareList() {
        super();
    }

    public VZLinkShareList(int size) {
        super(size);
    }
}
