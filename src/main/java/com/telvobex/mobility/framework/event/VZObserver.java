/*
 * Observer that names the single event type whose observable the hub attaches it to.
 */
package com.telvobex.mobility.framework.event;

import java.util.Observer;

/** 允许关联消息中心的消息事件 */
public interface VZObserver extends Observer {

	public VZEventType getObservingEventType();
}
