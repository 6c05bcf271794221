/*
 * Toggles a file's offline state from the popup menu. If the file is already offline, it clears
 * the flag and sends the file to the client's offline-data update. Otherwise it first opens the
 * file with a cancellable progress dialog, and only on a decrypted response marks it offline and
 * runs the same update. Both paths share one callback, which publishes a list refresh event with
 * the OFFLINE action when the result is a VZFile. Open failures are shown on the UI thread,
 * through common exception handling for VZException or as a generic offlining-failed dialog.
 */
package com.telvobex.mobility.v2.view.material;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.telvobex.mobility.R;
import com.telvobex.mobility.framework.VZException;
import com.telvobex.mobility.framework.event.VZEventType;
import com.telvobex.mobility.framework.event.VZObservable;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.OnCancelListener;
import com.telvobex.mobility.framework.task.OnProgressListener;
import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.model.ListRefreshEvent;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.client.model.VZFileDecryptedResponse;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.PopUpMenuAction;
import com.telvobex.mobility.v2.view.VZControlHelper;

import unnamed.MiscHelpers;
import unnamed.VaultListAdapter;

public class OfflineActionClickListener extends AbstractMenuActionClickListener<VZFile, VZFileViewHolder> {
	/**
	 * Both the going-online path and the post-download path call this wrapper, so they pass the
	 * same callback, progress listener and cancel listener to the client.
	 */
	public final void updateOfflineData(TelvobexClient client, VZFile item, AsyncCallback callback, OnProgressListener
			progressLinstern, OnCancelListener cancelListener) {
		client.updateOfflineData(item, callback, progressLinstern, cancelListener);
	}

	@Override
	public void handleActionClick(AbstractVaultFragment<VZFile,
			VZFileViewHolder> fragment, VZFile item, TelvobexClient client, VaultListAdapter<VZFile,
			VZFileViewHolder> adapter) {
		super.handleActionClick(fragment, item, client, adapter);
		final AsyncCallback callback = new AsyncCallback() {

			@Override
			public void onFailure(Exception exception) {
				OfflineActionClickListener.this.commonExceptionHandler(exception);
			}

			@Override
			public void onSuccess(Object responseObject) {
				// Results that are not a VZFile are ignored, and no refresh is published for them.
				if (responseObject instanceof VZFile) {
					VZFile result = (VZFile) responseObject;
					VZObservable observable = MiscHelpers.currentEventHub().getObservableForEvent
							(VZEventType.LIST_REFRESH);
					if (observable != null) {
						// The event pairs the clicked item with the file the client returned, so
						// observers can replace one with the other.
						ListRefreshEvent event = new ListRefreshEvent(item, result, PopUpMenuAction.POPUP_ACTIONS
								.OFFLINE);
						observable.setChanged();
						observable.notifyObservers(event);
					}
				}
			}

		};
		// The flag is flipped on the local item before the request, so the item reads as not
		// offline while the update is in flight, and also if the update fails.
		if (this.item.isOffline()) {
			this.item.setOffline(false);
			updateOfflineData(this.client, this.item, callback,
					this.progressListener, this
							.cancelListener);
		} else {
			//Download the file and then set the file as offline
			final VZAbstractCancellableTask task = this.client.openFile(this.item, -1, new AsyncCallback() {
				@Override
				public void onFailure(final Exception exception) {
					// Nothing is shown if the fragment has lost its activity, and the progress
					// dialog is not cancelled on that path.
					if (OfflineActionClickListener.this.fragment.getActivity() != null) {
						OfflineActionClickListener.this.fragment.runOnUIThread(new Runnable() {
							@Override
							public void run() {
								VZControlHelper.cancelDailogIfRunning(progressDialog);
								// A VZException gets both the common handler and a dialog built
								// from the exception; any other error gets a generic message
								// naming the file's alias.
								if (exception instanceof VZException) {
									VZUtilities.commonExpectionHandler(exception, OfflineActionClickListener
											.this.fragment.getActivity());
									OfflineActionClickListener.this.alertDialog = VZControlHelper
											.showCommonExceptionDialog(OfflineActionClickListener
													.this.fragment.getActivity(),
													(VZException) exception,
													null);
								} else {
									String message = String.format(OfflineActionClickListener.this.fragment
													.getString(R.string.error_offlining_failed),
											OfflineActionClickListener.this.item.getAliasName());
									OfflineActionClickListener.this.alertDialog = VZControlHelper
											.showOkDialog(OfflineActionClickListener.this.fragment
															.getActivity(),
													OfflineActionClickListener.this.fragment.getActivity()
															.getString(R
																	.string.error_sorry_for_inconvenience),
													message,
													new DialogInterface
															.OnClickListener() {
														@Override
														public void onClick(DialogInterface dialog, int which) {
															// Errors while dismissing are only printed, so the
															// click handler never throws.
															try {
																OfflineActionClickListener.this.alertDialog
																		.dismiss();
															} catch (Exception e) {
																e.printStackTrace();
															}
														}
													});

								}
							}
						});

					}
				}

				@Override
				public void onSuccess(Object responseObject) {
					// The dialog is dismissed on any success, but the file is marked offline and
					// updated only for a decrypted response.
					VZControlHelper.dismissDailogIfRunning(progressDialog);
					if (responseObject instanceof VZFileDecryptedResponse) {
						VZFile resultFile = OfflineActionClickListener.this.item;
						resultFile.setOffline(true);
						updateOfflineData(OfflineActionClickListener.this.client,
								resultFile, callback,
								OfflineActionClickListener.this.progressListener, OfflineActionClickListener.this
										.cancelListener);
					}
				}
			}, new OnProgressListener() {
				@Override
				public void onProgress(int progress, double current, double total) {
					// The field is read once into a local, so the null check and setProgress act
					// on the same dialog.
					ProgressDialog dialog = progressDialog;
					if (dialog != null) {
						dialog.setProgress(progress);
					}
				}
			}, new OnCancelListener() {
				@Override
				public void onCancel() {
					VZControlHelper.dismissDailogIfRunning(progressDialog);
				}
			});
			// The dialog is created only after openFile returns, so progress reported before then
			// finds no dialog and is skipped by the null check. Cancelling the dialog cancels the
			// open task.
			this.progressDialog = VZControlHelper.showFiniteProgressDialog(this.fragment.getActivity(),
					this.fragment
							.getActivity()
							.getString(R.string
									.alert_offlining),
					new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							task.cancel();
						}
					});
		}
	}


}
