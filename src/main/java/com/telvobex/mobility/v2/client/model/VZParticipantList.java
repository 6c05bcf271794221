/*
 * An ArrayList of Participant entries typed as a ResponseObject and marked Serializable; the int
 * constructor presizes capacity without adding elements.
 */
package com.telvobex.mobility.v2.client.model;

import com.telvobex.mobility.framework.ResponseObject;

import java.io.Serializable;
import java.util.ArrayList;

public class VZParticipantList extends ArrayList<Participant> implements ResponseObject, Serializable{
	public VZParticipantList(){
		super();
	}
	public VZParticipantList(int length){
		super(length);
	}

}
