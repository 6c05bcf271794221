/*
 * Handles the create-folder menu action for a VZFile. It opens an input dialog; once a name passes
 * validateFolderNameInput, it builds metadata for a new folder under the clicked item and asks the
 * client to create it. On success with a VZFile result, it sends a LIST_REFRESH event on the UI
 * thread carrying the requested and the created folder, so observers can update their lists.
 * Failures go to the inherited commonExceptionHandler.
 */
package com.telvobex.mobility.v2.view.material;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.InputTextListener;
import com.telvobex.mobility.framework.event.VZEventType;
import com.telvobex.mobility.framework.event.VZObservable;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.model.ListRefreshEvent;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.PopUpMenuAction;
import com.telvobex.mobility.v2.view.ProgressCancelListener;
import com.telvobex.mobility.v2.view.VZControlHelper;

import unnamed.MiscHelpers;
import unnamed.VaultListAdapter;

public class CreateFolderActionClickListener extends AbstractMenuActionClickListener<VZFile, VZFileViewHolder> {

	@Override
	public void handleActionClick(final AbstractVaultFragment<VZFile, VZFileViewHolder> fragment, VZFile item, TelvobexClient client, VaultListAdapter<VZFile, VZFileViewHolder> dataAdapter) {
		// Must run first: the callbacks below read this.fragment and this.item rather than the
		// parameters.
		super.handleActionClick(fragment, item, client, dataAdapter);
		alertDialog = VZControlHelper.displayInputDialog(this.fragment.getActivity(), this.fragment.getString(R.string.new_folder), null, this.fragment.getString(R.string.enter_name), null, new InputTextListener() {
			@Override
			public void onInputTextEntered(String text) {
				// On an invalid name the input dialog stays open and no request is sent.
				if (VZUtilities.validateFolderNameInput(CreateFolderActionClickListener.this.fragment.getActivity(), text)) {
					VZControlHelper.dismissAlertIfRunning(alertDialog);
					VZFile item = CreateFolderActionClickListener.this.item;
					// The clicked item serves as parent and its path as location. newFolder is
					// kept so the refresh event can pair it with the server's result.
					final VZFile newFolder = VZFile.getMetadataForNewFolder(item, item.getPath(), text);
					AsyncCallback callback = new AsyncCallback() {
						@Override
						public void onFailure(Exception e) {
							commonExceptionHandler(e);
						}

						@Override
						public void onSuccess(final Object result) {
							// Only a VZFile result is processed, and only while the fragment still
							// has an activity, since getActivity returns null once it is detached.
							if (result instanceof VZFile) {
								if (CreateFolderActionClickListener.this.fragment.getActivity() != null) {
									CreateFolderActionClickListener.this.fragment.getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											VZControlHelper.dismissDailogIfRunning(progressDialog);
											VZFile createdFile = (VZFile) result;
											// No event is sent unless an observable is registered
											// for LIST_REFRESH. The event pairs the requested
											// newFolder with the server's createdFile under the
											// CREATE_FOLDER action.
											VZObservable observable = MiscHelpers.currentEventHub().getObservableForEvent(VZEventType.LIST_REFRESH);
											if (observable != null) {
												ListRefreshEvent e = new ListRefreshEvent(newFolder, createdFile, PopUpMenuAction.POPUP_ACTIONS.CREATE_FOLDER);
												observable.setChanged();
												observable.notifyObservers(e);
											}
										}
									});
								}

							}
						}
					};
					// createFolder returns the task, and the progress dialog's
					// ProgressCancelListener receives it, so cancelling the dialog can act on the
					// request.
					VZAbstractCancellableTask task = VZAppContext.getInstance().getClient().createFolder(newFolder, callback, cancelListener);
					progressDialog = VZControlHelper.showProgressDialog(CreateFolderActionClickListener.this.fragment.getActivity(), CreateFolderActionClickListener.this.fragment.getString(R.string.alert_creating_folder), new ProgressCancelListener(this, task));
				}
			}

			@Override
			public void onInputTextCancelled() {
			}
		});
	}

}
