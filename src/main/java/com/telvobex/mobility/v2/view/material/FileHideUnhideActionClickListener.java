/*
 * Hide or unhide action for a file's popup menu. handleActionClick shows a yes/no dialog whose
 * message names the action and the file. The yes button starts the matching client task, shows a
 * cancellable progress dialog, and on success publishes a LIST_REFRESH event with the old and
 * returned file. The yes listener is a HideUnhideCallbackHolder, so the ProgressDismissingCallback
 * and ProgressCancelListener built inside it get a path back to this action and its progress
 * dialog.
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

import unnamed.MiscHelpers;
import unnamed.ProgressDismissingCallback;
import unnamed.VaultListAdapter;

public class FileHideUnhideActionClickListener extends
		AbstractMenuActionClickListener<VZFile, VZFileViewHolder> {

	/**
	 * The confirm button's listener. ProgressDismissingCallback reaches this action's progress
	 * dialog through listener.
	 */
	public abstract class HideUnhideCallbackHolder implements DialogInterface.OnClickListener {
		/**
		 * Bound at creation to the enclosing action instance, the same one whose progressDialog
		 * field the yes handler later assigns.
		 */
		public final FileHideUnhideActionClickListener listener = FileHideUnhideActionClickListener.this;
	}

	@Override
	public void handleActionClick(
			AbstractVaultFragment<VZFile, VZFileViewHolder> fragment,
			final VZFile vzFile, TelvobexClient client,
			VaultListAdapter<VZFile, VZFileViewHolder> adapter) {
		super.handleActionClick(fragment, vzFile, client, adapter);
		String alertMessage;
		// The same template is filled with a lowercased verb and the alias name: a hidden file
		// gets the unhide verb, any other file the hide verb.
		if (item.isFileHidden())
			alertMessage = String.format(this.fragment.getActivity()
					.getString(R.string.alert_message_hide_unhide_file),
					this.fragment.getActivity().getString(R.string.unhide)
							.toLowerCase(), item.getAliasName());
		else
			alertMessage = String.format(this.fragment.getActivity()
					.getString(R.string.alert_message_hide_unhide_file),
					this.fragment.getActivity().getString(R.string.hide)
							.toLowerCase(), item.getAliasName());
		VZControlHelper.showOkCancelDialog(
				this.fragment.getActivity(),
				this.fragment.getActivity().getString(R.string.yes),
				this.fragment.getActivity().getString(R.string.no),
				this.fragment.getActivity().getString(R.string.confirm),
				alertMessage, new HideUnhideCallbackHolder() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// Unlike the delete action, this callback neither dismisses the progress
						// dialog nor switches to the UI thread; it is wrapped below in a
						// ProgressDismissingCallback that is given this holder.
						AsyncCallback completionCallback = new AsyncCallback() {

							@Override
							public void onFailure(Exception exception) {

								commonExceptionHandler(exception);
							}

							@Override
							public void onSuccess(Object response) {
								final VZFile file = (VZFile) response;
								// The event hub comes from MiscHelpers here; a missing
								// LIST_REFRESH observable means no list is told of the change.
								VZObservable observableForEvent = MiscHelpers
										.currentEventHub()
										.getObservableForEvent(
												VZEventType.LIST_REFRESH);
								if (observableForEvent != null) {
									// The event carries the HIDE action whether the file was
									// hidden or unhidden.
									ListRefreshEvent event = new ListRefreshEvent(
											vzFile,
											file,
											PopUpMenuAction.POPUP_ACTIONS.HIDE);
									observableForEvent.setChanged();
									observableForEvent.notifyObservers(event);
								}

							}
						};
						ProgressDismissingCallback callback = new ProgressDismissingCallback(
								this, completionCallback);
						// Three cases. A hidden file is unhidden. A visible file is hidden with a
						// generic loading message when the user does not show hidden files.
						// Otherwise it is hidden with the hiding message. Both hide branches make
						// the same hideVZFile call and differ only in that message.
						if (item.isFileHidden()) {
							final VZAbstractCancellableTask task = VZAppContext
									.getInstance().getClient()
									.unhideVZFile(item, callback);
							// The progress dialog is shown after the task starts and gets that
							// task, so cancelling it can cancel the request.
							progressDialog = VZControlHelper
									.showProgressDialog(
											FileHideUnhideActionClickListener.this.fragment
													.getActivity(),
											FileHideUnhideActionClickListener.this.fragment
													.getActivity()
													.getString(
															R.string.alert_unhiding_file),
											new ProgressCancelListener(
													this, task));

						} else if (!VZAppContext.getInstance().getClient()
								.getUser().showHiddenFiles()) {

							final VZAbstractCancellableTask task = VZAppContext
									.getInstance().getClient()
									.hideVZFile(item, item, callback);
							progressDialog = VZControlHelper
									.showProgressDialog(
											FileHideUnhideActionClickListener.this.fragment
													.getActivity(),
											FileHideUnhideActionClickListener.this.fragment
													.getActivity()
													.getString(
															R.string.alert_loading),
											new ProgressCancelListener(this,
													task));

						} else {
							final VZAbstractCancellableTask task = VZAppContext
									.getInstance().getClient()
									.hideVZFile(item, item, callback);
							progressDialog = VZControlHelper
									.showProgressDialog(
											FileHideUnhideActionClickListener.this.fragment
													.getActivity(),
											FileHideUnhideActionClickListener.this.fragment
													.getActivity()
													.getString(
															R.string.alert_hiding_file),
											new ProgressCancelListener(
													this, task));

						}

					}
				}, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

}
