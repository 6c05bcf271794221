/*
 * Base list fragment for vault file lists. It runs file operations through the shared client and
 * feeds their results back into the list adapter; the operations are delete, hide or unhide,
 * rename, reject, unshare, offline, open and passthrough authentication. Most operations start a
 * cancellable client task under a progress dialog whose cancel stops that task. The edit
 * operations wrap the result in a ListRefreshEvent holding the old file, the updated file and the
 * popup action. Results reach onSuccess, which posts a ResultDispatchRunnable to the UI thread;
 * that runnable sends browsing responses to onUpdate and refresh events to applyListRefreshEvent.
 * The current directory lives in mCurrentDirMetadata, and selectedFile carries the file being
 * opened or taken offline from the request to its callback.
 */
package com.telvobex.mobility.v2.view.vault;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.VZFileUtils;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.Cancellable;
import com.telvobex.mobility.framework.task.OnCancelListener;
import com.telvobex.mobility.framework.task.OnProgressListener;
import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;
import com.telvobex.mobility.framework.task.VZAbstractSyncableCancellableTask;
import com.telvobex.mobility.v2.client.model.BrowsingResponse;
import com.telvobex.mobility.v2.client.model.ListRefreshEvent;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.client.model.VZFile.SHARE_PRMS;
import com.telvobex.mobility.v2.client.model.VZFileList;
import com.telvobex.mobility.v2.client.model.VZListItem;
import com.telvobex.mobility.v2.client.model.Workspace;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.utility.exception.DirectoryBrowseFailureException;
import com.telvobex.mobility.v2.utility.exception.PassthroughAccessDeniedException;
import com.telvobex.mobility.v2.utility.exception.PassthroughAuthenticationException;
import com.telvobex.mobility.v2.utility.exception.PassthroughInvalidConfigException;
import com.telvobex.mobility.v2.view.AbstractFragment;
import com.telvobex.mobility.v2.view.AbstractVaultActivity;
import com.telvobex.mobility.v2.view.AnimateRemovedItemHandler;
import com.telvobex.mobility.v2.view.DrawerLayout.MenuState;
import com.telvobex.mobility.v2.view.PopUpMenuAction.POPUP_ACTIONS;
import com.telvobex.mobility.v2.view.SplitScreen;
import com.telvobex.mobility.v2.view.ThirdPartyAddActivity;
import com.telvobex.mobility.v2.view.UIDetailInteractionController;
import com.telvobex.mobility.v2.view.UIInteractionModel;
import com.telvobex.mobility.v2.view.VZControlHelper;
import com.telvobex.mobility.v2.view.VZIconFactory;
import com.telvobex.mobility.v2.view.VZTypefaces;
import com.telvobex.mobility.v2.view.VZUIPolicyManager;
import com.telvobex.mobility.v2.view.VaultFragmentHolder;
import com.telvobex.mobility.view.VersionedUIManageble;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.MiscHelpers;

/**
 * 
 * This class provides the base implementation of common operations to be
 * provided by {@link VZFile} type of objects.
 * 
 */
public abstract class AbstractVZFileFragment extends AbstractVaultFragment<VZFile> implements AsyncCallback, OnProgressListener {

	public static final String INDEX_FOR_NONINDEXABLE = "#";
	public static final String REGEX_FOR_INDEXING = "[a-zA-Z]";

	/**
	 * The selected file for offline/open operations
	 */
	public VZFile selectedFile;
	
	

	/**
	 * Starts at the root directory, so updateDirectoryPanel, onUpdate and the hide call have a
	 * current directory to read before any browsing happens.
	 */
	public AbstractVZFileFragment() {
		super();
		mCurrentDirMetadata = VZFile.getRootMetadata();
	}

	/**
	 * Task instance to control the execution of open file operation
	 */
	public VZAbstractSyncableCancellableTask openFileTask;
	
	/**
	 * Chooses how an opened file is shown: true hands the decrypted copy to a system chooser in
	 * ResultDispatchRunnable.openOrPreview, false previews it in-app. handleOptionClick sets it to
	 * true and onItemClick sets it to false just before each openFile, so every open decides it
	 * afresh.
	 */
	public boolean openInTpApp = false;
	
