/*
 * Handles the reject menu action on a VZFile. After a yes/no confirmation it starts the client's
 * reject task for the stored item and shows a progress dialog tied to that task. On success it
 * posts a LIST_REFRESH event carrying the selected file, the rejected file returned by the task
 * and the REJECT action. Fragment, item, progressDialog, cancelListener and the error handler are
 * inherited from AbstractMenuActionClickListener, and this code reads them only after calling
 * super.handleActionClick.
 */
package com.telvobex.mobility.v2.view.material;

import android.app.Activity;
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

public class RejectActionClickListener extends AbstractMenuActionClickListener<VZFile, VZFileViewHolder> {
    @Override
    public void handleActionClick(AbstractVaultFragment<VZFile, VZFileViewHolder> fragment,
                                  final VZFile selectedFile,
                                  final TelvobexClient client,
                                  VaultListAdapter<VZFile, VZFileViewHolder> adapter) {
        // Must run first, because the code below reads this.fragment and item instead of the
        // method's parameters.
        super.handleActionClick(fragment, selectedFile, client, adapter);
        Activity activity = this.fragment.getActivity();
        // No confirmation appears when the fragment is detached.
        if (activity != null) {
            VZControlHelper.showOkCancelDialog(this.fragment.getActivity(),
                    this.fragment.getActivity().getString(R.string.yes),
                    this.fragment.getActivity().getString(R.string.no),
                    this.fragment.getActivity().getString(R.string.confirm),
                    this.fragment.getActivity().getString(R.string.alert_message_reject_workspace),
                    new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(final DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // The item is read when the user confirms, not when the menu action
                            // was chosen.
                            VZFile file = item;
                            AsyncCallback a1 = new AsyncCallback() {

                                @Override
                                public void onSuccess(final Object result) {
                                    // The success result is cast to VZFile, so the reject task
                                    // must deliver the rejected file; any other type would throw
                                    // ClassCastException here.
                                    VZFile rejectedFile = (VZFile) result;
                                    Activity hostActivity = RejectActionClickListener.this.fragment.getActivity();
                                    // The fragment may have detached while the task ran. In that
                                    // case nothing on screen is touched and no refresh event is
                                    // sent.
                                    if (hostActivity == null) {
                                        return;
                                    }
                                    hostActivity.runOnUiThread(new Runnable() {

                                        @Override
                                        public void run() {
                                            VZControlHelper.dismissDailogIfRunning(progressDialog);
                                            // Only the LIST_REFRESH observable is notified. If the
                                            // hub has none registered for that event, the list is
                                            // not refreshed.
                                            VZObservable delObs = VZAppContext.getInstance().getClient().getEventHub()
                                                    .getObservableForEvent(VZEventType.LIST_REFRESH);
                                            if (delObs != null) {
                                                ListRefreshEvent listRefreshEvent = new ListRefreshEvent(
                                                        selectedFile,
                                                        rejectedFile,
                                                        PopUpMenuAction.POPUP_ACTIONS.REJECT);
                                                // The observable is marked changed before
                                                // notifyObservers, the order that Observable-style
                                                // notification requires.
                                                delObs.setChanged();
                                                delObs.notifyObservers(listRefreshEvent);
                                            }
                                        }
                                    });
                                }

                                @Override
                                public void onFailure(final Exception exception) {
                                    // Errors go to the inherited shared handler.
                                    commonExceptionHandler(exception);
                                }
                            };
                            // Starts the task first so that it can be handed to the
                            // ProgressCancelListener of the progress dialog. The inherited
                            // cancelListener is passed to the client along with the callback.
                            final VZAbstractCancellableTask task = VZAppContext.getInstance().getClient()
                                    .reject(file, a1, cancelListener);
                            progressDialog = VZControlHelper.showProgressDialog(RejectActionClickListener.this.fragment.getActivity(),
                                    RejectActionClickListener.this.fragment.getActivity().getString(R.string.alert_rejecting_workspace),
                                    new ProgressCancelListener(this, task));

                        }
                    },
                // Cancel
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Declining only closes the dialog; nothing is sent to the client.
                            dialog.dismiss();
                        }
                    });
        }
    }
}
