/*
 * Applies a task result to the owning fragment on the UI thread, after closing any progress dialog
 * and alert and stopping the swipe refresh. It dispatches on the payload type. Browsing responses
 * fill the list, and a bare VZFile or unshare response asks the page to update. Refresh events go
 * to applyListRefreshEvent. A decrypted file is opened or previewed, with a warning first when it
 * is not the latest version. Anything else goes to the base class onSuccess.
 */
package com.telvobex.mobility.v2.view.vault;

import android.app.Activity;

import com.telvobex.mobility.R;
import com.telvobex.mobility.v2.client.model.BrowsingResponse;
import com.telvobex.mobility.v2.client.model.ListRefreshEvent;
import com.telvobex.mobility.v2.client.model.UnshareResponse;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.client.model.VZFileDecryptedResponse;
import com.telvobex.mobility.v2.utility.VZSecurityConfig;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.VZControlHelper;
import com.telvobex.mobility.v2.view.picsel.PicselConfig;

import java.io.File;

public class ResultDispatchRunnable implements Runnable {

	public final AbstractVZFileFragment owner;
	public final Object payload;
	public final Activity anchorActivity;

	public ResultDispatchRunnable(AbstractVZFileFragment owner, Object payload, Activity anchorActivity) {
		super();
		this.owner = owner;
		this.payload = payload;
		this.anchorActivity = anchorActivity;
	}

	/**
	 * In-app, an open type of 0 shows an error dialog instead of a preview; any other type opens
	 * the PREVIEW screen for selectedFile.
	 */
	public final void openOrPreview(final Activity activity) {
		// With openInTpApp set, the decrypted copy of selectedFile goes to a system chooser.
		// Errors are printed and a short error message is shown to the user.
		if (owner.openInTpApp) {

			try {
				VZUtilities.openWithChooser(owner.getActivity(), new File(VZSecurityConfig.getDecryptedFilePath(owner.getActivity(), owner.selectedFile)));
			} catch (Exception ex) {
				ex.printStackTrace();
				VZUtilities.showToast(owner.getActivity(), owner.getString(R.string.error_sorry_for_inconvenience));
			}

		} else {
			final int type = PicselConfig.getFileOpenType(owner.selectedFile);

			switch (type) {

			case 0:
				owner.mAlertDialog = VZControlHelper.showOkDialog(activity, activity.getString(R.string.error_sorry_for_inconvenience), activity.getString(R.string.error_no_mcm_licence), null);
				break;

			default:
				owner.mPreviewable.preview(owner.selectedFile, owner.mPredicate, PreviewConfig.PREVIEW);
			}
		}
	}

	@Override
	public void run() {
		VZControlHelper.dismissDailogIfRunning(owner.mProgressDailog);
		VZControlHelper.dismissAlertIfRunning(owner.mAlertDialog);
		owner.mSwipeLayout.setRefreshing(false);
		if (payload instanceof BrowsingResponse) {
			owner.mSwipeLayout.setRefreshing(false);
			owner.onUpdate(payload);
		} else if (payload instanceof VZFile) {
			if (owner.mUpdatePageListener != null) {
				owner.mUpdatePageListener.onUpdate();
			}
		} else if (payload instanceof ListRefreshEvent) {

			ListRefreshEvent listRefreshEvent = (ListRefreshEvent) payload;
			owner.applyListRefreshEvent(listRefreshEvent);

		} else if (payload instanceof VZFileDecryptedResponse) {

			final VZFileDecryptedResponse vzFileDecryptedResponse = (VZFileDecryptedResponse) payload;
			final int version = vzFileDecryptedResponse.getVersion();
			// The latest version index is the version count minus one. With 3 versions it is 2, so
			// a decrypted version 1 shows the caution dialog, while version 2 opens directly.
			final int latestVersion = owner.selectedFile.getNumber_versions() - 1;
			if (latestVersion != version) {
				owner.mAlertDialog = VZControlHelper.showOkCancelDialog(owner.getContext(), owner.getString(R.string.caution), owner.getString(R.string.alert_message_not_latest_version),
						new ConfirmOpenClickListener(this), new DismissAlertClickListener(this));
			} else {
				openOrPreview(anchorActivity);
			}

		} else if (payload instanceof UnshareResponse) {
			UnshareResponse unshareResponse = (UnshareResponse) payload;
			VZFile updated = (VZFile) unshareResponse.getDelegate();
			VZUtilities.showToast(owner.getActivity(), owner.getString(R.string.success_removed_workspace, updated.getAliasName()));

			if (owner.mUpdatePageListener != null) {
				owner.mUpdatePageListener.onUpdate();
			}

		} else {
			// invokeSuperOnSuccess is needed because the owner's own onSuccess would only post
			// this runnable again.
			owner.invokeSuperOnSuccess(payload);
		}

	}
}
