/*
 * Handles the unshare menu action for a link share. It first asks the user to confirm; only on Yes
 * does it start an asynchronous unshare through the app-wide client and show a progress dialog
 * whose cancel is tied to the returned task. On success it dismisses that dialog on the UI thread
 * and publishes a list refresh event with the original share, the returned share and the UNSHARE
 * action. Failures go to the inherited common exception handler. The fragment, item, progress
 * dialog and cancel listener are fields of the parent class.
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
import com.telvobex.mobility.v2.client.model.LinkShare;
import com.telvobex.mobility.v2.client.model.ListRefreshEvent;
import com.telvobex.mobility.v2.view.PopUpMenuAction;
import com.telvobex.mobility.v2.view.ProgressCancelListener;
import com.telvobex.mobility.v2.view.VZControlHelper;

import unnamed.LinkShareListAdapter;
import unnamed.VaultListAdapter;

public class LinkUnshareActionClickListener extends AbstractMenuActionClickListener<LinkShare, LinkShareListAdapter
		.ViewHolder> {


	@Override
	public void handleActionClick(AbstractVaultFragment<LinkShare, LinkShareListAdapter.ViewHolder> fragment, final
	LinkShare item, TelvobexClient client, VaultListAdapter<LinkShare, LinkShareListAdapter.ViewHolder> adapter) {
		// Must run first: the code below reads this.fragment and this.item rather than the
		// parameters, and relies on this call to set them.
		super.handleActionClick(fragment, item, client, adapter);
		VZControlHelper.showOkCancelDialog(this.fragment.getActivity(), this.fragment.getString(R
						.string
						.yes), this.fragment.getString(R.string.no),
				this.fragment.getString(R.string.confirm),
				String.format(this.fragment.getString(R.string.alert_message_unshare_link), this.item.getShareName()), new
				DialogInterface
						.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						LinkShare shareItem = LinkUnshareActionClickListener.this.item;
						AsyncCallback callback = new AsyncCallback() {
							@Override
							public void onFailure(Exception exception) {
								LinkUnshareActionClickListener.this.commonExceptionHandler(exception);
							}

							@Override
							public void onSuccess(Object responseObject) {
								final LinkShare result = (LinkShare) responseObject;
								// The callback can arrive after the fragment has been detached.
								// With no activity there is no UI thread to post to, so the dialog
								// is not dismissed here and no refresh event is sent.
								if (LinkUnshareActionClickListener.this.fragment.getActivity() != null) {
									LinkUnshareActionClickListener.this.fragment.getActivity()
											.runOnUiThread(new Runnable() {
												@Override
												public void run() {
													VZControlHelper.dismissDailogIfRunning(progressDialog);
													VZObservable observable = VZAppContext.getInstance()
															.getClient().getEventHub().getObservableForEvent(VZEventType.LIST_REFRESH);
													// When nothing is registered for LIST_REFRESH, the
													// refresh is skipped without error.
													if (observable != null) {
														ListRefreshEvent event = new ListRefreshEvent
																(LinkUnshareActionClickListener.this.item,
																		result,
																		PopUpMenuAction.POPUP_ACTIONS.UNSHARE);
														observable.setChanged();
														observable.notifyObservers(event);
													}

												}
											});


								}
							}
						};
						VZAbstractCancellableTask task = VZAppContext.getInstance().getClient()
								.linkUnshare(shareItem,
										callback,
										cancelListener);
						// Cancelling the progress dialog goes through ProgressCancelListener with
						// the task that linkUnshare returned, so the request itself can be
						// stopped.
						progressDialog = VZControlHelper.showProgressDialog(LinkUnshareActionClickListener.this
										.fragment.getActivity(),
								LinkUnshareActionClickListener.this.fragment.getString(R.string
										.alert_unsharing_link_share),
								new ProgressCancelListener(this, task));
					}
				}, new
				DialogInterface.OnClickListener
						() {
					// Choosing No only closes the confirmation dialog; no request is made.
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
	}

}
