/*
 * An ArrayList of VZRegex rules, as filled by VZRegex.parseJson.
 */
package com.telvobex.mobility.v2.client.model;

import java.util.ArrayList;

public class VZRegexList extends ArrayList<VZRegex> {

	public VZRegexList(){
		super();
	}
	
	public VZRegexList(int length){
		super(length);
	}
	
}
