/*
 * Delete action for a file's popup menu. It asks for confirmation with a yes/no dialog. On yes it
 * starts the client's delete task and shows a cancellable progress dialog. On success it dismisses
 * that dialog on the UI thread and publishes a LIST_REFRESH event with the TRASH action, carrying
 * the old and returned file, so observing lists can update. Failures go to the common exception
 * handler.
 */
package com.telvobex.mobility.v2.view.material;

import android.content.DialogInterface;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.event.VZEventType;
import com.telvobex.mobility.framework.event.VZObservable;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.model.ListRefreshEvent;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.view.PopUpMenuAction;
import com.telvobex.mobility.v2.view.ProgressCancelListener;
import com.telvobex.mobility.v2.view.VZControlHelper;

import unnamed.VaultListAdapter;

public class FileDeleteActionClickListener extends
		AbstractMenuActionClickListener<VZFile, VZFileViewHolder> {

	@Override
	public void handleActionClick(
			AbstractVaultFragment<VZFile, VZFileViewHolder> fragment,
			final VZFile vzFile, TelvobexClient client,
			VaultListAdapter<VZFile, VZFileViewHolder> adapter) {
		super.handleActionClick(fragment, vzFile, client, adapter);
		String titleFile = String.format(this.fragment.getActivity().getString(
				R.string.alert_message_delete_file), item.getAliasName());

		final String titleFolder = String
				.format(this.fragment.getActivity().getString(
						R.string.alert_message_delete_folder), item
						.getAliasName());
		String finalTitle = titleFile;
		// Folder wording is chosen for a directory or for any file not marked offline. For
		// example, an online regular file gets the folder message, and only an offline
		// non-directory file gets the file message.
		if (vzFile.isDir() || !vzFile.isOffline())
			finalTitle = titleFolder;

		VZControlHelper.showOkCancelDialog(
				this.fragment.getActivity(),
				this.fragment.getActivity().getString(R.string.yes),
				this.fragment.getActivity().getString(R.string.no),
				this.fragment.getActivity().getString(R.string.confirm),
				finalTitle, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						VZFile currentFile = item;
						// Created inside the yes handler, so no delete task or callback exists
						// unless the user confirms.
						final AsyncCallback deleteCallback = new AsyncCallback() {

							@Override
							public void onFailure(Exception exception) {
								// On failure this callback neither dismisses the progress dialog
								// nor sends a refresh event; it passes the exception to
								// commonExceptionHandler.
								commonExceptionHandler(exception);
							}

							@Override
							public void onSuccess(Object response) {
								// The delete call's response is taken to be the resulting VZFile,
								// which becomes the event's new delegate.
								final VZFile file = (VZFile) response;
								// Skips the UI update when the fragment has no activity any more.
								if (FileDeleteActionClickListener.this.fragment.getActivity() != null) {
									FileDeleteActionClickListener.this.fragment.getActivity().runOnUiThread(
											new Runnable() {

												@Override
												public void run() {
													// Runs through runOnUiThread, so when the callback
													// comes from a worker thread, progressDialog has
													// already been assigned by the yes handler.
													VZControlHelper
															.dismissDailogIfRunning(progressDialog);
													VZObservable observableForEvent = VZAppContext
															.getInstance()
															.getClient()
															.getEventHub()
															.getObservableForEvent(
																	VZEventType.LIST_REFRESH);
													// With no observable registered for LIST_REFRESH,
													// the deletion still completes, but no list is told.
													if (observableForEvent != null) {
														ListRefreshEvent event = new ListRefreshEvent(
																vzFile,
																file,
																PopUpMenuAction.POPUP_ACTIONS.TRASH);
														// setChanged comes before notifyObservers, as the
														// observable pattern these calls follow requires for
														// the event to be delivered.
														observableForEvent
																.setChanged();
														observableForEvent
																.notifyObservers(event);
													}
												}
											});
								}

							}
						};
						final VZAbstractCancellableTask task = VZAppContext
								.getInstance()
								.getClient()
								.deleteVZFile(currentFile, deleteCallback);
						// The progress dialog is created after the task starts and gets that task,
						// so cancelling the dialog can cancel the deletion.
						progressDialog = VZControlHelper.showProgressDialog(
								FileDeleteActionClickListener.this.fragment
										.getActivity(),
								FileDeleteActionClickListener.this.fragment
										.getActivity().getString(
												R.string.alert_deleting_file),
								new ProgressCancelListener(this, task));
					}

				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

}
