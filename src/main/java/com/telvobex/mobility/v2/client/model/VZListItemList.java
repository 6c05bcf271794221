/*
 * An ArrayList of VZListItem entries that is also typed as a ResponseObject; the int constructor
 * only presizes capacity.
 */
package com.telvobex.mobility.v2.client.model;

import com.telvobex.mobility.framework.ResponseObject;

import java.util.ArrayList;

public class VZListItemList extends ArrayList<VZListItem> implements ResponseObject {

	public VZListItemList(){
		super();
	}
	public VZListItemList(int length){
		super(length);
	}
}
