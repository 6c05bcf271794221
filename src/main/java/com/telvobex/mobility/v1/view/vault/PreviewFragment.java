/*
 * Extends the v2 vault preview fragment with v1 layouts for two screens: creating a link share for
 * the current file, and creating or updating a workspace of participants. The two inflate methods
 * bind widgets into inherited fields and set typefaces, and the matching load methods then attach
 * listeners and fill in initial data, so each load method depends on its inflate method having run
 * first. A single onClick dispatches by view id to add or remove participants, validate link-share
 * input before starting createLinkShare, or confirm unsharing. Saving a workspace runs from the
 * action bar's done listener, which compares the edited participant list with the stored workspace
 * and calls createWorkspace only when they differ. Each client call returns a cancellable task,
 * and cancelling the progress dialog cancels that task.
 */
package com.telvobex.mobility.v1.view.vault;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.VZDateUtils;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;
import com.telvobex.mobility.v1.client.model.Workspace;
import com.telvobex.mobility.v2.client.model.Participant;
import com.telvobex.mobility.v2.client.model.User;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.client.model.VZParticipantList;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.DrawerLayout;
import com.telvobex.mobility.v2.view.OnExpressionValidateCallback;
import com.telvobex.mobility.v2.view.SplitScreen;
import com.telvobex.mobility.v2.view.UIDetailInteractionController;
import com.telvobex.mobility.v2.view.VZTypefaces;
import com.telvobex.mobility.v2.view.VZTypefaces.VZTypefaceStyle;
import com.telvobex.mobility.v2.view.VZUIPolicyManager;
import com.telvobex.mobility.v2.view.VaultSplitScreen;
import com.telvobex.mobility.v2.view.vault.ParticipantListAdapter;
import com.telvobex.mobility.v2.view.vault.UserGroupAdapter;
import com.telvobex.mobility.view.LocaleManager;
import com.telvobex.mobility.view.VersionedUIManageble;

import java.util.ArrayList;

public class PreviewFragment extends com.telvobex.mobility.v2.view.vault.PreviewFragment {

