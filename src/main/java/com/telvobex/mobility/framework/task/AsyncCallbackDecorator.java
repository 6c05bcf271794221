package com.telvobex.mobility.framework.task;

/**
 * Forwards callbacks to the {@link AsyncCallback} of the delegate task.
 * Subclasses may override the callbacks to intercept them.
 * 
 */
public abstract class AsyncCallbackDecorator implements AsyncCallback {
	
	public VZAbstractTask mDelegateTask;
	
	public AsyncCallbackDecorator(VZAbstractTask delegateTask) {
		
		mDelegateTask = delegateTask;
	}

	@Override
	public void onFailure(Exception exception) {
		
		// The delegate's callback is looked up on every call, so a callback replaced on the
		// delegate later still gets the result.
		mDelegateTask.getAsyncCallback().onFailure(exception);
		
	}

	@Override
	public void onSuccess(Object object) {
		
		mDelegateTask.getAsyncCallback().onSuccess(object);
		
	}

}
