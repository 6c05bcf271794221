/*
 * Maps passthrough-related VZException error codes to specific exception types before they reach
 * the wrapped callback. Three codes are recognised: access failure, configuration failure and
 * authentication required. Each becomes its own exception type, built from the response's delegate
 * string. Any other code, any exception that is not a VZException, and all successes are forwarded
 * unchanged.
 */
package com.telvobex.mobility.v2.client.cloud;

import android.content.Context;

import com.telvobex.mobility.framework.ContextAware;
import com.telvobex.mobility.framework.ResponseString;
import com.telvobex.mobility.framework.VZException;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.utility.exception.PassthroughAccessDeniedException;
import com.telvobex.mobility.v2.utility.exception.PassthroughAuthenticationException;
import com.telvobex.mobility.v2.utility.exception.PassthroughInvalidConfigException;

public class PassthroughAccessHandler implements AsyncCallback, ContextAware
{
	public AsyncCallback callback;
	public Context context;
	
	public PassthroughAccessHandler(Context context, AsyncCallback callback)
	{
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
		if(ex instanceof VZException)
		{			
			VZException vzObj = (VZException)ex;
			// Stays empty when the response object is not a ResponseString, so each mapped
			// exception may carry an empty delegate.
			String delegate = "";
			if (vzObj.getResponseObject() instanceof ResponseString)
				delegate = ((ResponseString) vzObj.getResponseObject()).getDelegate();
			
			// Every case breaks right after its onFailure call, so the callback receives exactly
			// one failure per call.
			switch(vzObj.getErrorCode())
			{
			// access denied
			case VZCloudConfig.PASSTHROUGH_ACCESS_FAILURE:
				Log.e(VZConfig.APP_TAG, "Passthrough access denied ");				
				// The VZException is not chained to the new exception, so only the delegate text
				// carries over and its error code is lost to the callback.
				PassthroughAccessDeniedException accessDeniedException = new PassthroughAccessDeniedException(delegate);
				callback.onFailure(accessDeniedException);
				break;
				
			// invalid client configuration
			case VZCloudConfig.PASSTHROUGH_CONFIG_FAILURE:
				Log.e(VZConfig.APP_TAG, "Authentication Required ");
				PassthroughInvalidConfigException invalidConfigException = new PassthroughInvalidConfigException(delegate);
				callback.onFailure(invalidConfigException);
				break;
			
			// passthrough authentication required
			case VZCloudConfig.PASSTHROUGH_AUTHENTICATION:
				Log.e(VZConfig.APP_TAG, "Passthrough is Authentication Required ");
				PassthroughAuthenticationException passAuthException = new PassthroughAuthenticationException(delegate);
				callback.onFailure(passAuthException);
				break;
			default:
				// Unrecognised codes keep the original exception, so callers can still read its
				// error code.
				callback.onFailure(ex);
			}
		}
		else
		{
			callback.onFailure(ex);
		}
	}

	@Override
	public void onSuccess(Object result)
	{
		callback.onSuccess(result);		
	}

}
