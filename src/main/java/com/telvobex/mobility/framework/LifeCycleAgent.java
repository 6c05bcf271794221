/*
 * Contract for a component driven through init, start, stop and release phases. Each phase gets a
 * Context and an AsyncCallback and may fail with LifeCycleException; the component also holds a
 * Context through ContextAware.
 */
package com.telvobex.mobility.framework;

import android.content.Context;

import com.telvobex.mobility.framework.task.AsyncCallback;

public interface LifeCycleAgent extends ContextAware {
    void doInit(Context context, AsyncCallback asyncCallback) throws LifeCycleException;
    void doStart(Context context, AsyncCallback asyncCallback) throws LifeCycleException;
    void doStop(Context context, AsyncCallback asyncCallback) throws LifeCycleException;
    void doRelease(Context context, AsyncCallback asyncCallback) throws LifeCycleException;
}
