/*
 * Turns a folder-not-found error into a DirectoryBrowseFailureException. Every other failure and
 * every success passes through to the wrapped callback unchanged.
 */
package com.telvobex.mobility.v2.client.cloud;

import android.content.Context;

import com.telvobex.mobility.framework.ContextAware;
import com.telvobex.mobility.framework.ResponseString;
import com.telvobex.mobility.framework.VZException;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.utility.exception.DirectoryBrowseFailureException;

public class FolderBrowseHandler implements AsyncCallback, ContextAware
{
	public AsyncCallback callback;
	public Context context;
	
	public FolderBrowseHandler(Context context, AsyncCallback callback)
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
			// Stays empty unless the exception's response object is a ResponseString, so the
			// browse exception may carry an empty delegate.
			String delegate = "";
			if (vzObj.getResponseObject() instanceof ResponseString)
				delegate = ((ResponseString) vzObj.getResponseObject()).getDelegate();
			
			// Only FOLDER_NOT_FOUND is remapped. Any other error code, and any exception that is
			// not a VZException, reaches callback as the original exception.
			switch(vzObj.getErrorCode())
			{
			// directory browse failed
			case VZCloudConfig.FOLDER_NOT_FOUND:
				Log.e(VZConfig.APP_TAG, "Folder not found ");
				
				DirectoryBrowseFailureException browseFailureException = new DirectoryBrowseFailureException(delegate);
				
				// The original exception is not chained; only the delegate string carries over, so
				// the callback loses its error code.
				callback.onFailure(browseFailureException);
				
				break;
				
			default:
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