	// ###################### CREATE LINK AND UNSHARE VIEW ##########################//
	/* (non-Javadoc)
	 * @see com.telvobex.mobility.v2.view.vault.PreviewFragment#inflateCreateLinkShareView(android.view.LayoutInflater, android.view.ViewGroup)
	 */
	@Override
	public View inflateCreateLinkShareView(LayoutInflater inflater, ViewGroup container) {
		// Inflated without attaching to the container; the caller attaches the returned view.
		View view = inflater.inflate(R.layout.create_link_share_layout_v1, container, false);

		// Cached here because onClick reads it later to decide whether an empty password is
		// rejected, and the hint below also depends on it.
		this.isLinkSharePasswordOptional = VZUIPolicyManager.getInstance().linkSharePasswordOptional();

		TextView title = (TextView) view.findViewById(R.id.txtLinkShareTitle);
		this.linkTitleEditText = (EditText) view.findViewById(R.id.linkTitleEditView);
		this.passwordRegexMsgLayout = (LinearLayout) view.findViewById(R.id.passwordRegexMsgLayout);
		this.linkPassword = (EditText) view.findViewById(R.id.linkPasswordEditView);
		this.linkConfirmPassword = (EditText) view.findViewById(R.id.linkConfirmPasswordEditView);
		this.linkEmailButton = (Button) view.findViewById(R.id.sendMailLinkShare);
		this.linkSMSButton = (Button) view.findViewById(R.id.sendSmsLinkShare);
		this.linkClipboardButton = (Button) view.findViewById(R.id.copyClipboardLinkShare);
		this.drmLinkChoiceLayout = (LinearLayout) view.findViewById(R.id.drmLinkChoiceOuterLayout);
		TextView drmLinkTitle = (TextView) view.findViewById(R.id.txtDrmLinkTitle);
		this.drmLinkCheckBox = (CheckBox) view.findViewById(R.id.drmLinkCheckBox);
		this.userCountLayout = (LinearLayout) view.findViewById(R.id.userCountLayout);
		TextView userCountTitle = (TextView) view.findViewById(R.id.txtUserCount);
		this.userCountEditText = (EditText) view.findViewById(R.id.userCountEditText);
		// The count field starts at "0", so it is not empty by default; onClick only rejects an
		// empty count when createDrmLink is 1.
		this.userCountEditText.setText(String.valueOf(0));
		title.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaceStyle.REGULAR));
		this.linkTitleEditText.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaceStyle.REGULAR));
		this.linkPassword.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaceStyle.REGULAR));
		this.linkConfirmPassword.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaceStyle.REGULAR));
		this.linkEmailButton.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaceStyle.REGULAR));
		this.linkSMSButton.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaceStyle.REGULAR));
		this.linkClipboardButton.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaceStyle.REGULAR));
		drmLinkTitle.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaceStyle.REGULAR));
		userCountTitle.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaceStyle.REGULAR));
		this.userCountEditText.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaceStyle.REGULAR));

		// set the default title...
		VersionedUIManageble versionedUI = VZAppContext.getInstance().getVersionedUIManager();
		// The default title is built from the file name and the current date in the selected
		// locale; if either manager is null, the title field is left empty and linkTitle is not
		// set here, and onClick falls back to linkTitle whenever the field is blank.
		if (versionedUI != null) {
			LocaleManager localeManager = versionedUI.getLocaleManager();
			if (localeManager != null) {
				this.linkTitle = String.format(getString(R.string.dynamic_link_title), this.mMetadata.getFilename(),
						VZDateUtils.dateLongString(VZDateUtils.currentTime(), localeManager.getSelectedLocale()));
				this.linkTitleEditText.setText(this.linkTitle);
			}
		}

		String passwordHint = getString(R.string.enter_password);
		if (this.isLinkSharePasswordOptional) {
			// With an optional password the hint becomes the enter-password text followed by the
			// optional text in parentheses.
			passwordHint = passwordHint + " (" + getString(R.string.optional) + ")";
		}
		this.linkPassword.setHint(passwordHint);
		ArrayList<String> regexList = VZUIPolicyManager.getInstance().linkSharePasswordRegexMessages();
		// Each message becomes a row in passwordRegexMsgLayout; loadCreateLinkShare ticks a row
		// only when its text exactly equals a string returned by validatePassword.
		if (regexList != null && !regexList.isEmpty()) {
			fillUpPasswordRegexMessages(regexList);
		}

		// The SMS button is hidden on Wi-Fi-only devices, although loadCreateLinkShare still
		// attaches its click listener.
		if (VZUtilities.isWifiOnlyDevice()) {
			this.linkSMSButton.setVisibility(View.GONE);
		}

		// The resize mode is set on the hosting activity's window, so the keyboard shrinks the
		// layout instead of covering the fields, for the whole activity and not just this
		// fragment.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		return view;
	}

	// ###################### CREATE WORKSPACE VIEW ##########################//
	/* (non-Javadoc)
	 * @see com.telvobex.mobility.v2.view.vault.PreviewFragment#inflateWorkspaceView(android.view.LayoutInflater, android.view.ViewGroup)
	 */
	@Override
	public View inflateWorkspaceView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(R.layout.create_workspace_layout_v1, container, false);
		TextView titleAddPeople = (TextView) view.findViewById(R.id.addPeopleTitle);
		TextView titleUserList = (TextView) view.findViewById(R.id.label_userList);

		this.mSharedUserListView = (ListView) view.findViewById(R.id.sharedUserList);
		// The adapter starts empty; loadWorkspace fills it with existing participants and onClick
		// adds new ones.
		this.mParticipantListAdapter = new ParticipantListAdapter(getActivity(), R.layout.workspace_create_participant_item, new ArrayList<>(), "");
		this.mSharedUserListView.setAdapter(this.mParticipantListAdapter);
		this.mAddUser = (AutoCompleteTextView) view.findViewById(R.id.addUser);
		this.userGroupAdapter = new UserGroupAdapter(getActivity(), R.layout.user_autocomplete_list_row, new ArrayList<>(), this.mParticipantListAdapter);
		this.mAddUser.setAdapter(this.userGroupAdapter);
		this.mAddUserButton = (ImageButton) view.findViewById(R.id.buttonAddUser);
		this.mCollaborationUnshareLayout = (LinearLayout) view.findViewById(R.id.collaborationUnshareLayout);
		this.mCollabUnshareButton = (Button) view.findViewById(R.id.collabUnshareBtn);

		titleAddPeople.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaceStyle.REGULAR));
		titleUserList.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaceStyle.REGULAR));
		this.mAddUser.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaceStyle.REGULAR));
		this.mCollabUnshareButton.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaceStyle.REGULAR));

		// Saving is wired only when an action bar listener exists; without one, this fragment
		// attaches no done action.
		if (this.actionBarListener != null) {
			this.actionBarListener.setDoneClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// collect all participants
					VZParticipantList participantList = new VZParticipantList();
					// The qualified this reaches the fragment's fields from inside the anonymous
					// listener.
					int count = com.telvobex.mobility.v1.view.vault.PreviewFragment.this.mParticipantListAdapter.getCount();
					// An empty list is rejected before any comparison, so a workspace is never
					// submitted with no participants.
					if (count == 0) {
						VZUtilities.showToast(getActivity(), getString(R.string.error_no_user_for_workspace));
						return;
					}

					for (int i = 0; i < count; i++) {
						participantList.add(com.telvobex.mobility.v1.view.vault.PreviewFragment.this.mParticipantListAdapter.getItem(i));
					}

					// check whether list has changed or not.
					boolean isModified = true;
					// The stored workspace is the baseline; when there is none, isModified stays
					// true and a new workspace is always submitted.
					com.telvobex.mobility.v2.client.model.Workspace metadataWorkspace = com.telvobex.mobility.v1.view.vault.PreviewFragment.this.mMetadata.getWorkspace();
					Workspace previousWorkspace = metadataWorkspace == null ? null : metadataWorkspace.adaptToWorkspaceV1();
					if (previousWorkspace != null) {
						// The current user is removed from a separate list, because the adapter
						// never holds the user's own entry (loadWorkspace drops it too) and the
						// counts would otherwise differ by one; breaking right after the removal
						// stops the iteration over the list being changed.
						VZParticipantList previousParticipants = new VZParticipantList();
						previousParticipants.addAll(previousWorkspace.getParticipants());
						for (Participant p : previousParticipants) {
							if (p.getUid().equalsIgnoreCase(VZAppContext.getInstance().getClient().getUser().getUserId())) {
								previousParticipants.remove(p);
								break;
							}
						}

						// Lists of different sizes stay modified. Equal sizes are compared entry
						// by entry: each edited participant must be in the previous list and keep
						// the same permission. Example: previous {A read, B write}, edited {A
						// read, B read} gives B a different permission, so isModified becomes
						// true.
						if (previousParticipants.size() == participantList.size()) {
							isModified = false;
							for (Participant p : participantList) {
								if (previousParticipants.contains(p)) {
									Participant previousParticipant = previousParticipants.get(previousParticipants.indexOf(p));
									if (previousParticipant.getPerm() != p.getPerm()) {
										// permission modified
										isModified = true;
										break;
									}
								} else {
									// modification in list
									isModified = true;
									break;
								}
							}
						}
					}
					// Nothing changed: the toast names the alias, or the file name if the alias is
					// empty, and the screen closes by finishing a plain activity or, in split
					// screen, hiding the detail pane.
					if (!isModified) {
						// shut down option to save it.
						String fileName = com.telvobex.mobility.v1.view.vault.PreviewFragment.this.mMetadata.getAliasName();
						if (VZStringUtils.isNullOrEmpty(fileName)) {
							fileName = com.telvobex.mobility.v1.view.vault.PreviewFragment.this.mMetadata.getFilename();
						}
						VZUtilities.showToast(getActivity(), getString(R.string.alert_message_workspace_not_changed, fileName));
						if (!(getActivity() instanceof SplitScreen)) {
							getActivity().finish();
						} else {
							UIDetailInteractionController.setWatermark((VaultSplitScreen) getActivity(), DrawerLayout.MenuState.HIDDEN);

						}
						return;
					}

					try {
						// create-update workspace
						final VZAbstractCancellableTask task = VZAppContext.getInstance().getClient().createWorkspace(com.telvobex.mobility.v1.view.vault.PreviewFragment.this.mMetadata, "",
								participantList, com.telvobex.mobility.v1.view.vault.PreviewFragment.this);
						String progressDialogTitle = null;
						// The dialog title follows workspaceMode: create mode gets the creating
						// text, any other mode the updating text.
						if (com.telvobex.mobility.v1.view.vault.PreviewFragment.this.workspaceMode == WorkspaceMode.CREATE) {
							progressDialogTitle = getString(R.string.alert_creating_workspace);
						} else {
							progressDialogTitle = getString(R.string.alert_updating_workspace);
						}
						// Cancelling the progress dialog cancels the running task; errors from
						// cancel are only printed.
						showProgressDialog(progressDialogTitle, new DialogInterface.OnCancelListener() {
							@Override
							public void onCancel(DialogInterface dialog) {
								try {
									if (task != null) {
										task.cancel();
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						});
					} catch (Exception e) {
						Log.e(VZConfig.APP_TAG, "Preview fragment exception");
						e.printStackTrace();
						VZUtilities.showToast(getActivity(), R.string.error_sorry_for_inconvenience);
					}
				}
			});
		}
		return view;
	}

	// ###################### MISC ##########################//

	@Override
	public void loadCreateLinkShare() {
		// Every text change validates the trimmed password; rows whose message is in the returned
		// list get a green check, and all other rows have their drawable cleared.
		this.linkPassword.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				VZUIPolicyManager.getInstance().validatePassword(s.toString().trim(), new OnExpressionValidateCallback() {
					@Override
					public void onResult(ArrayList<String> strList) {
						for (int i = 0; i < passwordRegexMsgLayout.getChildCount(); i++) {
							// Each child of the message layout is read as a TextView, matching the
							// rows added by fillUpPasswordRegexMessages.
							TextView view = (TextView) passwordRegexMsgLayout.getChildAt(i);
							if (strList.contains(view.getText().toString())) {
								view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(), R.drawable.check_green), null);
							} else {
								view.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
							}
						}
					}
				});
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		this.linkConfirmPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focus entering the confirm field is checked: an empty password shows a toast and
				// sends focus back. So does a password that meets fewer rules than getRegexList
				// holds, for example 2 of 3 rules. Only a password meeting every rule leaves the
				// cursor visible.
				if (hasFocus) {
					String password = linkPassword.getText().toString().trim();
					if (VZStringUtils.isNullOrEmpty(password)) {
						VZUtilities.showToast(getActivity(), R.string.error_invalid_password);
						linkConfirmPassword.setCursorVisible(false);
						linkPassword.requestFocus();
						return;
					}
					VZUIPolicyManager.getInstance().validatePassword(password, new OnExpressionValidateCallback() {
						@Override
						public void onResult(ArrayList<String> strList) {
							if (strList.size() < VZUIPolicyManager.getInstance().getRegexList().size()) {
								linkConfirmPassword.setCursorVisible(false);
								linkPassword.requestFocus();
							} else {
								linkConfirmPassword.setCursorVisible(true);

							}
						}
					});

				}
			}
		});
		// All three share buttons go to this fragment's onClick, which handles them in one branch.
		this.linkEmailButton.setOnClickListener(this);
		this.linkSMSButton.setOnClickListener(this);
		this.linkClipboardButton.setOnClickListener(this);
		if (VZUIPolicyManager.getInstance().showDrmLinkChoice()) {
			this.drmLinkChoiceLayout.setVisibility(View.VISIBLE);

			// Ordinal 1 locks the checkbox checked, and createDrmLink is set directly because no
			// change listener is attached in that case; for any other value,
			// drmCheckChangeListener handles the toggles.
			if (VZUIPolicyManager.getInstance().getDrmLinkChoice().ordinal() != 1) {
				this.drmLinkCheckBox.setOnCheckedChangeListener(this.drmCheckChangeListener);
			} else {
				// checked and locked
				this.createDrmLink = 1;
				this.drmLinkCheckBox.setChecked(true);
				this.drmLinkCheckBox.setEnabled(false);
			}

			// The user-count row is shown only when the checkbox starts out checked.
			if (!this.drmLinkCheckBox.isChecked()) {
				this.userCountLayout.setVisibility(View.GONE);
			} else {
				this.userCountLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void loadWorkspace() {
		this.mAddUserButton.setOnClickListener(this);
		// The share button may be absent from the layout, so it is wired only when present.
		if (this.mBtnShare != null) {
			this.mBtnShare.setOnClickListener(this);
		}
		this.mParticipantListAdapter.setOnClickListener(this);
		try {
			// Only an existing workspace shows the unshare option and preloads participants; for a
			// new workspace the list stays empty.
			if (this.mMetadata.getWorkspace() != null) {
				Workspace sharedWorkspace = this.mMetadata.getWorkspace().adaptToWorkspaceV1();
				if (sharedWorkspace != null) {
					// The initiator id is passed to the adapter only when the workspace converts
					// to v1.
					this.mParticipantListAdapter.setInitiatorId(sharedWorkspace.getWorkspaceInitiator());
				}
				this.mCollaborationUnshareLayout.setVisibility(View.VISIBLE);
				this.mCollabUnshareButton.setOnClickListener(this);

				// remove self content
				VZParticipantList sharedParticipants = VZAppContext.getInstance().getClient().getWorkspaceParticipantsData(this.mMetadata.getWorkspace());
				// The current user is removed here as in the done listener, so the list shown
				// matches what the save comparison expects.
				for (Participant p : sharedParticipants) {
					if (p.getUid().equalsIgnoreCase(VZAppContext.getInstance().getClient().getUser().getUserId())) {
						sharedParticipants.remove(p);
						break;
					}
				}
				setSharedUserData(sharedParticipants);
			}
		} catch (Exception e) {
			Log.e(VZConfig.APP_TAG, "Preview fragment exception");
			e.printStackTrace();
			// Adding is blocked so the list cannot be saved without the existing participants.
			this.mAddUserButton.setEnabled(false);
			this.mAddUser.setEnabled(false);
			VZUtilities.showToast(getActivity(), R.string.error_sorry_for_inconvenience);
		}
	}

	@Override
	public void onClick(View view) {
		// The trimmed name must be non-empty, pass isValidNameEntered and resolve to at least one
		// user; each failure shows the same invalid-name toast.
		if (view.getId() == R.id.buttonAddUser) {
			String enteredName = this.mAddUser.getText().toString().trim();
			if (VZStringUtils.isNullOrEmpty(enteredName)) {
				VZUtilities.showToast(getActivity(), getString(R.string.error_invalid_user_group_name));
				return;
			}
			// verify the entered name
			if (!isValidNameEntered(enteredName)) {
				VZUtilities.showToast(getActivity(), getString(R.string.error_invalid_user_group_name));
				return;
			}
			ArrayList<User> collectedUsers = getSelectedUsersList(enteredName);
			if (collectedUsers == null || collectedUsers.isEmpty()) {
				VZUtilities.showToast(getActivity(), getString(R.string.error_invalid_user_group_name));
				return;
			}

			// One name can resolve to several users; each becomes a participant with name, id and
			// email, and anyone already in the adapter is skipped, so duplicates are never added.
			for (User user : collectedUsers) {
				Participant participant = new Participant();
				participant.setName(user.getName());
				participant.setUid(user.getUserId());
				participant.setEmail(user.getEmail());

				// case if user is had been already added
				if (this.mParticipantListAdapter.contains(participant)) {
					continue;
				}

				this.mParticipantListAdapter.add(participant);
				Log.d(VZConfig.APP_TAG, "New Participant added : " + participant.toString());
			}

			// The adapter is refreshed once after the batch, and the field and the selected user
			// or group are cleared so the next add starts fresh.
			this.mParticipantListAdapter.notifyDataSetChanged();
			this.mAddUser.setText(null);
			this.selectedUserOrGroup = null;
		} else if (view.getId() == R.id.removeUser) {
			Log.d(VZConfig.APP_TAG, "Item clicked " + view.getTag());
			// The row's tag is read as an Integer position into the adapter, and the item at that
			// position is removed.
			this.mParticipantListAdapter.remove(this.mParticipantListAdapter.getItem((Integer) view.getTag()));
		} else if (view.getId() == R.id.sendMailLinkShare || view.getId() == R.id.sendSmsLinkShare || view.getId() == R.id.copyClipboardLinkShare) {
			String passwordTxt = this.linkPassword.getText().toString().trim();
			String confirmPasswordTxt = this.linkConfirmPassword.getText().toString().trim();
			// With a required password, an empty password, an empty confirmation or a mismatch is
			// rejected. With an optional password only a mismatch is rejected, so two blank fields
			// go through with an empty password. Every mismatch clears both fields and refocuses
			// the password field.
			if (!this.isLinkSharePasswordOptional) {
				if (VZStringUtils.isNullOrEmpty(passwordTxt)) {
					VZUtilities.showToast(getActivity(), R.string.error_invalid_password);
					return;
				}
				if (VZStringUtils.isNullOrEmpty(confirmPasswordTxt)) {
					VZUtilities.showToast(getActivity(), R.string.error_mismatched_passwords);
					return;
				}
				if (!passwordTxt.equals(confirmPasswordTxt)) {
					VZUtilities.showToast(getActivity(), R.string.error_mismatched_passwords);
					this.linkPassword.setText(R.string.empty);
					this.linkConfirmPassword.setText(R.string.empty);
					this.linkPassword.requestFocus();
					return;
				}
			} else {
				if (!passwordTxt.equals(confirmPasswordTxt)) {
					VZUtilities.showToast(getActivity(), R.string.error_mismatched_passwords);
					this.linkPassword.setText(R.string.empty);
					this.linkConfirmPassword.setText(R.string.empty);
					this.linkPassword.requestFocus();
					return;
				}
			}

			// A DRM link needs a non-empty count; for example "5" gives drmFilesCount 5 below, and
			// a non-DRM link always sends 0.
			if (this.createDrmLink == 1) {
				String userCountTxt = this.userCountEditText.getText().toString().trim();
				if (VZStringUtils.isNullOrEmpty(userCountTxt)) {
					VZUtilities.showToast(getActivity(), R.string.error_invalid_drm_link_files_count);
					this.userCountEditText.requestFocus();
					return;
				}
			}
			String title = this.linkTitleEditText.getText().toString().trim();
			if (VZStringUtils.isNullOrEmpty(title)) {
				// A blank title field falls back to the default title built when the view was
				// inflated.
				title = this.linkTitle;
			}
			int drmFilesCount = 0;
			if (this.createDrmLink == 1) {
				drmFilesCount = Integer.parseInt(this.userCountEditText.getText().toString().trim());
			}
			// Records which of the three buttons started the request, since email, SMS and
			// clipboard all share this one call.
			this.linkShareAction = view;
			final VZAbstractCancellableTask task = VZAppContext.getInstance().getClient().createLinkShare(this.mMetadata, passwordTxt, title, this.createDrmLink, drmFilesCount, this);
			// Cancelling the progress dialog cancels the link-share task; errors from cancel are
			// only printed.
			showProgressDialog(getString(R.string.alert_creating_link_share), new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					try {
						task.cancel();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			});

		} else if (view.getId() == R.id.collabUnshareBtn) {
			// Unsharing is not done right away; it first asks for confirmation for this file's
			// metadata.
			displayRemoveWorkspaceConfirmDialog(this.mMetadata);
		}
	}

}
