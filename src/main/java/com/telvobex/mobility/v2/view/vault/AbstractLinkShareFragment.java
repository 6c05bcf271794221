/*
 * Shared base for fragments that list link shares and the files inside them. It binds a list
 * adapter, opens a shared-with-me link through a VIEW intent, or descends into one of the user's
 * own shares. Unsharing runs in this order: a confirm dialog, then unshareLink, which starts a
 * client task with an animated-removal handler and a progress dialog. When that succeeds, a
 * wrapping callback refreshes the split-screen detail pane and hands a ListRefreshEvent to the
 * caller's callback. The fragment is its own AsyncCallback: onSuccess moves to the UI thread,
 * stops the refresh and progress indicators, and routes each result by type to onUpdate,
 * forwardRefreshEvent or the superclass. mCurrentDirMetadata starts at the link-share root and
 * decides whether list results are accepted and whether the up panel shows.
 */
package com.telvobex.mobility.v2.view.vault;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;
import com.telvobex.mobility.v2.client.model.LinkShare;
import com.telvobex.mobility.v2.client.model.LinkSharedFile;
import com.telvobex.mobility.v2.client.model.ListRefreshEvent;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.client.model.VZLinkShareList;
import com.telvobex.mobility.v2.client.model.VZLinkSharedFileList;
import com.telvobex.mobility.v2.client.model.VZListItem;
import com.telvobex.mobility.v2.client.model.VZListItemList;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.AnimateRemovedItemHandler;
import com.telvobex.mobility.v2.view.DrawerLayout;
import com.telvobex.mobility.v2.view.PopUpMenuAction;
import com.telvobex.mobility.v2.view.ProgressCancelListener;
import com.telvobex.mobility.v2.view.SplitScreen;
import com.telvobex.mobility.v2.view.UIDetailInteractionController;
import com.telvobex.mobility.v2.view.UIInteractionModel;
import com.telvobex.mobility.v2.view.VZControlHelper;
import com.telvobex.mobility.v2.view.VZTypefaces;
import com.telvobex.mobility.view.VersionedUIManageble;

import unnamed.LinkUnshareListener;

public abstract class AbstractLinkShareFragment extends AbstractVaultFragment<VZListItem> {

	public AbstractLinkShareFragment(){
		// Starting at the root lets onUpdate accept a VZLinkShareList and keeps the up panel
		// hidden until the current directory changes.
		mCurrentDirMetadata=LinkShare.getRootMetadata();
	}

