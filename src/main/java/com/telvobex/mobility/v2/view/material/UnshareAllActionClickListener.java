/*
 * Menu action that removes a file's link shares, its workspace collaboration, or both. It shows a
 * multiple-choice dialog that lists only the share kinds the item currently has, all pre-checked,
 * and records the user's ticks in the checked array. On confirm it turns the ticks into two flags,
 * calls unshareAll on the client and shows a progress dialog. On success it closes that dialog on
 * the UI thread and posts a LIST_REFRESH event carrying the old item and the updated file.
 */
package com.telvobex.mobility.v2.view.material;

import android.content.DialogInterface;
import android.view.View;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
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

import unnamed.VaultListAdapter;

public class UnshareAllActionClickListener extends AbstractMenuActionClickListener<VZFile, VZFileViewHolder> {


	@Override
	public void handleActionClick(AbstractVaultFragment<VZFile, VZFileViewHolder> uiControlFragment, VZFile item, TelvobexClient client, VaultListAdapter<VZFile, VZFileViewHolder> listAdapter) {
		// The rest of this method reads the inherited item and fragment fields, not the
		// parameters.
		super.handleActionClick(uiControlFragment, item, client, listAdapter);
		final CharSequence [] shareList;
		final boolean checked [];

		// The order of the options fixes what each index means. With both kinds, index 0 is link
		// shares and index 1 is workspace; with one kind, index 0 is that kind.
		if (this.item.isLinkShared() && this.item.isCollaborated()) {
			shareList = new CharSequence[]{fragment.getActivity().getString(R.string.link_shares), fragment.getActivity().getString(R.string.workspace)};
			checked = new boolean[] {true, true};
		} else if (this.item.isLinkShared()) {
			shareList = new CharSequence[] {fragment.getActivity().getString(R.string.link_shares)};
			checked = new boolean[] {true};
		} else if (this.item.isCollaborated()) {
			shareList = new CharSequence[] {fragment.getActivity().getString(R.string.workspace)};
			checked = new boolean[] {true};
		} else {
			shareList  = null;
			checked = null;
		}

		// Keeps checked in step with the dialog, so the confirm handler sees the user's current
		// choice.
		DialogInterface.OnMultiChoiceClickListener multichoiceListener = new DialogInterface.OnMultiChoiceClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which, boolean isChecked) {
				if(checked != null) {
					checked[which] = isChecked;
				}
			}
		};

		if(fragment.getActivity() != null) {
			this.alertDialog =	 VZControlHelper.showMultipleChoiceDialog(fragment.getActivity(),
					fragment.getActivity().getString(R.string.confirm),
					null,
					shareList,
					checked,
					multichoiceListener,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}, null, new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							// Example: for an item that is both link-shared and collaborated,
							// unticking Workspace leaves {true, false}, so only link shares are
							// removed. With a single entry, the item's own flags decide which kind
							// index 0 refers to.
							boolean removeLinkShare=false;
							boolean unshareWithGroup=false;
							if(checked.length == 1) {
								if(UnshareAllActionClickListener.this.item.isLinkShared())
									removeLinkShare = checked[0];
								else if(UnshareAllActionClickListener.this.item.isCollaborated()) {
									unshareWithGroup = checked[0];
								}

							} else if(checked.length == 2) {
								removeLinkShare = checked[0];
								unshareWithGroup = checked[1];
							}

							// With nothing ticked, a toast is shown and the dialog stays open so
							// the user can choose again.
							if(!removeLinkShare && !unshareWithGroup)
								VZUtilities.showToast(UnshareAllActionClickListener.this.fragment.getActivity(), R.string.error_unshare_invalid_option);
							else {
								VZControlHelper.dismissAlertIfRunning(UnshareAllActionClickListener.this.alertDialog);

								VZFile itemNew = UnshareAllActionClickListener.this.item;

								AsyncCallback callback = new AsyncCallback() {

									@Override
									public void onSuccess(final Object obj) {

										// The success result is cast to VZFile and used as the
										// updated file in the refresh event.
										final VZFile updatedFile = (VZFile) obj;

										// Dismissing the dialog and notifying observers are posted
										// to the UI thread.
										fragment.getActivity().runOnUiThread(new Runnable() {

											@Override
											public void run() {
												VZControlHelper.dismissAlertIfRunning(progressDialog);
												VZObservable obs = VZAppContext.getInstance().getClient().getEventHub().getObservableForEvent(VZEventType.LIST_REFRESH);
												// If no LIST_REFRESH observable is registered, no
												// refresh event is sent.
												if(obs != null) {
													ListRefreshEvent refreshEvent = new ListRefreshEvent(UnshareAllActionClickListener.this.item, updatedFile, PopUpMenuAction.POPUP_ACTIONS.UNSHARE_ALL);
													obs.setChanged();
													obs.notifyObservers(refreshEvent);
												}
											}
										});



									}

									@Override
									public void onFailure(Exception error) {

										// Errors are passed to the inherited
										// commonExceptionHandler.
										commonExceptionHandler(error);
									}
								};

								// The returned task is handed to the progress dialog's cancel
								// listener, tying the dialog to the running unshare.
								VZAbstractCancellableTask task = VZAppContext.getInstance().getClient().unshareAll(itemNew, removeLinkShare, unshareWithGroup, callback);
								ProgressCancelListener cancelListener = new ProgressCancelListener(this, task);
								progressDialog = VZControlHelper.showProgressDialog(UnshareAllActionClickListener.this.fragment.getActivity(), fragment.getActivity().getString(R.string.alert_removing_all_shares), cancelListener);
							}
						}
					});
		}
	}



}
