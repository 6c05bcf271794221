/*
 * Serializable carrier for a status message plus an optional extra object; neither constructor
 * keeps its notification type, and only the wipe-out form sets the message.
 */
package com.telvobex.mobility.v2.view;

import com.telvobex.mobility.v2.client.event.AppReloadNotificationType;
import com.telvobex.mobility.v2.client.event.WipeOutNotificationType;

import java.io.Serializable;

public class VZStatus implements Serializable {

	public VZStatus(WipeOutNotificationType notificationType,String message) {
		this.message = message;
	}

	public VZStatus(AppReloadNotificationType notificationType) {
	}

	public String message;
	/**
	 * Serialization fails unless this is null or itself serializable.
	 */
	public Object extra;

	public Object getExtra() {
		return extra;
	}

	public String getMessage() {
		return message;
	}

	public void setExtra(Object extra) {
		this.extra = extra;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