	public void displayConfirmDialogLinkUnshare(final LinkShare linkShare, final AsyncCallback callback) {

		FragmentActivity activity = getActivity();
		// A detached fragment has no activity, so no dialog is shown and the callback is never
		// called.
		if (activity != null) {
			VZControlHelper.showOkCancelDialog(activity, getString(R.string.yes),
					getString(R.string.no),
					getString(R.string.confirm), String.format(
							getString(R.string.alert_message_unshare_link),
							linkShare.getShareName()),
							new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
							// Wraps the caller's callback so the detail pane can be updated before
							// the caller sees the result.
							unshareLink(linkShare, new AsyncCallback() {
								
								@Override
								public void onSuccess(final Object result) {
									final LinkShare resultLinkShare = (LinkShare) result;

									// Only a split screen has a detail pane. Shares are matched by
									// share id rather than by reference, so a different returned
									// object still matches.
									if(getActivity() instanceof SplitScreen){
										LinkShare currentDetailLinkShare = 
												(LinkShare) UIDetailInteractionController.getCurrentVZListItem();

										if(currentDetailLinkShare!=null && 
												currentDetailLinkShare.getShare_id().equals(resultLinkShare.getShare_id())){
											getActivity().runOnUiThread(new Runnable() {

												@Override
												public void run() {
													// View changes go through runOnUiThread. The
													// watermark is reset and the detail pane is pointed
													// at the returned share.
													UIDetailInteractionController.setWatermark((SplitScreen) getActivity(), DrawerLayout.MenuState.HIDDEN);
													UIDetailInteractionController.setCurrentVZListItem(resultLinkShare);
												}
											});
										}
									}
									// The event carries the old share, the new share and UNSHARE.
									// That is what forwardRefreshEvent needs to remove the old
									// entry.
									callback.onSuccess(new ListRefreshEvent(linkShare, 
											resultLinkShare, PopUpMenuAction.POPUP_ACTIONS.UNSHARE));
								}
								
								@Override
								public void onFailure(Exception e) {
									callback.onFailure(e);
								}
							});
						}
					},
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {


							dialog.dismiss();
						}
					});
		}
	}

	public void displayFileInformation(VZListItem item) {
		this.mPreviewable.preview(item,mPredicate, PreviewConfig.LINK_SHARE_INFO);
	}

	@Override
	public void fill() {
		// The adapter is created only on the first fill. Later fills reuse it with whatever data
		// it already holds.
		if (this.mVZListItemArrayAdapter == null) {
			VersionedUIManageble versionedUImanager = VZAppContext
					.getInstance().getVersionedUIManager();

			if (versionedUImanager != null) {
				this.mVZListItemArrayAdapter = versionedUImanager
						.getLinkShareAdapter(getActivity(), this.mRow_layout,
								new VZListItemList());
				this.mVZListItemArrayAdapter.setIndexingEnabled(isIndexingEnabled());
				this.mVZListItemArrayAdapter.setShowMoreButton(isShowMoreButton());
			}
		}

		// Only SharesFragment gets the header row, and its text is set only when a count string
		// exists.
		if(this instanceof SharesFragment){
			if(cntString != null){
				headerTxtView.setText(cntString);
			}
			this.mVZListItemArrayAdapter.setHeaderView(headerTxtView, this);
		}
		
		this.mVZListItemArrayAdapter.setOnClickListener(this);

		this.mListView.setAdapter(this.mVZListItemArrayAdapter);
		this.mListView.setLongClickable(true);
		this.mListView.setOnItemClickListener(this);
		this.mListView.setOnItemSelectedListener(this);

		// Runs after the adapter is attached so the up panel matches the current directory.
		updateDirectoryPanel();
	}
	
	@Override
	public void onClick(View v) {
		// Every click ends by registering a DEFAULT_VIEW action with an empty Object, even when no
		// menu action matched.
		UIInteractionModel.UIActionType actionType = UIInteractionModel.UIActionType.DEFAULT_VIEW;
		 Object object=new Object(); 
		super.onClick(v);

		if(getContext()!=null){
			// mLastSelectedItem goes through validate before it is used as a list position.
			mLastSelectedItem = validate(mLastSelectedItem);
			
			// Popup menu views carry a POPUP_ACTIONS ordinal as their id, so the actions are
			// matched by ordinal.
			if ((v.getId() == PopUpMenuAction.POPUP_ACTIONS.INFO.ordinal()) && (mListView != null)) {

				displayFileInformation ((VZListItem) this.mListView.getItemAtPosition(mLastSelectedItem));
				
			}else if(v.getId() == PopUpMenuAction.POPUP_ACTIONS.UNSHARE.ordinal()){
				if(mListView != null){ 
					final LinkShare oldLinkShare = (LinkShare) (this.mListView.getItemAtPosition(mLastSelectedItem));

					// Passing this fragment means the unshare result returns through onSuccess and
					// then forwardRefreshEvent.
					AsyncCallback callback = AbstractLinkShareFragment.this;

					displayConfirmDialogLinkUnshare(oldLinkShare, callback);
				}
			} 
		}
		UIDetailInteractionController.registerAction(new UIInteractionModel(this, object,
                actionType, getActivity() instanceof SplitScreen));
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterview, View view, int pos,
			long id) {
		super.onItemClick(adapterview, view, pos, id);
		
		VZListItem linkShareOrFile = mVZListItemArrayAdapter.getItem(pos);
		if(linkShareOrFile instanceof LinkShare){
			LinkShare linkShare = (LinkShare) linkShareOrFile;

			// Only LinkShare entries react here. A shared-with-me share opens the current user's
			// link, and any other share is entered with changeDirectory.
			if(linkShare.getLinkSharedType() == LinkShare.LinkSharedType.SHARED_WITH_ME){

				String userEmailID = VZAppContext.getInstance().getClient().getUser().getEmail();
				String link = linkShare.getShareLinkForUser(userEmailID);

				// A null or empty link for this user's email shows a toast instead of starting an
				// intent.
				if(!VZStringUtils.isNullOrEmpty(link)){

					Intent linkShareIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
					getActivity().startActivity(linkShareIntent);
				}else{
					VZUtilities.showToast(getActivity(), R.string.error_link_unavailable);
				}
			}else 
				changeDirectory(linkShareOrFile);
		}
		
		// Every item click is registered as FILE_FOLDER_PREVIEW, including items that are not
		// shares.
		UIDetailInteractionController.registerAction(new UIInteractionModel(
                this, linkShareOrFile, UIInteractionModel.UIActionType.FILE_FOLDER_PREVIEW, getActivity() instanceof SplitScreen));
		
	}
	
	@Override
	public void onSuccess(final Object result) {
		
		Activity activity = getActivity();
		// Without an activity the result is dropped, and the refresh spinner and progress dialog
		// are left as they are.
		if(activity!= null){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mSwipeLayout.setRefreshing(false);

					VZControlHelper.dismissDailogIfRunning(mProgressDailog);

					// List results replace the content, refresh events remove an item, and
					// anything else goes to the superclass handler.
					if(result instanceof VZLinkShareList
							|| result instanceof VZLinkSharedFileList){
						onUpdate(result);
					}else if(result instanceof ListRefreshEvent){
						forwardRefreshEvent((ListRefreshEvent) result);
					}else{
						forwardSuccess(result);
					}
				}
			});
		}
	}

	@Override
	public void onUpdate(Object result) {

		// A share list is applied only while at the root, so one that arrives inside a share is
		// ignored.
		if(result instanceof VZLinkShareList && 
				((LinkShare)mCurrentDirMetadata).isRootDir()){

			VZLinkShareList metaData = (VZLinkShareList) result;
			/**
			 * Empty data received for the parent is ignored.
			 */
			if(metaData.size()==0){
				// When empty, only SharesFragment clears its adapter. Other subclasses keep their
				// previous rows.
				if(this instanceof SharesFragment)
					mVZListItemArrayAdapter.setData(metaData);
				Log.i(VZConfig.APP_TAG,"Data received for parent but ignored");
			}
			else{
				VZControlHelper.dismissDialogIfRunning(this.mOptionDialog);
				// Non-empty share lists turn the show-more button on, and file lists turn it off.
				setShowMoreButton(true);
				mVZListItemArrayAdapter.setShowMoreButton(isShowMoreButton());
				mVZListItemArrayAdapter.setData(metaData);
			}
		}else if(result instanceof VZLinkSharedFileList){
			VZLinkSharedFileList metaData = (VZLinkSharedFileList) result;
			/**
			 * Empty data received for the parent is ignored.
			 */
			if(metaData.size()==0){
				Log.i(VZConfig.APP_TAG,"Data received for parent but ignored");
			}
			else{
				VZControlHelper.dismissDialogIfRunning(this.mOptionDialog);
				setShowMoreButton(false);
				mVZListItemArrayAdapter.setShowMoreButton(isShowMoreButton());
				mVZListItemArrayAdapter.setData(metaData);
			}
		}
	}

	@Override
	public void resetAdatper() {
		// The counter is reset before the rows are cleared, and notifyDataSetChanged then redraws
		// the empty list.
		this.onCounterReset();
		this.mVZListItemArrayAdapter.clear();
		mVZListItemArrayAdapter.notifyDataSetChanged();
	}

	
	@Override
	public void updateDirectoryPanel() {
		if(relativeDirectoryUpPanel != null) {
			 txtViewDirectoryName = (TextView)relativeDirectoryUpPanel.findViewById(R.id.textView_directoryName);
			txtViewDirectoryName.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));
			ImageView directoryUP = (ImageView)relativeDirectoryUpPanel.findViewById(R.id.img_directoryUp);

			// The panel is hidden at the root of the link shares
			boolean isRoot = mCurrentDirMetadata instanceof LinkShare
					? ((LinkShare) mCurrentDirMetadata).isRootDir()
					: !(mCurrentDirMetadata instanceof LinkSharedFile);
			if(isRoot){
				relativeDirectoryUpPanel.setVisibility(View.GONE);
			} else{
				relativeDirectoryUpPanel.setVisibility(View.VISIBLE);
			}

			// The name changes only for a LinkShare. Inside a file the previous text stays.
			if(mCurrentDirMetadata instanceof LinkShare)
				txtViewDirectoryName.setText(((LinkShare) this.mCurrentDirMetadata).getShareName());

			// Up-arrow clicks go to onClick, which calls super.onClick first.
			directoryUP.setOnClickListener(AbstractLinkShareFragment.this);
		} else {
			Log.i(VZConfig.APP_TAG, ">>Directory layout is null..");
		}        
	}

	private void unshareLink(LinkShare linkShare, AsyncCallback callback){
		// The position is read before removal because the handler needs it to animate the row out.
		int position = 
				mVZListItemArrayAdapter.getPosition(linkShare);
		AnimateRemovedItemHandler removedItemHandler =
				new AnimateRemovedItemHandler(
						getActivity(),
						position,
						getListview(),
						R.animator.move_left,
						callback);

		LinkUnshareListener unshareListener = 
				new LinkUnshareListener(AbstractLinkShareFragment.this);

		// The task is kept so that cancelling the progress dialog can cancel it through
		// ProgressCancelListener.
		VZAbstractCancellableTask unshareTask = 

				VZAppContext.getInstance().getClient().linkUnshare(linkShare,
						removedItemHandler, 
						unshareListener);


		removedItemHandler.showProgressDialog(getString(R.string.alert_unsharing_link_share),
				new ProgressCancelListener(AbstractLinkShareFragment.this, unshareTask));

	}

	/**
	 * Removes the entry only for a non-null old share and an UNSHARE action. Any other event
	 * leaves the list unchanged.
	 */
	public final void forwardRefreshEvent(ListRefreshEvent refreshEvent){

		LinkShare oldLinkShare = (LinkShare) refreshEvent.getOldDelegate();

		if(oldLinkShare!=null && 
				(refreshEvent.getPopupAction().ordinal() == PopUpMenuAction.POPUP_ACTIONS.UNSHARE.ordinal())){
			mVZListItemArrayAdapter.removeObject(oldLinkShare);
			// After the removal, the adapter's remaining list is applied again through setData.
			mVZListItemArrayAdapter.setData(mVZListItemArrayAdapter.getObjectList());
		}
	}
	
	/**
	 * Inside the anonymous Runnable, super would refer to Runnable's superclass, so this helper
	 * gives it a way to reach the fragment superclass's onSuccess.
	 */
	private void forwardSuccess(Object result) {
		super.onSuccess(result);
	}

}