	/**
	 * Removes the file's workspace through the client. The result goes to an
	 * AnimateRemovedItemHandler built from the file's current adapter position, the list view, the
	 * move_left animation and the caller's callback.
	 */
	public void collaborationUnshare(final VZFile vzFile, final AsyncCallback callback) {
		
		int position = mVZListItemArrayAdapter.getPosition(vzFile);
		
		final AnimateRemovedItemHandler animateRemovedItemHandler = new AnimateRemovedItemHandler(getActivity(), position, getListview(), R.animator.move_left, callback);
		
		// The task is started before the dialog is shown, so the dialog's cancel listener can
		// capture it as a final reference and cancel it.
		final Cancellable task = VZAppContext.getInstance().getClient().removeWorkspace(vzFile, animateRemovedItemHandler);
		
		animateRemovedItemHandler.showProgressDialog(getString(R.string.alert_loading), new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				// Any exception from cancel is printed, so dismissing the dialog does not throw
				// into the dialog framework.
				try {
					task.cancel();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	
	}

	/**
	 * Deletes through the client using the same pattern as collaborationUnshare. The row position
	 * is looked up first so the handler can slide that row out, and the deleting-file progress
	 * dialog cancels the task.
	 */
	public void deleteFile(final VZFile vzFile, final AsyncCallback callback) {
		int position = mVZListItemArrayAdapter.getPosition(vzFile);
		final AnimateRemovedItemHandler animateRemovedItemHandler = new AnimateRemovedItemHandler(getActivity(), position, getListview(), R.animator.move_left, callback);
		
		final VZAbstractCancellableTask task = VZAppContext.getInstance().getClient().deleteVZFile(vzFile, animateRemovedItemHandler);

		animateRemovedItemHandler.showProgressDialog(getString(R.string.alert_deleting_file), new DialogInterface.OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {
				try {
					task.cancel();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		
	}

	/**
	 * Asks for confirmation, with the file's alias in the message, and does nothing while the
	 * fragment is detached. On Yes it calls deleteFile and turns the result into a TRASH refresh
	 * event for callback; failures go straight to callback.
	 */
	public void displayFileDeleteConfirmDialog(final VZFile metadata, final AsyncCallback callback) {

		final FragmentActivity activity = getActivity();

		if(activity != null){

			String message = String.format(getString(R.string.alert_message_delete_file), metadata.getAliasName());

			VZControlHelper.showOkCancelDialog(activity, getString(R.string.yes), getString(R.string.no), getString(R.string.confirm), message,
					new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
					deleteFile(metadata, new AsyncCallback() {
						
						@Override
						public void onSuccess(Object result) {
							final VZFile updatedFile = (VZFile)result;
							// In split screen, when the detail pane shows the deleted file
							// (matched by file_id), its watermark is hidden and its item replaced
							// by the updated file. Both steps are posted to the UI thread because
							// they touch views from a client callback.
							if(getActivity() instanceof SplitScreen){
								VZFile currentMetaData = (VZFile) UIDetailInteractionController.getCurrentVZListItem();
								
								if(currentMetaData != null){
									if(currentMetaData.getFile_id().equals(updatedFile.getFile_id())){
										getActivity().runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												UIDetailInteractionController.setWatermark((SplitScreen)getActivity(), MenuState.HIDDEN);
												UIDetailInteractionController.setCurrentVZListItem(updatedFile);
											}
										});
									}
								}
							}
							
							// When callback is this fragment, as in handleOptionClick, onSuccess
							// routes the event through ResultDispatchRunnable to
							// applyListRefreshEvent.
							ListRefreshEvent listRefreshEvent = new ListRefreshEvent(metadata, updatedFile, POPUP_ACTIONS.TRASH);
							callback.onSuccess(listRefreshEvent);
						}
						
						@Override
						public void onFailure(Exception ex) {
							callback.onFailure(ex);
						}
					});
					
				
				}
			}, new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
				}
			});		
		}
	}

	/**
	 * Builds the message from the file's current state: a hidden file is offered unhide, any other
	 * file is offered hide, with the verb lowercased into the shared format string. On Yes it
	 * calls updateHiddenStatus and reports a HIDE refresh event.
	 */
	public void displayFileHideUnhideConfirmDialog(final VZFile file, final AsyncCallback callback) {

		final FragmentActivity activity = getActivity();
		if(activity != null){
			String message;
			if (file.isFileHidden()) {
				message = String.format(getString(R.string.alert_message_hide_unhide_file), getString(R.string.unhide).toLowerCase(), file.getAliasName());
			} else {
				message = String.format(getString(R.string.alert_message_hide_unhide_file), getString(R.string.hide).toLowerCase(), file.getAliasName());
			}
			VZControlHelper.showOkCancelDialog(activity, getString(R.string.yes), getString(R.string.no), getString(R.string.confirm), message,
					new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					
					updateHiddenStatus(file, new AsyncCallback() {
						
						@Override
						public void onSuccess(Object result) {
							
							// Read after the call completes, because it decides whether the hidden
							// file will stay in the list.
							final boolean showHiddenFiles = VZAppContext.getInstance().getClient().getUser().showHiddenFiles();
							
							final VZFile updatedFile = (VZFile)result;
							if(getActivity() instanceof SplitScreen){
								VZFile currentMetaData = (VZFile) UIDetailInteractionController.getCurrentVZListItem();
								
								if(currentMetaData != null){
									// When hidden files are not shown and the detail pane shows
									// this file, the row is about to disappear, so the pane's
									// watermark is hidden on the UI thread.
									if(!showHiddenFiles && currentMetaData.getFile_id().equals(file.getFile_id())){
										getActivity().runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												UIDetailInteractionController.setWatermark((SplitScreen)getActivity(), MenuState.HIDDEN);
											}
										});
									}
									else{
										UIDetailInteractionController.setCurrentVZListItem(updatedFile);
									}
								}
							}
							// The event carries the original file as the old delegate, so
							// applyListRefreshEvent can find the row to replace or remove.
							ListRefreshEvent listRefreshEvent = new ListRefreshEvent(file, updatedFile, POPUP_ACTIONS.HIDE);
							callback.onSuccess(listRefreshEvent);
							
						}
						
						@Override
						public void onFailure(Exception ex) {
							callback.onFailure(ex);
							
						}
					});
					
				}
			}, new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();

				}
			});
		}
	}

	/**
	 * Workspace fragments open the info screen with WORKSPACE_INFO; every other subclass uses
	 * INFO.
	 */
	public void displayFileInformation(VZFile vzfile) {
		if (this instanceof WorkspaceFragment) {
			mPreviewable.preview(vzfile, mPredicate, PreviewConfig.WORKSPACE_INFO);
		} else {
			mPreviewable.preview(vzfile, mPredicate, PreviewConfig.INFO);
		}
	}

	/**
	 * Building the credential dialog must happen on the UI thread, so it is posted through
	 * PassthroughAuthDialogRunnable. Nothing is shown while the fragment is detached.
	 */
	public void displayPassthroughAuthenticationDialog(final VZFile parentDirMetadata) {

		final Activity activity = getActivity();

		if(activity != null){

			activity.runOnUiThread(new PassthroughAuthDialogRunnable(this, activity, parentDirMetadata));
		}
	}

	/**
	 * Confirms rejecting the workspace, then calls reject. On success it updates the split-screen
	 * detail pane the same way as delete and reports a REJECT refresh event to callback.
	 */
	public void displayRejectConfirmDialog(final VZFile file, final AsyncCallback callback) {

		final FragmentActivity activity = getActivity();

		if(activity != null){

			VZControlHelper.showOkCancelDialog(activity, getString(R.string.yes), getString(R.string.no), getString(R.string.confirm), getString(R.string.alert_message_reject_workspace), new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					dialog.dismiss();
					
					
					
					reject(file, new AsyncCallback() {
						
						@Override
						public void onSuccess(Object result) {
							final VZFile updatedFile = (VZFile)result;
							if(getActivity() instanceof SplitScreen){
								VZFile currentMetaData = (VZFile) UIDetailInteractionController.getCurrentVZListItem();
								
								if(currentMetaData != null){
									if(currentMetaData.getFile_id().equals(updatedFile.getFile_id())){
										getActivity().runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												UIDetailInteractionController.setWatermark((SplitScreen)getActivity(), MenuState.HIDDEN);
												UIDetailInteractionController.setCurrentVZListItem(updatedFile);
											}
										});
									}
								}
							}
							ListRefreshEvent listRefreshEvent = new ListRefreshEvent(file, updatedFile, POPUP_ACTIONS.REJECT);
							callback.onSuccess(listRefreshEvent);
						}
						
						@Override
						public void onFailure(Exception ex) {
							callback.onFailure(ex);
							
						}
					});
					
					
				}
			}, new OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
		}
	}

	/**
	 * Offers a folder's whole alias for editing. A file offers only the part returned by
	 * getFileNameFromPath, and its suffix is a dot followed by getFileExtension of the stored
	 * filename. RenameInputListener appends that suffix to whatever the user enters, so the
	 * extension is kept without being editable.
	 */
	public void displayRenameDialog(final VZFile vzfile, final AsyncCallback callback) {
		final FragmentActivity activity = getActivity();
		if (activity != null) {

			String originalName = vzfile.isDir() ? vzfile.getAliasName() : VZFileUtils.getFileNameFromPath(vzfile.getAliasName());
			String extension = vzfile.isDir() ? "" : MiscHelpers.newBuilder(".").append(VZFileUtils.getFileExtension(vzfile.getFilename())).toString();

			mAlertDialog = VZControlHelper.displayInputDialog(activity, getString(R.string.rename), null, getString(R.string.enter_name), originalName,
					new RenameInputListener(this, activity, extension, vzfile, callback));
		}
	}


	/**
	 * Show confirm dialog
	 */
	public void displayUnshareAllConfirmDialog(final VZFile vzFile, final AsyncCallback callback) {

		final Activity activity = getActivity();
		if(activity != null){

			CharSequence items[] = null;

			boolean[] checkedItems = null;

			// Builds one pre-checked option per share kind the file has. Link shares always come
			// before workspace, and the OK handler below depends on that order to map indices
			// back.
			if (vzFile.isLinkShared() && vzFile.isCollaborated()) {
				items = new CharSequence[] { getString(R.string.link_shares), getString(R.string.workspace) };
				checkedItems = new boolean[] { true, true };
			} else if (vzFile.isLinkShared()) {
				items = new CharSequence[] { getString(R.string.link_shares) };
				checkedItems = new boolean[] { true };
			} else if (vzFile.isCollaborated()) {
				items = new CharSequence[] { getString(R.string.workspace) };
				checkedItems = new boolean[] { true };
			}

			// The listener writes into this same array that the dialog was given, so at OK time it
			// holds the user's current ticks.
			final boolean[] checkedItemsSelected = checkedItems;

			DialogInterface.OnMultiChoiceClickListener listener = new DialogInterface.OnMultiChoiceClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which, boolean isChecked) {
					checkedItemsSelected[which] = isChecked;

				}
			};

			// Overriding later to prevent auto dismiss of alert
			mAlertDialog = VZControlHelper.showMultipleChoiceDialog(activity, getString(R.string.confirm), null, items, checkedItems, listener, new OnClickListener() {

				// The standard positive handler is left empty. The View.OnClickListener passed
				// after it handles the press and closes the dialog itself, only when the choice is
				// valid.
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}, null, new android.view.View.OnClickListener() {

				@Override
				public void onClick(View v) {
					boolean linkShareSelected = false;
					boolean collaborationSelected = false;

					// With a single option, index 0 means whichever kind the file has, tested in
					// the same order used to build the list. With two options, index 0 is link
					// shares and index 1 is workspace.
					if (checkedItemsSelected.length == 1) {
						if (vzFile.isLinkShared()) {
							linkShareSelected = checkedItemsSelected[0];
						} else if (vzFile.isCollaborated()) {
							collaborationSelected = checkedItemsSelected[0];
						}
					} else if (checkedItemsSelected.length == 2) {
						linkShareSelected = checkedItemsSelected[0];
						collaborationSelected = checkedItemsSelected[1];
					}

					// If at least one kind is still ticked, the dialog is closed and unshareAll
					// runs with both flags. If nothing is ticked, a toast explains and the dialog
					// stays up.
					if (linkShareSelected || collaborationSelected) {
						
						VZControlHelper.dismissAlertIfRunning(mAlertDialog);
						
						unshareAll(vzFile, linkShareSelected, collaborationSelected, new AsyncCallback() {
							
							@Override
							public void onSuccess(Object result) {
								final VZFile updatedFile = (VZFile)result;
								ListRefreshEvent listRefreshEvent = new ListRefreshEvent(vzFile, updatedFile, POPUP_ACTIONS.UNSHARE_ALL);
								callback.onSuccess(listRefreshEvent);
								
							}
							
							@Override
							public void onFailure(Exception ex) {
								callback.onFailure(ex);
							}
						});
					} else {
						VZUtilities.showToast(activity, R.string.error_unshare_invalid_option);
					}

				}
			});

		}

	}

	/**
	 * Creates the adapter only once, from the versioned UI manager with an empty VZFileList and
	 * the subclass's indexing and show-more flags. On every call it binds the adapter and this
	 * fragment's click and selection listeners to the list view.
	 */
	@Override
	public void fill() {
		
		if(mVZListItemArrayAdapter == null){

			final VersionedUIManageble versionedUIManageble = VZAppContext.getInstance().getVersionedUIManager();
			if(versionedUIManageble != null){
				mVZListItemArrayAdapter = versionedUIManageble.getVZFileAdapter(getActivity(), this, mRow_layout, new VZFileList());
				mVZListItemArrayAdapter.setIndexingEnabled(isIndexingEnabled());
				mVZListItemArrayAdapter.setShowMoreButton(isShowMoreButton());
			}
		}

		// Only these five subclasses get the count header; a stored cntString is applied only when
		// one exists.
		if(this instanceof RecentFilesFragment || this instanceof AllFilesFoldersFragment || this instanceof WorkspaceFragment || this instanceof OfflineFragment || this instanceof TrashFragment)
		{
			if(cntString != null)
				headerTxtView.setText(cntString);
			mVZListItemArrayAdapter.setHeaderView(headerTxtView,this);
		}

		mVZListItemArrayAdapter.setOnClickListener(this);
		mListView.setAdapter(mVZListItemArrayAdapter);
		mListView.setLongClickable(true);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemSelectedListener(this);

		// Refresh the action bar menu

		if(getActivity() instanceof AbstractVaultActivity){
			// When the main fragment is a VaultFragmentHolder, its action bar is refreshed
			// asynchronously to match the list just bound.
			AbstractVaultActivity vaultActivity = (AbstractVaultActivity)getActivity();
			AbstractFragment fragment = vaultActivity.getCurrentMainFragment();
			if(fragment instanceof VaultFragmentHolder){
				VaultFragmentHolder vzFragment = (VaultFragmentHolder)fragment;
				vzFragment.updateActionBarAsync();
			}
		}
		
		// In the third-party add flow, the action bar follows the current directory.
		if (mIsFromTP && getActivity() instanceof ThirdPartyAddActivity) {
			((ThirdPartyAddActivity) getActivity()).updateActionBar((VZFile) mCurrentDirMetadata);
		}

		// The directory panel is updated last, after the adapter and listeners are in place.
		updateDirectoryPanel();

	}

	public OnUpdateListener getUpdatePageListener() {
		return mUpdatePageListener;
	}

	/**
	 * Maps the clicked option view to an action by comparing its id with POPUP_ACTIONS ordinals,
	 * so option views must carry the ordinal as their id. Every branch also requires a list view,
	 * and an unmatched id does nothing.
	 */
	public void handleOptionClick(View v, VZFile file) {
		if (v.getId() == POPUP_ACTIONS.OFFLINE.ordinal() && mListView != null) {
			
			// In the offline list under split screen, if the detail pane shows this file, its
			// watermark is hidden before the offline status toggles.
			if(getActivity() instanceof SplitScreen && this instanceof OfflineFragment){
				VZFile currentMetaData = (VZFile) UIDetailInteractionController.getCurrentVZListItem();
				if(currentMetaData != null){
					if(currentMetaData.getFile_id().equals(file.getFile_id())){
						
						UIDetailInteractionController.setWatermark((SplitScreen)getActivity(), MenuState.HIDDEN);
					}
				}
			}
			
			updateOfflineStatus(file);
			
		} else if (v.getId() == POPUP_ACTIONS.OPEN_IN_TP.ordinal() && mListView != null) {
			// The flag is set before openFile because it is read only later, when the decrypted
			// file arrives in ResultDispatchRunnable.
			this.openInTpApp = true;
			openFile(file);
		} else if (v.getId() == POPUP_ACTIONS.INFO.ordinal() && mListView != null) {
			displayFileInformation(file);
		} else if (v.getId() == POPUP_ACTIONS.CREATE_LINK_SHARE.ordinal() && mListView != null) {
			linkShare(file);
		} else if (v.getId() == POPUP_ACTIONS.CREATE_WORKSPACE.ordinal() && mListView != null) {
			// The workspace stored locally for this file, if any, is attached before the share
			// screen opens, so that screen starts from the stored workspace.
			Workspace workspace = VZAppContext.getInstance().getClient().getDBDataStore().getVZFileCollaborations(file);

			if (workspace != null) {
				file.setWorkspace(workspace);
			}
			share(file);
		} else if (v.getId() == POPUP_ACTIONS.REJECT.ordinal() && mListView != null) {
			// These dialogs receive this fragment as callback, so their refresh events come back
			// through onSuccess.
			displayRejectConfirmDialog(file, this);
		} else if (v.getId() == POPUP_ACTIONS.UNSHARE_ALL.ordinal() && mListView != null) {
			displayUnshareAllConfirmDialog(file, this);
		} else if (v.getId() == POPUP_ACTIONS.TRASH.ordinal() && mListView != null) {
			displayFileDeleteConfirmDialog(file, this);
		} else if (v.getId() == POPUP_ACTIONS.HIDE.ordinal() && mListView != null) {
			displayFileHideUnhideConfirmDialog(file, this);
		} else if (v.getId() == POPUP_ACTIONS.RENAME.ordinal() && mListView != null) {
			displayRenameDialog(file, this);
		}
	}

	public boolean isOpenInTpApp() {
		return openInTpApp;
	}

	public void linkShare(VZFile vzFile) {
		mPreviewable.preview(vzFile, mPredicate, PreviewConfig.CREATE_LINK_SHARE);
	}

	/**
	 * After the base handling, the clicked row is taken from mLastSelectedItem once validate has
	 * checked it; it is null when the list is empty or missing. handleOptionClick then acts on
	 * that row. A DEFAULT_VIEW action with a placeholder object is registered afterwards on every
	 * click.
	 */
	@Override
	public void onClick(final View view) {
		
		UIInteractionModel.UIActionType actionType = UIInteractionModel.UIActionType.DEFAULT_VIEW;
		Object object = new Object();

		super.onClick(view);

		if (getContext() != null) {
			mLastSelectedItem = validate(mLastSelectedItem);
			VZFile vzClickedObject = (mListView != null && mListView.getCount() > 0) ? (VZFile) mListView.getItemAtPosition(mLastSelectedItem) : null;

			handleOptionClick(view, vzClickedObject);


		}

		UIInteractionModel interactionModel = new UIInteractionModel(this, object, actionType, getActivity() instanceof SplitScreen);
		UIDetailInteractionController.registerAction(interactionModel);


	}

	/**
	 * The swipe refresh is always stopped on the UI thread. A passthrough authentication error in
	 * the all-files list reopens the credential dialog for the current directory. The same error
	 * elsewhere, or an access-denied, invalid-config or browse failure, shows the message and
	 * moves up one directory. Any other error goes to the base handler.
	 */
	@Override
	public void onFailure(final Exception ex) {

		runOnUIThread(new Runnable() {
			@Override
			public void run() {
				mSwipeLayout.setRefreshing(false);
			}
		});

		if (ex instanceof PassthroughAuthenticationException) {

			if (this instanceof AllFilesFoldersFragment) {
				displayPassthroughAuthenticationDialog((VZFile) mCurrentDirMetadata);
			} else {
				runOnUIThread(new Runnable() {
					@Override
					public void run() {
						showToast(ex.getMessage());
						upDirectory();
					}
				});
			}
		}
		else if(ex instanceof PassthroughAccessDeniedException  || ex instanceof PassthroughInvalidConfigException || ex instanceof DirectoryBrowseFailureException){
			runOnUIThread(new Runnable() {
				@Override
				public void run() {
					showToast(ex.getMessage());
					upDirectory();
				}
			});
		}
		else {
			super.onFailure(ex);
		}
	}

	/**
	 * Tapping a directory enters it. Tapping a file opens it in-app, except in trash or the
	 * third-party add flow, where a file tap does nothing. A FILE_FOLDER_PREVIEW action is
	 * registered for every tap.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		super.onItemClick(parent, view, position, id);
		VZFile vzfile = mVZListItemArrayAdapter.getItem(position);
		if (vzfile.isDir()) {
			changeDirectory(vzfile);
		} else if (this instanceof TrashFragment || mIsFromTP) {
			//Do nothing
		} else {
			this.openInTpApp = false;
			openFile(vzfile);
		}
		
		UIInteractionModel interactionModel = new UIInteractionModel(this, vzfile, UIInteractionModel.UIActionType.FILE_FOLDER_PREVIEW, getActivity() instanceof SplitScreen);
		UIDetailInteractionController.registerAction(interactionModel);
	}
	
	/**
	 * Only the percentage reaches the finite progress dialog. When no dialog exists the call is
	 * ignored, and any failure while updating it is printed.
	 */
	@Override
	public void onProgress(int percent, double current, double total) {
		try {
			if (mProgressDailog != null) {
				mProgressDailog.setProgress(percent);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Results can arrive from client callbacks, so they are handed to the UI thread through
	 * ResultDispatchRunnable. While the fragment is detached the result is logged and dropped.
	 */
	@Override
	public void onSuccess(final Object result) {

		final Activity activity = this.getActivity();

		Log.d(VZConfig.APP_TAG, MiscHelpers.newBuilder("is activity null? : ").append(activity == null).toString());
		
		if(activity != null){

			Runnable runnable = new ResultDispatchRunnable(this, result, activity);

			activity.runOnUiThread(runnable);
		}
	}

	/**
	 * Accepts a BrowsingResponse only when its parent is a VZFile and its payload is an ArrayList.
	 * That list is copied into a new VZFileList before being sorted or filtered.
	 */
	@Override
	public void onUpdate(Object vzObject) {
		if (vzObject != null && vzObject instanceof BrowsingResponse) {

			BrowsingResponse browsingResponse = (BrowsingResponse) vzObject;

			VZListItem vzListItem = browsingResponse.getParentDir();
			Object r = browsingResponse.getResponse();

			// The client and its cache hand file lists over as plain ArrayLists.
			if (vzListItem != null && vzListItem instanceof VZFile && r instanceof ArrayList) {

				VZFile parentVZFile = (VZFile) vzListItem;
				VZFileList response = new VZFileList();
				response.addAll((ArrayList<VZFile>) r);

				VZFile currentDirMetadataConverted = (VZFile) mCurrentDirMetadata;

				// A reply is dropped when either id is missing or the reply is for a different
				// directory. For example, with current directory id B, a late reply for directory
				// A is only logged, so browsing away does not get overwritten.
				if (VZStringUtils.isNullOrEmpty(parentVZFile.getFile_id()) || VZStringUtils.isNullOrEmpty(currentDirMetadataConverted.getFile_id()) || !(parentVZFile.getFile_id().equals(currentDirMetadataConverted.getFile_id()))) {
					Log.i(VZConfig.APP_TAG, "Data received for parent but ignored");
					return;
				}

				if (!response.isEmpty() ) {
					
					// Recent files keep the order in which they arrived; every other list is
					// sorted with the UI manager's comparator for this fragment.
					if(!(this instanceof RecentFilesFragment)){
						final VersionedUIManageble versionedUIManageble = VZAppContext.getInstance().getVersionedUIManager();
						if(versionedUIManageble != null){
							Collections.sort(response, versionedUIManageble.getVZFileComparator(this));
						}
					}

					VZControlHelper.dismissDialogIfRunning(mOptionDialog);

					// In the third-party add flow, the all-files and workspace lists keep only
					// directories whose collaboration permission is neither read-only nor viewer.
					if (mIsFromTP && (this instanceof AllFilesFoldersFragment || this instanceof WorkspaceFragment)) {
						VZFileList updatedList = new VZFileList();
						for (VZFile iterator : response) {
							if (iterator.isDir() && iterator.getCollaborationPerms() != SHARE_PRMS.PERM_READ_ONLY && iterator.getCollaborationPerms() != SHARE_PRMS.PERM_VIEWER) {
								updatedList.add(iterator);
							}
						}
						response = updatedList;
					}
				}
				
				Log.d(VZConfig.APP_TAG, "Setting data on ListItemArrayAdapter...");
				// An empty response also reaches setData and clears the list.
				mVZListItemArrayAdapter.setData(response);
			}

		} else if (vzObject == null && headerTxtView != null) {
			// A null update shows the zero-files header text.
			headerTxtView.setText(getString(R.string.zero_files));
		}
	}
	
	/**
	 * Opens only when the latest version is already stored locally or the policy allows downloads;
	 * otherwise a permission-denied dialog appears. selectedFile is set first because the
	 * decrypted result comes back later through this fragment's onSuccess, and
	 * ResultDispatchRunnable reads selectedFile from here. Progress goes to onProgress.
	 */
	public void openFile(final VZFile metadata) {
		boolean isAllowed = VZUtilities.latestVersionAvailableLocally(metadata) || VZUIPolicyManager.getInstance().downloadAllowed();
		if(isAllowed) {
			selectedFile = metadata;
			// The dialog is shown before openFileTask is assigned. Its cancel listener reads the
			// field when the dialog is cancelled, not when it is built, so it reaches the task
			// assigned just below.
			showFiniteProgressDialog(getString(R.string.alert_loading), new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					try {
						openFileTask.cancel();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

			openFileTask = VZAppContext.getInstance().getClient()
					.openFile(metadata,-1, this, this,
					new OnCancelListener() {

				@Override
				public void onCancel() {

				}
			});
		} else {
			Activity activity = getActivity();
			if(activity != null) {
				mAlertDialog = VZControlHelper.showOkDialog(activity, activity.getString(R.string.error_sorry_for_inconvenience), activity.getString(R.string.error_permission_denied),new DialogInterface.OnClickListener() {
	
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						try {
							mAlertDialog.dismiss();
						} catch (Exception e) {
							e.printStackTrace();
						}
	
					}
				});
			}
		}
	}
	
	/**
	 * Sends the credentials for the directory through the client with this fragment as callback. A
	 * failure re-enters onFailure, and a browsing result re-enters onSuccess.
	 */
	public void passthroughAuthentication(final VZFile parentDirMetadata, final String username, final String password) {
		final VZAbstractCancellableTask task = VZAppContext.getInstance().getClient().passthroughAuthentication(parentDirMetadata, username, password, this);
		showProgressDialog(getString(R.string.alert_loading), new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				try {
					task.cancel();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Sending the event through onSuccess applies it on the UI thread via ResultDispatchRunnable
	 * and drops it while the fragment is detached.
	 */
	@Override
	public void refreshList(ListRefreshEvent listRefreshEvent) {
		onSuccess(listRefreshEvent); // reusing onSuccess
	}

	/**
	 * Rejects the workspace through the client with the same animated-removal pattern as
	 * deleteFile, showing the rejecting-workspace progress message.
	 */
	public void reject(final VZFile vzFile, final AsyncCallback callback) {
		int position = mVZListItemArrayAdapter.getPosition(vzFile);
		
		final AnimateRemovedItemHandler animateRemovedItemHandler = new AnimateRemovedItemHandler(getActivity(), position, getListview(), R.animator.move_left, callback);
		
		final VZAbstractCancellableTask task = VZAppContext.getInstance().getClient().reject(vzFile, animateRemovedItemHandler, new OnCancelListener() {
			
			@Override
			public void onCancel() {
				
			}
		});
		
		animateRemovedItemHandler.showProgressDialog(getString(R.string.alert_rejecting_workspace), new DialogInterface.OnCancelListener() {
			
			@Override
			public void onCancel(DialogInterface dialog) {
				try {
					task.cancel();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Passes callback straight to the client, so the caller decides how the result becomes a
	 * refresh event, as RenameCallback does.
	 */
	public void renameFile(VZFile vzfile, String newName, AsyncCallback callback) {
		final VZAbstractCancellableTask task = VZAppContext.getInstance().getClient().renameVZFile(vzfile, newName, callback);
		showProgressDialog(getString(R.string.alert_renaming_file), new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				try {
					task.cancel();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Resets the counter first, then empties the adapter and notifies the list so the rows
	 * disappear at once.
	 */
	@Override
	public void resetAdatper() {

		onCounterReset();

		mVZListItemArrayAdapter.clear();
		mVZListItemArrayAdapter.notifyDataSetChanged();

	}

	public void setOpenInTpApp(boolean openInTpApp) {
		this.openInTpApp = openInTpApp;
	}

	/**
	 * Opens the workspace sharing screen for the file through the previewer.
	 */
	public void share(VZFile vzFile) {
		mPreviewable.preview(vzFile, mPredicate, PreviewConfig.WORKSPACE);
	}
	
	/**
	 * Stores the dialog in mProgressDailog so onProgress can set its percentage and the result
	 * runnables can close it. Nothing is shown while the fragment is detached, and any failure is
	 * printed.
	 */
	public void showFiniteProgressDialog(String progressMessage, DialogInterface.OnCancelListener cancelListener) {
		try {
			if(getActivity() != null) {
			mProgressDailog = VZControlHelper.showFiniteProgressDialog(getContext(), progressMessage, cancelListener);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * The two flags choose whether link shares, workspace collaboration or both are removed. The
	 * caller's callback receives the result.
	 */
	public void unshareAll(VZFile removeMetaData, boolean linkShare, boolean collaboration, final AsyncCallback  callback) {
		final VZAbstractCancellableTask task = VZAppContext.getInstance().getClient().unshareAll(removeMetaData, linkShare, collaboration, callback);
		showProgressDialog(getResources().getString(R.string.alert_removing_all_shares), new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				try {
					task.cancel();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Hides the up panel at the root and shows it in subdirectories. The title is the alias name,
	 * falling back to the filename when the alias is empty. At a collaboration root in the
	 * workspace list, a non-empty workspace name replaces both. Taps on the up arrow come back to
	 * this fragment's onClick.
	 */
	@Override
	public void updateDirectoryPanel() {
		if (relativeDirectoryUpPanel != null) {

			txtViewDirectoryName = (TextView) relativeDirectoryUpPanel.findViewById(R.id.textView_directoryName);
			txtViewDirectoryName.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));
			ImageView imgView = (ImageView) relativeDirectoryUpPanel.findViewById(R.id.img_directoryUp);
			if (((VZFile) mCurrentDirMetadata).isRootDir()) {
				relativeDirectoryUpPanel.setVisibility(View.GONE);
			} else {
				relativeDirectoryUpPanel.setVisibility(View.VISIBLE);
			}

			if (this instanceof WorkspaceFragment && ((VZFile) mCurrentDirMetadata).isCollaborationRoot()) {
				VZFile dir = (VZFile) mCurrentDirMetadata;
				String collLogName = dir.getAliasName();

				if (VZStringUtils.isNullOrEmpty(collLogName)) {
					collLogName = dir.getFilename();
				}

				Workspace workspace = dir.getWorkspace();

				if (workspace != null && !VZStringUtils.isNullOrEmpty(workspace.getWorkspaceName())) {
					collLogName = workspace.getWorkspaceName();
				}

				txtViewDirectoryName.setText(collLogName);
			} else {
				String directoryName = ((VZFile) mCurrentDirMetadata).getAliasName();
				if (VZStringUtils.isNullOrEmpty(directoryName)) {
					directoryName = ((VZFile) mCurrentDirMetadata).getFilename();
				}
				txtViewDirectoryName.setText(directoryName);
			}

			imgView.setOnClickListener(this);

		} else {
			Log.i(VZConfig.APP_TAG, ">>Directory layout is null..");
		}

	}

	public void updateHiddenStatus(final VZFile file, final AsyncCallback callback) {
		
		// A hidden file is unhidden under a plain progress dialog, and callback receives the
		// result directly.
		if (file.isFileHidden()) {
			final VZAbstractCancellableTask task = VZAppContext.getInstance().getClient().unhideVZFile(file, callback);
			showProgressDialog(getString(R.string.alert_unhiding_file), new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					try {
						task.cancel();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});
		} else if (!VZAppContext.getInstance().getClient().getUser().showHiddenFiles()) {
			
			// When hidden files are not shown, hiding removes the row, so it fades out through
			// AnimateRemovedItemHandler at the file's current position. The hide call also passes
			// the current directory.
			int position = mVZListItemArrayAdapter.getPosition(file);
			
			final AnimateRemovedItemHandler animateRemovedItemHandler = new AnimateRemovedItemHandler(getActivity(), position, getListview(), R.animator.fade, callback);
			
			final VZAbstractCancellableTask task = VZAppContext.getInstance().getClient().hideVZFile((VZFile) mCurrentDirMetadata, file, animateRemovedItemHandler);

			animateRemovedItemHandler.showProgressDialog(getString(R.string.alert_loading), new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					try {
						task.cancel();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} else {
			// When hidden files are shown, the row stays, so the result goes straight to callback
			// and applyListRefreshEvent later dims it.
			final VZAbstractCancellableTask task = VZAppContext.getInstance().getClient().hideVZFile((VZFile) mCurrentDirMetadata, file, callback);
			showProgressDialog(getString(R.string.alert_hiding_file), new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							try {
								task.cancel();
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	/**
	 * Saves the file's current offline flag through the client and wraps the updated file in an
	 * OFFLINE refresh event for callback. Progress and cancel listeners are passed through
	 * unchanged.
	 */
	public void updateOfflineData(final VZFile file, final AsyncCallback callback, final OnProgressListener progressListener, final OnCancelListener cancelListener) {

		VZAppContext.getInstance().getClient().updateOfflineData(file, new AsyncCallback() {

			@Override
			public void onSuccess(Object result) {
				final VZFile updatedMetaData = (VZFile) result;
				ListRefreshEvent listRefreshEvent = new ListRefreshEvent(file, updatedMetaData, POPUP_ACTIONS.OFFLINE);
				callback.onSuccess(listRefreshEvent);
			}
			
			@Override
			public void onFailure(Exception ex) {
				callback.onFailure(ex);
			}
		}, progressListener, cancelListener);
	}

	/**
	 * Toggles whether the file is kept offline, and does nothing while the fragment is detached.
	 * An offline file is marked not offline and saved at once. Any other file is first downloaded
	 * with openFile; on success, OfflineSuccessRunnable marks it offline and saves it.
	 */
	public void updateOfflineStatus(final VZFile vzFile) {

		final Activity activity = getActivity();

		if (activity != null) {
			if (vzFile.isOffline()) {
				// The flag is changed before saving so the update carries the new value.
				vzFile.setOffline(false);
				try {
					updateOfflineData(vzFile, this, this, new OnCancelListener() {

						@Override
						public void onCancel() {
						}
					});

				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {

				// OfflineSuccessRunnable and OfflineFailureRunnable act on selectedFile when the
				// download ends, so it must be set before the task starts.
				selectedFile = vzFile;
				final VZAbstractSyncableCancellableTask task = VZAppContext.getInstance().getClient().openFile(vzFile, -1, new OfflineTaskCallback(this, activity),
						new OnProgressListener() {

							@Override
							public void onProgress(int percent, double current, double total) {
								activity.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// Progress is forwarded to the UI thread. Only the
										// percentage is used, so current and total are passed as
										// 0.
										AbstractVZFileFragment.this.onProgress(percent, 0, 0);
									}
								});
							}
						}, new OnCancelListener() {

							@Override
							public void onCancel() {

							}
						});

				showFiniteProgressDialog(getString(R.string.alert_offlining), new DialogInterface.OnCancelListener() {

					@Override
					public void onCancel(DialogInterface dialog) {
						try {
							task.cancel();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});
			}
		}

	}

	/**
	 * Gives ResultDispatchRunnable a way to reach the base class onSuccess for payloads it does
	 * not handle, since this class overrides onSuccess.
	 */
	public void invokeSuperOnSuccess(final Object result) {
		super.onSuccess(result);
	}
	
	
	/**
	 * Updates the List adapter for a view changed event
	 * @param listRefreshEvent
	 */
	public final void applyListRefreshEvent(ListRefreshEvent listRefreshEvent) {

		// Events without an updated file are ignored, and so is every event when no versioned UI
		// manager is available.
		VZFile newVZFile = (VZFile) listRefreshEvent.getNewDelegate();

		if (newVZFile != null) {
			VZFile oldVZFile = (VZFile) listRefreshEvent.getOldDelegate();
			POPUP_ACTIONS popup_action = listRefreshEvent.getPopupAction();
			
			final VersionedUIManageble versionedUIManageble = VZAppContext.getInstance().getVersionedUIManager();
			if(versionedUIManageble != null){
				// Branches are chosen by the popup action's ordinal, so reordering POPUP_ACTIONS
				// changes which branch each action runs.
				switch (popup_action.ordinal()) {

				case 0:
				case 1: {
					// Replaces the entry, re-sorts unless this is the recent list, rebinds, and
					// scrolls to the updated entry 10 pixels from the top when it is found.
					mVZListItemArrayAdapter.replaceObject(oldVZFile, newVZFile);

					VZFileList sortedList = (VZFileList) mVZListItemArrayAdapter.getObjectList();
					if (!(this instanceof RecentFilesFragment)) {
						Collections.sort(sortedList, versionedUIManageble.getVZFileComparator(this));
					}
					mVZListItemArrayAdapter.setData(sortedList);

					int replacedPosition = mVZListItemArrayAdapter.getPosition(newVZFile);
					if (replacedPosition > -1) {
						getListview().smoothScrollToPositionFromTop(replacedPosition, 10);
					}

					break;
				}

				case 5:

					// When hidden files are shown, the row stays and is set to half opacity if the
					// file is now hidden, or back to full if it is not. This applies only when a
					// row view is returned for it. When hidden files are not shown, the entry is
					// removed.
					boolean showHiddenFiles = VZAppContext.getInstance().getClient().getUser().showHiddenFiles();

					if (showHiddenFiles) {
						mVZListItemArrayAdapter.replaceObject(oldVZFile, newVZFile);
						View view = VZUtilities.getViewByPosition(mVZListItemArrayAdapter.getPosition(newVZFile), getListview());

						if (view != null) {

							if (newVZFile.isFileHidden()) {
								view.setAlpha(0.5f);
							} else {
								view.setAlpha(1.0f);
							}
						}
					} else {
						mVZListItemArrayAdapter.removeObject(oldVZFile);
						mVZListItemArrayAdapter.setData(mVZListItemArrayAdapter.getObjectList());
					}

					break;

				case 7:
					// Replaces the entry; in the all-files list a folder's row also gets its icon
					// recomputed from the new metadata.
					mVZListItemArrayAdapter.replaceObject(oldVZFile, newVZFile);

					if(this instanceof AllFilesFoldersFragment && newVZFile.isDir())

					{
						ViewHolder viewHolder = (ViewHolder) VZUtilities.getViewByPosition(mVZListItemArrayAdapter.getPosition(newVZFile), getListview()).getTag();
						if (viewHolder != null) {

							viewHolder.imgIcon.setImageResource(VZIconFactory.getInstance().getIconImageForMetadata(newVZFile));
						}
					}

					break;

				case 13:

					// A new entry goes to the top of the recent list; anywhere else it is appended
					// and the list re-sorted. Either way the list scrolls to it.
					if(this instanceof RecentFilesFragment){
						mVZListItemArrayAdapter.insert(newVZFile, 0);
						VZFileList updatedList = (VZFileList) mVZListItemArrayAdapter.getObjectList();
						mVZListItemArrayAdapter.setData(updatedList);

					}
					else{
						mVZListItemArrayAdapter.add(newVZFile);
						VZFileList updatedList = (VZFileList) mVZListItemArrayAdapter.getObjectList();
						Collections.sort(updatedList,versionedUIManageble.getVZFileComparator(this));
						mVZListItemArrayAdapter.setData(updatedList);
					}

					int position = mVZListItemArrayAdapter.getPosition(newVZFile);
					if(position>-1){
						getListview().smoothScrollToPositionFromTop(position, 10);
					}

					break;


				case 6:
					// Replaces the entry and always re-sorts, including the recent list, then
					// scrolls to the entry.
					mVZListItemArrayAdapter.replaceObject(oldVZFile, newVZFile);

					VZFileList renamedList = (VZFileList) mVZListItemArrayAdapter.getObjectList();
					Collections.sort(renamedList,versionedUIManageble.getVZFileComparator(this));
					mVZListItemArrayAdapter.setData(renamedList);

					int renamedPosition = mVZListItemArrayAdapter.getPosition(newVZFile);
					if(renamedPosition>-1){
						getListview().smoothScrollToPositionFromTop(renamedPosition, 10);
					}

					break;


				case 11:
					
					// The recent and all-files lists replace the entry and refresh a folder's
					// icon. The workspace list removes the entry at its root and elsewhere
					// replaces it the same way.
					if(this instanceof RecentFilesFragment || this instanceof AllFilesFoldersFragment){
						mVZListItemArrayAdapter.replaceObject(oldVZFile, newVZFile);

						if(newVZFile.isDir())
						{
							ViewHolder viewHolder = (ViewHolder) VZUtilities.getViewByPosition(mVZListItemArrayAdapter.getPosition(newVZFile), getListview()).getTag();
							if (viewHolder != null) {

								viewHolder.imgIcon.setImageResource(VZIconFactory.getInstance().getIconImageForMetadata(newVZFile));
							}
						}

					}
					else if(this instanceof WorkspaceFragment){
						VZFile currentDir = (VZFile) mCurrentDirMetadata;
						if (currentDir.isRootDir()) {
							mVZListItemArrayAdapter.removeObject(oldVZFile);
							mVZListItemArrayAdapter.setData(mVZListItemArrayAdapter.getObjectList());
						} else {
							mVZListItemArrayAdapter.replaceObject(oldVZFile, newVZFile);
							if(newVZFile.isDir())
							{
								ViewHolder viewHolder = (ViewHolder) VZUtilities.getViewByPosition(mVZListItemArrayAdapter.getPosition(newVZFile), getListview()).getTag();
								if (viewHolder != null) {

									viewHolder.imgIcon.setImageResource(VZIconFactory.getInstance().getIconImageForMetadata(newVZFile));
								}
							}
						}

					}

					break;

				case 2:

					// The recent, all-files and workspace lists replace the entry and show the
					// offline overlay icon when the file is offline, or hide it otherwise. The
					// offline list removes the entry instead.
					if(this instanceof RecentFilesFragment || this instanceof AllFilesFoldersFragment || this instanceof WorkspaceFragment){
						mVZListItemArrayAdapter.replaceObject(oldVZFile, newVZFile);

						ViewHolder viewHolder = (ViewHolder) VZUtilities.getViewByPosition(mVZListItemArrayAdapter.getPosition(newVZFile), getListview()).getTag();
						if (viewHolder != null) {

							if (newVZFile.isOffline()) {
								viewHolder.imgFavOverlay.setVisibility(View.VISIBLE);
								viewHolder.imgFavOverlay.setImageDrawable(getResources().getDrawable(R.drawable.ic_offline));
							} else {
								viewHolder.imgFavOverlay.setVisibility(View.GONE);
							}
						}

					}
					else if(this instanceof OfflineFragment){
						mVZListItemArrayAdapter.removeObject(oldVZFile);
						mVZListItemArrayAdapter.setData(mVZListItemArrayAdapter.getObjectList());
					}

					break;

				case 9:
				case 10:


					// Removed using the updated file as the key, then rebound.
					mVZListItemArrayAdapter.removeObject(newVZFile);
					mVZListItemArrayAdapter.setData(mVZListItemArrayAdapter.getObjectList());
					break;

				case 12:

					// Adds the new entry, sorts, rebinds and scrolls to it when it is found.
					mVZListItemArrayAdapter.add(newVZFile);

					VZFileList newFolderList = (VZFileList) mVZListItemArrayAdapter.getObjectList();
					Collections.sort(newFolderList,versionedUIManageble.getVZFileComparator(this));
					mVZListItemArrayAdapter.setData(newFolderList);

					int newFolderPosition = mVZListItemArrayAdapter.getPosition(newVZFile);
					if(newFolderPosition>-1){
						getListview().smoothScrollToPositionFromTop(newFolderPosition, 10);
					}
					
					break;

				default:
					break;
				}
			}
		}
	}

}
