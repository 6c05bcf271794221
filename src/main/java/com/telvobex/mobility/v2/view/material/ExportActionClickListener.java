/*
 * Export action for a file's popup menu. It starts the client's openFile task and shows a finite
 * progress dialog that tracks the download. Cancelling the dialog cancels the task. The result
 * goes to an ExportCallback, which on success checks the version on the UI thread and opens the
 * decrypted file.
 */
package com.telvobex.mobility.v2.view.material;

import android.content.DialogInterface;

import com.telvobex.mobility.R;
import com.telvobex.mobility.framework.task.OnCancelListener;
import com.telvobex.mobility.framework.task.OnProgressListener;
import com.telvobex.mobility.framework.task.VZAbstractSyncableCancellableTask;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.view.VZControlHelper;

import unnamed.VaultListAdapter;

public class ExportActionClickListener extends AbstractMenuActionClickListener<VZFile, VZFileViewHolder>{
	
	@Override
	public  void handleActionClick(AbstractVaultFragment<VZFile, VZFileViewHolder> fragment, VZFile item, 
        	TelvobexClient client, VaultListAdapter<VZFile, VZFileViewHolder> adapter )
	{
		// Must run first because the lines below read this.item, this.client and this.fragment,
		// which this call fills.
		super.handleActionClick(fragment, item, client, adapter);
		ExportCallback callback = new ExportCallback(this);
		OnProgressListener progressListener = new OnProgressListener() {
			
			@Override
			public void onProgress(int progress, double bytesReceived, double bytesTotalSize) {
				// The task starts before progressDialog is assigned, so progress updates arriving
				// before the dialog exists are skipped.
				if(progressDialog != null )
					progressDialog.setProgress(progress);
			}
		};
		
		OnCancelListener cancelListener = new OnCancelListener() {
			
			@Override
			public void onCancel() {
			}
		};
		
		VZAbstractSyncableCancellableTask task = this.client.openFile(this.item, -1, callback, progressListener, cancelListener);
		
		progressDialog = VZControlHelper.showFiniteProgressDialog(this.fragment.getActivity(),
				this.fragment.getActivity().getString(R.string.alert_loading), 
				new DialogInterface.OnCancelListener() {
					
					@Override
					public void onCancel(DialogInterface dialog) {
						try {
							// Cancel failures are only printed, so closing the dialog never throws
							// from the cancel handler.
							task.cancel();
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				});
	}

	
}
