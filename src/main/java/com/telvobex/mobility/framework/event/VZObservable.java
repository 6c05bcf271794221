/*
 * Per-event publisher; setChanged is public so callers can flag a change before notifyObservers,
 * which java.util.Observable delivers only when the flag is set.
 */
package com.telvobex.mobility.framework.event;

import java.util.Observable;

/** 允许注册观察者与消息采集点 */
public class VZObservable extends Observable {

	public VZEventType eventType;

	public VZObservable(VZEventType eventType) {
		this.setEventTypeToRegister(eventType);
	}

	public VZEventType getEventTypeToRegister() {
		return eventType;
	}

	@Override
	public void setChanged() {
		super.setChanged();
	}

	public void setEventTypeToRegister(VZEventType eventType) {
		this.eventType = eventType;
	}

}
