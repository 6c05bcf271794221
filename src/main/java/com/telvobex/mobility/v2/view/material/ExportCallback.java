/*
 * Completion callback for the export task. Failures go to the action's common exception handler. A
 * decrypted-file response is passed to a VersionCheckRunnable on the UI thread, which asks the
 * user before opening an older version. The static openDecryptedFile opens the decrypted copy of
 * the action's current item with a chooser.
 */
package com.telvobex.mobility.v2.view.material;

import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.client.model.VZFileDecryptedResponse;
import com.telvobex.mobility.v2.utility.VZSecurityConfig;
import com.telvobex.mobility.v2.utility.VZUtilities;

import java.io.File;

public class ExportCallback implements AsyncCallback {
	
	public final ExportActionClickListener listener;
	

	public ExportCallback(ExportActionClickListener listener) {
		super();
		this.listener = listener;
	}
	
	/**
	 * Opens the file at the decrypted path for the listener's current item, so it relies on that
	 * item still being the exported one.
	 */
	public static void openDecryptedFile(ExportCallback callback) {
		VZFile currentFile = callback.listener.item;
		VZUtilities.openWithChooser(callback.listener.fragment.getActivity(),
				new File(VZSecurityConfig
						.getDecryptedFilePath(
								callback.listener.fragment.getActivity(),
								currentFile)));
		
	}

	@Override
	public void onFailure(Exception exception) {
		listener.commonExceptionHandler(exception);
	}

	@Override
	public void onSuccess(Object response) {
		// Any other response type is ignored, and nothing runs if the fragment has no activity any
		// more.
		if(response instanceof VZFileDecryptedResponse ) {
			if(listener.fragment.getActivity() != null) {
				// The runnable dismisses and shows dialogs, so it is posted to the UI thread
				// rather than run on the callback's thread.
				listener.fragment.getActivity().runOnUiThread(new VersionCheckRunnable(this, response));
			}
		}
			
		
	}
	
}
