/*
 * Runs on the UI thread once an export succeeds. It closes the export's progress dialog and
 * compares the decrypted version with the item's latest version. If they differ, it shows a
 * caution dialog whose buttons open the file or just dismiss. If they match, it opens the file at
 * once.
 */
package com.telvobex.mobility.v2.view.material;

import com.telvobex.mobility.R;
import com.telvobex.mobility.v2.client.model.VZFileDecryptedResponse;
import com.telvobex.mobility.v2.view.VZControlHelper;

public class VersionCheckRunnable implements Runnable {
	public final ExportCallback callback;
	public final Object response;
	
	public VersionCheckRunnable(ExportCallback exportCallback, Object response) {
		super();
		this.callback = exportCallback;
		this.response = response;
		
	}
	
	@Override
	public void run() {
		VZControlHelper.dismissDailogIfRunning(callback.listener.progressDialog);
		// The response is cast unchecked; ExportCallback posts this runnable only for
		// VZFileDecryptedResponse values.
		VZFileDecryptedResponse respone = (VZFileDecryptedResponse) this.response;
		int version = respone.getVersion();
		
		// The latest version is taken as number_versions minus one. For example, with 3 versions
		// the latest is 2, so a decrypted version of 1 shows the caution dialog, while 2 opens the
		// file directly.
		if(callback.listener.item.getNumber_versions()-1 != version ) {
			// The alert is stored on the export listener so both dialog button listeners can
			// dismiss it.
			callback.listener.alertDialog = VZControlHelper.showOkCancelDialog(callback.listener.fragment.getActivity(),
					callback.listener.fragment.getActivity().getString(R.string.caution), 
					callback.listener.fragment.getActivity().getString(R.string.alert_message_not_latest_version), new OpenFileConfirmListener(this),
					new DismissAlertListener(this));
		} else {
			ExportCallback.openDecryptedFile(callback);
		}
	}
	
}
