/*
 * Adds a cancelled flag and a list of cancel listeners to a task. The constructor wraps whatever
 * callback the superclass constructor left in mAsyncCallback, so once cancel() has run, results
 * and failures are dropped. A delivered result also clears the listeners. cancel() sets the flag
 * before notifying, so anything the notification triggers already sees isCancelled() as true.
 */
package com.telvobex.mobility.framework.task;

import androidx.annotation.NonNull;

import java.util.Vector;

abstract public class VZAbstractCancellableTask extends VZAbstractTask implements Cancellable{
	
	/**
	 * Listeners only for Cancellation {@link OnCancelListener}
	 */
	public Vector<OnCancelListener> cancelListeners = new Vector<OnCancelListener>();
	
	public volatile boolean cancelled = false;
	
	/**
	 * Overrides previous mAsyncCallback of super class to do additional work of:<br>
	 * cancel() check 
	 * @param taskType
	 */
	public VZAbstractCancellableTask(VZAbstractTaskType taskType) {
		super(taskType);
		
		final AsyncCallback previousCallback = mAsyncCallback;		
		mAsyncCallback = new AsyncCallback() {

			@Override
			public void onSuccess(Object object) {

				if (!isCancelled()) {
					previousCallback.onSuccess(object);
					cancelListeners.clear();
				}
			}

			@Override
			public void onFailure(Exception exception) {

				if (!isCancelled()) {
					previousCallback.onFailure(exception);
					cancelListeners.clear();
				}
			}
		};
	}
	
	public OnCancelListener mOnCancelListener = new OnCancelListener() {

		@Override
		public void onCancel() {
			
			/*
			 * Iterate over a snapshot so that listeners may change the list while being notified.
			 */
			OnCancelListener[] clone = getOnCancelListeners();
			// Listeners registered while this loop runs are not called, and the clear below
			// removes them too. A second cancel() finds the list empty and notifies no one.
			for (OnCancelListener listener : clone) {
				listener.onCancel();
			}
			cancelListeners.clear();
		}
	};
	
	public void addOnCancelListener(OnCancelListener listener) {
		
		synchronized (this)	{
			// Duplicate listeners are ignored. The lock makes the check and the add a single step
			// against the other synchronized methods.
			if(!cancelListeners.contains(listener))
				cancelListeners.add(listener);
		}
	}
	
	@Override
	public void cancel() {
		
		cancelled = true;
		
		mOnCancelListener.onCancel();
	}
	
	/*
	 * Returns a snapshot of the registered cancel listeners.
	 */
	@NonNull
	public final OnCancelListener[] getOnCancelListeners() {
		synchronized (this) {
			OnCancelListener[] clone = new OnCancelListener[cancelListeners.size()];
			cancelListeners.toArray(clone);
			return clone;
		}
	}
	
	public int countOnCancelListener() {
		
		return cancelListeners.size();
	}

	public synchronized void deleteOnCancelListener() {
		
		cancelListeners.clear();
	}
	
	@Override
	public boolean isCancelled() {
		
		return cancelled;
	}
	
	/**
	 * After this replacement, cancel() calls only the new listener. The registered list is
	 * notified only if the replacement does so itself.
	 */
	public void setOnCancelListener(OnCancelListener listener) {
		
		mOnCancelListener = listener;
	}
	
	public synchronized void deleteOnCancelListener(OnCancelListener listener) {
		
		cancelListeners.remove(listener);
	}
}
