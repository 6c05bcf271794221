/*
 * Handles the rename menu action on a VZFile or folder. It opens an input dialog prefilled with
 * the item's name, checks the entry with a folder or file name validator, and for files appends
 * the original extension back onto the input. It then runs the client's rename task behind a
 * progress dialog that cancels the task when cancelled. On success it posts a LIST_REFRESH event
 * with the old item, the renamed file and the RENAME action. The inherited fragment, item,
 * alertDialog and progressDialog fields carry state across the dialog callbacks, and the code
 * reads item and fragment only after super.handleActionClick.
 */
package com.telvobex.mobility.v2.view.material;

import android.content.DialogInterface;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.InputTextListener;
import com.telvobex.mobility.framework.VZFileUtils;
import com.telvobex.mobility.framework.event.VZEventType;
import com.telvobex.mobility.framework.event.VZObservable;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.model.ListRefreshEvent;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.PopUpMenuAction;
import com.telvobex.mobility.v2.view.VZControlHelper;

import unnamed.MiscHelpers;
import unnamed.VaultListAdapter;

public class RenameFileActionClickListener extends AbstractMenuActionClickListener<VZFile, VZFileViewHolder> {

    @Override
    public void handleActionClick(AbstractVaultFragment<VZFile, VZFileViewHolder> fragment,
                                  final VZFile file,
                                  TelvobexClient client,
                                  VaultListAdapter<VZFile, VZFileViewHolder> adapter) {
        // Must run first, because everything below reads item and this.fragment instead of the
        // parameters.
        super.handleActionClick(fragment, file, client, adapter);
        String filename = "";
        final String extension;
        // Folders show their alias name unchanged, while files show the alias passed through
        // VZFileUtils.getFileNameFromPath.
        filename = item.isDir() ? item.getAliasName() : VZFileUtils.getFileNameFromPath(item.getAliasName());
        // The extension is taken from the real filename, not the alias, and a dot is prepended: if
        // getFileExtension yields "pdf", the suffix is ".pdf". Folders get an empty suffix.
        extension = item.isDir() ? "" : MiscHelpers.newBuilder(".")
                .append(VZFileUtils.getFileExtension(item.getFilename()))
                .toString();
        // Stored in alertDialog so that it can be closed once the input passes validation. Invalid
        // input skips both the dismiss and the rename.
        alertDialog = VZControlHelper.displayInputDialog(
                this.fragment.getActivity(),
                this.fragment.getActivity().getString(R.string.rename),
                null,
                this.fragment.getActivity().getString(R.string.enter_name),
                filename,
                new InputTextListener() {

                    @Override
                    public void onInputTextEntered(final String input) {
                        // Folder and file names go through different validators, but both branches
                        // then run the same rename and refresh steps.
                        if (RenameFileActionClickListener.this.item.isDir()) {
                            if (VZUtilities.validateFolderNameInput(RenameFileActionClickListener.this.fragment.getActivity(),
                                    input)) {
                                VZControlHelper.dismissAlertIfRunning(alertDialog);
                                // Extension is empty for folders, so the input alone becomes the
                                // new name.
                                String updatedFilename = input + extension;
                                renameFile(item, updatedFilename, new AsyncCallback() {
                                    @Override
                                    public void onSuccess(final Object result) {
                                        // The result is cast to VZFile, so the rename task must
                                        // deliver the renamed file.
                                        final VZFile renamedFile = (VZFile) result;
                                        // Skipped when the fragment has detached while the task
                                        // ran, in which case no refresh event is sent.
                                        if (RenameFileActionClickListener.this.fragment.getActivity() != null) {
                                            RenameFileActionClickListener.this.fragment.getActivity().runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    VZControlHelper.dismissDailogIfRunning(progressDialog);
                                                    VZObservable delObs = VZAppContext.getInstance().getClient().getEventHub()
                                                            .getObservableForEvent(VZEventType.LIST_REFRESH);
                                                    if (delObs != null) {
                                                        // The event carries the item as it was before the
                                                        // rename together with the renamed file returned by
                                                        // the task.
                                                        ListRefreshEvent listRefreshEvent = new ListRefreshEvent(
                                                                item, renamedFile, PopUpMenuAction.POPUP_ACTIONS.RENAME);
                                                        // The observable is marked changed before it
                                                        // notifies its observers.
                                                        delObs.setChanged();
                                                        delObs.notifyObservers(listRefreshEvent);
                                                    }
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onFailure(final Exception exception) {
                                        // Errors go to the inherited shared handler.
                                        commonExceptionHandler(exception);
                                    }
                                });
                            }
                        } else {
                            if (VZUtilities.validateFileNameInput(RenameFileActionClickListener.this.fragment.getActivity(), input)) {
                                VZControlHelper.dismissAlertIfRunning(alertDialog);
                                // For a file the stored extension is added back: input "draft"
                                // with suffix ".pdf" gives "draft.pdf".
                                String updatedFilename = input + extension;
                                renameFile(item, updatedFilename, new AsyncCallback() {
                                    @Override
                                    public void onSuccess(final Object result) {
                                        final VZFile renamedFile = (VZFile) result;
                                        if (RenameFileActionClickListener.this.fragment.getActivity() != null) {
                                            RenameFileActionClickListener.this.fragment.getActivity().runOnUiThread(new Runnable() {

                                                @Override
                                                public void run() {
                                                    VZControlHelper.dismissDailogIfRunning(progressDialog);
                                                    VZObservable delObs = VZAppContext.getInstance().getClient().getEventHub()
                                                            .getObservableForEvent(VZEventType.LIST_REFRESH);
                                                    if (delObs != null) {
                                                        // Same event as in the folder branch: the old item,
                                                        // the renamed file and the RENAME action.
                                                        ListRefreshEvent listRefreshEvent = new ListRefreshEvent(
                                                                item, renamedFile, PopUpMenuAction.POPUP_ACTIONS.RENAME);
                                                        delObs.setChanged();
                                                        delObs.notifyObservers(listRefreshEvent);
                                                    }
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onFailure(final Exception exception) {
                                        // Errors go to the inherited shared handler.
                                        commonExceptionHandler(exception);
                                    }
                                });
                            }
                        }
                    }

                    // Cancelling the input starts no rename and changes nothing.
                    @Override
                    public void onInputTextCancelled() {

                    }

                    // Shared by both branches: it starts the rename task, then shows a progress
                    // dialog whose cancel cancels that task. The dialog is stored in
                    // progressDialog so that the success runnable can dismiss it.
                    public final void renameFile(final VZFile vzFileToRename, final String filename,
                                            final AsyncCallback callback) {
                        final VZAbstractCancellableTask task = VZAppContext.getInstance().getClient().renameVZFile(vzFileToRename,
                                filename,
                                callback);
                        progressDialog = VZControlHelper.showProgressDialog(RenameFileActionClickListener.this.fragment.getActivity(),
                                RenameFileActionClickListener.this.fragment.getActivity().getString(R.string.alert_renaming_file),
                                new DialogInterface.OnCancelListener() {
                                    @Override
                                    public void onCancel(DialogInterface dialog) {
                                        // An exception from cancelling the task is printed and
                                        // swallowed, so it does not escape the dialog's cancel
                                        // callback.
                                        try {
                                            task.cancel();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                    }
                });
    }
}
