/*
 * An ArrayList of VZNotification entries; the int constructor only presizes capacity, and the list
 * starts empty.
 */
package com.telvobex.mobility.v2.client.model;

import com.telvobex.mobility.v2.view.VZNotification;

import java.util.ArrayList;

public class VZNotificationList extends ArrayList<VZNotification> {

	public VZNotificationList(){
		super();
	}

	public VZNotificationList(int length){
		super(length);
	}
}
