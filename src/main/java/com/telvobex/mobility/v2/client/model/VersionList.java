/*
 * An ArrayList of VZFileVersion entries typed as a ResponseObject; the int constructor only
 * presizes capacity.
 */
package com.telvobex.mobility.v2.client.model;

import com.telvobex.mobility.framework.ResponseObject;

import java.util.ArrayList;

public class VersionList extends ArrayList<VZFileVersion> implements ResponseObject {

	public VersionList(){
		super();
	}

	public VersionList(int length){
		super(length);
	}
}
