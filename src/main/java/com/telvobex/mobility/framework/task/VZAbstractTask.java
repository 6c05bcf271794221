/*
 * Base class for runnable tasks that holds a task category and a list of listeners, and reports
 * each outcome to all of them through one dispatcher callback. Listeners are registered under the
 * object's lock, and a listener equal to one already registered is dropped. The default dispatcher
 * copies the list before notifying anyone and clears it afterwards, so a listener hears at most
 * one outcome per registration.
 */
package com.telvobex.mobility.framework.task;

import androidx.annotation.NonNull;

import java.util.Vector;

public abstract class VZAbstractTask implements Runnable {

    public static final VZAbstractTaskType defaultType = VZAbstractTaskType.HOUSEKEEPING_OP;
    public Vector<AsyncCallback> callbacks = new Vector<AsyncCallback> ();
    public VZAbstractTaskType taskType = VZAbstractTaskType.HOUSEKEEPING_OP;
    /**
     * Default dispatcher that task code hands its result to; replacing it through setAsyncCallback
     * stops this fan-out to the registered listeners.
     */
    public AsyncCallback mAsyncCallback  = new AsyncCallback() {

        @Override
        public void onFailure(Exception exception) {
            // Iterating a copy means a listener that adds or removes listeners during this call
            // does not disturb the loop.
            for (AsyncCallback callback : snapshotCallbacks()) {
                callback.onFailure(exception);
            }

            // Clearing after dispatch means a listener registered later is not told of this
            // outcome.
            callbacks.clear();
        }

        @Override
        public void onSuccess(Object object) {
            for (AsyncCallback callback : snapshotCallbacks()) {
                callback.onSuccess(object);
            }

            callbacks.clear();
        }
    };

    public VZAbstractTask(){
        taskType = defaultType;
    }

    public VZAbstractTask(VZAbstractTaskType type){
        this.taskType = type;
    }

    public void addAsyncCallback(AsyncCallback mCallback) {

        // The contains check and the add run under the same lock as snapshotCallbacks, so two
        // threads cannot both add equal listeners.
        synchronized (this) {
            if (!callbacks.contains(mCallback))
                callbacks.add(mCallback);
        }
    }

    public int countAsyncCallbacks() {
        return callbacks.size();
    }

    public synchronized void deleteAsyncCallback(AsyncCallback mCallback)
    {
        callbacks.remove(mCallback);
    }

    public synchronized void deleteAsyncCallbacks()
    {
        callbacks.clear();
    }

    /** Returns the asynchronous callback of this operation. */
    public AsyncCallback getAsyncCallback() {
        return mAsyncCallback;
    }

    /**
     * Returns the live vector, not a copy; edits made through it change who the dispatcher
     * notifies.
     */
    public Vector<AsyncCallback> getAsyncCallbackVector() {
        return callbacks;
    }

    public VZAbstractTaskType getTaskType() {
        return taskType;
    }

    /** Sets the asynchronous callback for this operation. */
    public void setAsyncCallback(AsyncCallback mAsyncCallback) {
        this.mAsyncCallback = mAsyncCallback;
    }

    public void setAsyncCallbackVector(Vector<AsyncCallback> vector) {
        this.callbacks = vector;
    }

    public void setTaskType(VZAbstractTaskType taskType) {
        this.taskType = taskType;
    }

    @NonNull
    public final AsyncCallback[] snapshotCallbacks() {
        synchronized (this) {
            // Sizing and filling happen under one lock so the array matches the list; with no
            // listeners the result is an empty array, never null.
            AsyncCallback [] callBacksArray = new AsyncCallback [callbacks.size()];
            callbacks.toArray(callBacksArray);
            return callBacksArray;
        }
    }
}
