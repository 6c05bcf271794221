/*
 * Observer base whose subclasses the hub attaches to the NETWORK_UPDATE observable; subclasses
 * implement update.
 */
package com.telvobex.mobility.framework.event;

/**
 * 网络状态观察者
 * 
 */
public abstract class NetworkUpdateObserver implements VZObserver {

	@Override
	public VZEventType getObservingEventType() {
		return VZEventType.NETWORK_UPDATE;
	}
}
