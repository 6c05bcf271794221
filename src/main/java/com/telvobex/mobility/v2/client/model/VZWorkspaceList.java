/*
 * An ArrayList of Workspace entries typed as a ResponseObject; the int constructor only presizes
 * capacity.
 */
package com.telvobex.mobility.v2.client.model;

import com.telvobex.mobility.framework.ResponseObject;

import java.util.ArrayList;

public class VZWorkspaceList extends ArrayList<Workspace> implements ResponseObject {

	public VZWorkspaceList(){
		super();
	}
	public VZWorkspaceList(int length){
		super(length);
	}
}
