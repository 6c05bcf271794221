/*
 * Central registry that keeps one VZObservable per event type and routes observers to them.
 * Publishers register an observable with addObservableEvent. Observers join through addObserver,
 * which puts each one on the hub's own list and on the observable matching its event type. Only
 * VZObserver instances are accepted; anything else, including null, is silently ignored. An
 * observer added before its event's observable is registered is not attached to that observable
 * later.
 */
package com.telvobex.mobility.framework.event;

import android.content.Context;

import com.telvobex.mobility.framework.ContextAware;
import com.telvobex.mobility.framework.logger.Log;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

/**
 * 应用中的消息中心
 * 
 */
public class VZEventHub extends Observable implements ContextAware {

	public Context context;

	/** 消息认领机构注册表 */
	public HashMap<VZEventType, VZObservable> observablesByEvent = new HashMap<VZEventType, VZObservable>();

	public VZEventHub(Context context) {
		setContext(context);
		Log.i("Telvobex", "VZEventHub initialized...");
	}

	public void addObservableEvent(VZObservable observable) {
		VZEventType eventType = observable.getEventTypeToRegister();
		// The first registration for an event type wins; later observables for the same type are
		// ignored.
		if (!observablesByEvent.containsKey(eventType)) {
			observablesByEvent.put(eventType, observable);
		}
	}

	@Override
	public void addObserver(Observer observer) {
		if (observer instanceof VZObserver) {
			super.addObserver(observer);
			VZObserver o = (VZObserver) observer;
			VZEventType ev = o.getObservingEventType();
			if (observablesByEvent.containsKey(ev)) {
				VZObservable obs = observablesByEvent.get(ev);
				obs.addObserver(o);
			}

		}
	}

	@Override
	public int countObservers() {
		return super.countObservers();
	}

	@Override
	public synchronized void deleteObserver(Observer observer) {
		if (observer instanceof VZObserver) {
			super.deleteObserver(observer);
			VZObserver o = (VZObserver) observer;
			VZEventType ev = o.getObservingEventType();
			if (observablesByEvent.containsKey(ev)) {
				VZObservable obs = observablesByEvent.get(ev);
				obs.deleteObserver(o);
			}
		}
	}

	@Override
	public Context getContext() {
		return context;
	}

	/** 消息对应的认领机构 */
	public VZObservable getObservableForEvent(VZEventType eventType) {
		// Returns null when no observable is registered for the type.
		if (observablesByEvent.containsKey(eventType))
			return observablesByEvent.get(eventType);
		else
			return null;
	}

	@Override
	public void notifyObservers() {
		super.notifyObservers();
	}

	@Override
	public void setContext(Context context) {
		this.context = context;
	}

	public void stop() {
		try {
			// Clears only the hub's own list; observers stay attached to the per-event
			// observables.
			deleteObservers();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void notifyObservers(Object arg) {
		super.notifyObservers(arg);
	}
}
