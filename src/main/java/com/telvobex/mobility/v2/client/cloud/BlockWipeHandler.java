/*
 * Wraps an AsyncCallback so each response is checked for a wipe or block condition before it
 * reaches the caller. Both outcomes first clear the process-wide default CookieHandler. They then
 * test VZUtilities.isTimeBasedWipingRequired, and if that holds, a BLOCK_WIPE_NOTIFICATION is
 * published on the client's event hub instead of the result being delivered. Failures get a second
 * test, isDeviceBlockWipeTriggered, and go to the wrapped callback only when neither test matches.
 */
package com.telvobex.mobility.v2.client.cloud;

import android.content.Context;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.ContextAware;
import com.telvobex.mobility.framework.event.VZEventType;
import com.telvobex.mobility.framework.event.VZObservable;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.OnProgressListener;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.event.WipeOutNotificationType;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.VZStatus;

import java.net.CookieHandler;

public class BlockWipeHandler implements AsyncCallback, ContextAware
{
	public TelvobexClient client;

	public AsyncCallback callback;
	public Context context;
	
	/**
	 * Copies the client's context once, so a later client.setContext does not update this handler.
	 */
	public BlockWipeHandler(TelvobexClient client, AsyncCallback callback)
	{
		this.client = client;
		this.context = client.getContext();
		this.callback = callback;
	}
	
	public BlockWipeHandler(Context context, AsyncCallback callback, OnProgressListener progressListener)
	{
		// Uses the application-wide client from VZAppContext instead of one passed in.
		this.client = VZAppContext.getInstance().getClient();
		setContext(context);
		this.callback = callback;
	}
	
	@Override
	public void setContext(Context context)
	{
		this.context = context;
	}

	@Override
	public Context getContext()
	{
		return context;
	}

	@Override
	public void onFailure(Exception ex)
	{
		// Sets the JVM-wide default CookieHandler to null, which affects every URLConnection-based
		// request in the process, not only this one.
		CookieHandler.setDefault(null);
		
		// The time-based check comes first, so it wins even when ex itself signals a device block.
		// If no observable is registered for the event, the failure is dropped and neither
		// observers nor callback hear of it.
		if (VZUtilities.isTimeBasedWipingRequired() == true) {
			
			Log.i(VZConfig.APP_TAG, "Time based wiping triggered : ");
			
			VZObservable observable = client.getEventHub().getObservableForEvent(VZEventType.BLOCK_WIPE_NOTIFICATION);
			if(observable != null)
			{
				observable.setChanged();
				// The message is read from the context's resources, so context must be non-null
				// when a wipe is signalled.
				observable.notifyObservers(new VZStatus(WipeOutNotificationType.TIME_BASED, context.getString(R.string.error_time_fence_wipe)));
			}
		} 
		else if(VZUtilities.isDeviceBlockWipeTriggered(ex))
		{
			Log.i(VZConfig.APP_TAG, "Device Block/Wipe triggered : ");
			
			VZObservable observable = client.getEventHub().getObservableForEvent(VZEventType.BLOCK_WIPE_NOTIFICATION);
			
			if(observable != null)
			{
				Log.i(VZConfig.APP_TAG, "Device Block observing events : " + observable.countObservers());
				
				observable.setChanged();
				observable.notifyObservers(new VZStatus(WipeOutNotificationType.DEVICE_BLOCK_WIPE, context.getString(R.string.error_blocked)));
			}
		}
		else{
			// Only errors that match neither wipe case reach the wrapped callback.
			callback.onFailure(ex);
		}			
		
	}

	@Override
	public void onSuccess(Object result)
	{
		CookieHandler.setDefault(null);
		
		// When time-based wiping is due, the success is suppressed and the caller's onSuccess is
		// never called.
		if (VZUtilities.isTimeBasedWipingRequired() == true) {
			
			Log.i(VZConfig.APP_TAG, "Time based wiping triggered : ");
			
			VZObservable observable = client.getEventHub().getObservableForEvent(VZEventType.BLOCK_WIPE_NOTIFICATION);
			if(observable != null)
			{
				observable.setChanged();
				observable.notifyObservers(new VZStatus(WipeOutNotificationType.TIME_BASED, context.getString(R.string.error_time_fence_wipe)));
			}
			
		} else {
			callback.onSuccess(result);
		}		
	}

}
