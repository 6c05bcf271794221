/*
 * Shows one of four screens for a single file, chosen by the integer "PREVIEW" argument: an in-app
 * preview (image, audio, video, PDF or web view), a tabbed details pane, a link-share form, or a
 * form that creates or updates a workspace and its participants. Each screen is built in two
 * steps: an inflate method binds views into fields, then a load method wires listeners to those
 * fields. Server calls go through the app client as cancellable tasks that report back to this
 * fragment as the AsyncCallback. onSuccess and onFailure move to the UI thread, branch on the
 * result type, publish a LIST_REFRESH event and close or reset the screen. clear() stops media
 * playback and deletes the decrypted preview copy.
 */
package com.telvobex.mobility.v2.view.vault;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.ContextCompat;

import com.joanzapata.pdfview.PDFView;
import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.VZException;
import com.telvobex.mobility.framework.VZFileUtils;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.framework.event.VZEventType;
import com.telvobex.mobility.framework.event.VZObservable;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;
import com.telvobex.mobility.v2.client.event.WipeOutNotificationType;
import com.telvobex.mobility.v2.client.model.DistributionGroup;
import com.telvobex.mobility.v2.client.model.ForceLogoutResponse;
import com.telvobex.mobility.v2.client.model.Group;
import com.telvobex.mobility.v2.client.model.LinkShare;
import com.telvobex.mobility.v2.client.model.LinkShareResponse;
import com.telvobex.mobility.v2.client.model.ListRefreshEvent;
import com.telvobex.mobility.v2.client.model.Participant;
import com.telvobex.mobility.v2.client.model.ShareResponse;
import com.telvobex.mobility.v2.client.model.UnshareResponse;
import com.telvobex.mobility.v2.client.model.User;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.client.model.VZHashMap;
import com.telvobex.mobility.v2.client.model.VZListItem;
import com.telvobex.mobility.v2.client.model.VZParticipantList;
import com.telvobex.mobility.v2.client.model.Workspace;
import com.telvobex.mobility.v2.utility.VZSecurityConfig;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.utility.exception.UnsupportedResolutionException;
import com.telvobex.mobility.v2.utility.exception.WorkspaceRequestFailureException;
import com.telvobex.mobility.v2.view.DrawerLayout;
import com.telvobex.mobility.v2.view.OnExpressionValidateCallback;
import com.telvobex.mobility.v2.view.PopUpMenuAction;
import com.telvobex.mobility.v2.view.SplitScreen;
import com.telvobex.mobility.v2.view.UIDetailInteractionController;
import com.telvobex.mobility.v2.view.VZControlHelper;
import com.telvobex.mobility.v2.view.VZStatus;
import com.telvobex.mobility.v2.view.VZTypefaces;
import com.telvobex.mobility.v2.view.VZTypefaces.VZTypefaceStyle;
import com.telvobex.mobility.v2.view.VZUIPolicyManager;
import com.telvobex.mobility.v2.view.VaultSplitScreen;
import com.telvobex.mobility.v2.view.picsel.PicselConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Fragment to preview a file, show its details, create a link share or manage its workspace
 */
@SuppressWarnings("deprecation")
public class PreviewFragment extends Fragment implements AsyncCallback, View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Local decrypted copy being previewed. loadView sets it, and clear() deletes it recursively.
     */
    public File mFile;
    public WebView mWebView;
    public ImageView mImageView;
    /**
     * The one progress dialog tracked at a time. showProgressDialog replaces it, onSuccess
     * dismisses it, and onFailure and onPause cancel it.
     */
    public ProgressDialog mProgressDailog;
    /**
     * Metadata parcelled under "METADATA" and read in onCreateView. loadView, loadWorkspace and
     * the workspace Done handler dereference it directly, so those screens need a non-null value.
     */
    public VZFile mMetadata;
    /**
     * Selects the screen in onCreateView: 0 preview, 5 link share, 2 workspace, and any other
     * value the details pane. onCreateView overwrites it from the arguments.
     */
    public int mPreviewType;
    public RelativeLayout mInfoLayout;
    public PDFView pdfView;
    /**
     * For audio, loadView creates this player. For video, it is assigned the VideoView's player in
     * onPrepared. In both cases the progress timer, the seek buttons and clear() act on whichever
     * player is held here. clear() sets it back to null after release.
     */
    public MediaPlayer mediaPlayer;
    public String linkTitle;
    public RadioButton mInfoTab;
    public RadioButton mSharesTab;
    public RadioButton mVersionHistoryTab;
    public VideoView videoView;
    public MediaController mediaController;
    public RelativeLayout audioViewLayout;
    /**
     * Playback position in milliseconds last drawn by the progress timer. It starts at -1, which
     * can never equal a real position, so the first tick always updates the labels. The reverse
     * and forward buttons also step from this value, so they can lag the player by up to one timer
     * period.
     */
    public int playbackPosition = -1;
    /**
     * Seek step in milliseconds for the forward button: 5000 ms moves five seconds per tap. The
     * reverse step below uses the same unit.
     */
    public int seekForwardStep = 5000;
    public int seekReverseStep = 5000;
    public ImageView embeddedPictureView;
    public TextView audioFileNameTextView;
    public TextView audioArtistTextView;
    public ImageButton reverseButton;
    public ImageButton pauseButton;
    public ImageButton playButton;
    public TextView remainingTimeTextView;
    public TextView elapsedTimeTextView;
    public ImageButton forwardButton;
    public SeekBar audioSeekBar;
    /**
     * Timer that runs progressTimerTask once a second, created only on the audio path. clear()
     * cancels it before the player is released.
     */
    public Timer progressTimer;
    public EditText linkPassword;
    public EditText linkConfirmPassword;
    /**
     * Read from policy in inflateCreateLinkShareView. onClick uses it to decide whether an empty
     * password is accepted.
     */
    public boolean isLinkSharePasswordOptional;
    /**
     * The button (email, SMS or clipboard) that started link creation. linkShareAction(String)
     * reads its id after the server replies to decide what to do with the link.
     */
    public View linkShareAction = null;
    public Button linkEmailButton;
    public Button linkSMSButton;
    public Button linkClipboardButton;

    public ProgressBar progressBar;

    /** Update Workspace Variables */
    public ListView mSharedUserListView;
    public AutoCompleteTextView mAddUser;
    public ImageButton mAddUserButton;
    /**
     * Participants chosen for the workspace. The Done handler copies them into the request, and
     * onClick adds and removes entries through it.
     */
    public ParticipantListAdapter mParticipantListAdapter;
    public EditText workspaceNameEditText;
    public LinearLayout mCollaborationUnshareLayout;
    public Button mCollabUnshareButton;
    public RadioGroup mTabSelector;

    /* Drm share options */
    public LinearLayout drmLinkChoiceLayout;
    public CheckBox drmLinkCheckBox;
    public LinearLayout userCountLayout;
    /**
     * Restricted-user count used for a non-DRM link. It is also the initial text of the count
     * field.
     */
    public static final int DEFAULT_DRM_LINK_RESTRICTED_USER_COUNT = 0;
    public EditText userCountEditText;
    /**
     * DRM flag kept as 0 or 1 and passed unchanged to createLinkShare. The checkbox listener and
     * the policy switch in loadCreateLinkShare set it.
     */
    public int createDrmLink = 0;

    public AlertDialog mAlertDialog;
    public Button mBtnShare;

    public ActionBarListener actionBarListener;

    /**
     * Users, groups and distribution groups keyed by the simple class names "User", "Group" and
     * "DistributionGroup". It is filled when the getUsersAndGroups reply reaches onSuccess, and it
     * stays null until then.
     */
    public VZHashMap<String, ArrayList<?>> usersGroupsMap;
    public UserGroupAdapter userGroupAdapter;
    /**
     * The exact entry tapped in the autocomplete list. It overrides the typed-name probe in
     * getSelectedUsersList and is cleared after each add, so a later typed name is looked up on
     * its own.
     */
    public VZListItem selectedUserOrGroup = null;

    /** Whether the workspace is being created or updated */
    public enum WorkspaceMode {
        CREATE, UPDATE
    }

    /**
     * Stays CREATE unless onCreateView finds an existing workspace. The same createWorkspace call
     * is made in both modes.
     */
    public WorkspaceMode workspaceMode = WorkspaceMode.CREATE;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them. All input
     * therefore arrives through the arguments Bundle.
     */
    public PreviewFragment() {

    }

    /**
     * On the platform Fragment, the superclass Context overload also invokes the Activity overload
     * below when a host activity exists. Both overloads may therefore run, and each assigns the
     * same listener.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof ActionBarListener) {
            actionBarListener = (ActionBarListener) context;
        }
    }

    /**
     * Older platforms call only this overload, so the listener is captured here as well. A host
     * that does not implement ActionBarListener leaves the field null, and the workspace screen
     * then gets no Done handler.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof ActionBarListener) {
            actionBarListener = (ActionBarListener) activity;
        }
    }

    public int getPreviewType() {
        return mPreviewType;
    }

    /**
     * Changes only the field. onCreateView reads the type from the arguments again, so setting it
     * before the view is created has no lasting effect.
     */
    public void setPreviewType(int mPreviewType) {
        this.mPreviewType = mPreviewType;
    }

    /**
     * Maps the checkbox to the 0 or 1 flag. Only unchecking touches the layout: it hides the
     * restricted-count row.
     */
    public CompoundButton.OnCheckedChangeListener drmCheckChangeListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            PreviewFragment.this.createDrmLink = isChecked ? 1 : 0;
            if (!isChecked) {
                PreviewFragment.this.userCountLayout.setVisibility(View.GONE);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A blank placeholder view, returned as-is when the fragment has no arguments.
        View retVal = new View(getActivity());
        Bundle args = getArguments();
        if (args != null) {
            // Bundle.getInt returns 0 for a missing key, so arguments without "PREVIEW" open the
            // preview screen.
            mMetadata = args.getParcelable("METADATA");
            mPreviewType = args.getInt("PREVIEW");

            // In each case the inflate method runs before its load method, because the load
            // methods use the view fields that inflating binds.
            switch (mPreviewType) {
                case 0:
                    retVal = inflatePreviewView(inflater, container);
                    loadView();
                    break;

                case 5:
                    retVal = inflateCreateLinkShareView(inflater, container);
                    loadCreateLinkShare();
                    break;

                case 2:
                    /** Check for collaboration mode before getting user's list */
                    if (mMetadata != null) {
                        // An existing workspace switches the form to update mode before the views
                        // are built.
                        if (mMetadata.getWorkspace() != null) {
                            this.workspaceMode = WorkspaceMode.UPDATE;
                        }
                    }
                    // Requests the directory before the form is inflated. The reply is handled in
                    // onSuccess on the UI thread, where createUserGroupList needs mAddUser and
                    // userGroupAdapter from inflateWorkspaceView.
                    getUsersAndGroups();

                    retVal = inflateWorkspaceView(inflater, container);
                    loadWorkspace();
                    break;

                // Any other type reuses the preview layout but fills it with the tabbed details
                // pane instead of file content.
                default:
                    retVal = inflatePreviewView(inflater, container);
                    loadInfo();
                    break;
            }
        }
        return retVal;
    }

    /**
     * Binds the link-share widgets, applies the regular typeface, builds the password hint, lists
     * the policy's password rules and hides SMS on Wi-Fi-only devices. loadCreateLinkShare must
     * run afterwards to attach behaviour.
     */
    public View inflateCreateLinkShareView(LayoutInflater inflater, ViewGroup container) {
        View retView = inflater.inflate(R.layout.create_link_share_layout_v2, container, false);
        
        isLinkSharePasswordOptional = VZUIPolicyManager.getInstance().linkSharePasswordOptional();
        passwordRegexMsgLayout = retView.findViewById(R.id.passwordRegexMsgLayout);
        linkTitleEditText = (EditText) retView.findViewById(R.id.linkTitleEditView);
        linkPassword = (EditText) retView.findViewById(R.id.linkPasswordEditView);
        linkConfirmPassword = (EditText) retView.findViewById(R.id.linkConfirmPasswordEditView);
        linkEmailButton = (Button) retView.findViewById(R.id.sendMailLinkShare);
        linkSMSButton = (Button) retView.findViewById(R.id.sendSmsLinkShare);
        linkClipboardButton = (Button) retView.findViewById(R.id.copyClipboardLinkShare);
        
        drmLinkChoiceLayout = retView.findViewById(R.id.drmLinkChoiceOuterLayout);
        TextView txtDrmLinkTitle = retView.findViewById(R.id.txtDrmLinkTitle);
        drmLinkCheckBox = retView.findViewById(R.id.drmLinkCheckBox);
        
        userCountLayout = retView.findViewById(R.id.userCountLayout);
        TextView txtUserCount = retView.findViewById(R.id.txtUserCount);
        userCountEditText = retView.findViewById(R.id.userCountEditText);
        // The count field starts at the default of 0, which is also what a non-DRM link sends.
        userCountEditText.setText(String.valueOf(DEFAULT_DRM_LINK_RESTRICTED_USER_COUNT));

        linkPassword.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaceStyle.REGULAR));
        linkConfirmPassword.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaceStyle.REGULAR));
        linkEmailButton.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaceStyle.REGULAR));
        linkSMSButton.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaceStyle.REGULAR));
        linkClipboardButton.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaceStyle.REGULAR));
        txtDrmLinkTitle.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaceStyle.REGULAR));
        txtUserCount.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaceStyle.REGULAR));
        userCountEditText.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaceStyle.REGULAR));
        // When the password is optional, the hint gets the optional label appended in parentheses
        // after the enter-password text.
        String hint = getString(R.string.enter_password);
        if(isLinkSharePasswordOptional)
            hint = hint + " (" + getString(R.string.optional) + ")";
        linkPassword.setHint(hint);
        
        // One row per policy rule message is added only when the policy returns a non-empty list.
        // Otherwise the rule area stays empty, and the live validation in loadCreateLinkShare has
        // no rows to mark.
        ArrayList<String> regexList = VZUIPolicyManager.getInstance().linkSharePasswordRegexMessages();
        if (regexList != null && !regexList.isEmpty()) {
            fillUpPasswordRegexMessages(regexList);
        }
        
        // Devices reported as Wi-Fi only cannot send SMS, so that action is removed from view.
        if (VZUtilities.isWifiOnlyDevice()) {
            linkSMSButton.setVisibility(View.GONE);
        }
        
        // Resizes the host activity's window when the soft keyboard opens, so the password fields
        // and buttons stay reachable. The setting applies to the whole activity window, not just
        // this fragment.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        return retView;
    }

    public EditText linkTitleEditText;
    public LinearLayout passwordRegexMsgLayout;
    
    /**
     * Wires live password-rule feedback, a focus gate on the confirm field, the three share
     * buttons and the policy-driven DRM option. It assumes inflateCreateLinkShareView has already
     * bound every field it touches.
     */
    public void loadCreateLinkShare() {
        
        linkPassword.addTextChangedListener(new TextWatcher() {
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each keystroke validates the trimmed text. The callback marks every rule row
                // whose text appears in the matched list. For example, with three rule rows and
                // two matched messages, two rows get the green check and one is cleared.
                VZUIPolicyManager.getInstance().validatePassword(s.toString().trim(), new OnExpressionValidateCallback() {
                    
                    @Override
                    public void onResult(ArrayList<String> matchedList) {
                        // Walks the rows that fillUpPasswordRegexMessages added, casting each
                        // child to TextView. A row's text must equal the policy message exactly to
                        // be marked.
                        for (int i = 0; i < passwordRegexMsgLayout.getChildCount(); i++) {
                            TextView tv = (TextView)passwordRegexMsgLayout.getChildAt(i);
                            if (matchedList.contains(tv.getText().toString())) {
                                tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(),R.drawable.check_green), null);
                            } else {
                                tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                            }
                        }
                    }
                });
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });

        linkConfirmPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Focusing the confirm field is only allowed for a password that passes every
                // rule. An empty password shows a toast, hides the confirm cursor and sends focus
                // back.
                if (hasFocus) {
                    final String passwordStr = linkPassword.getText().toString().trim();
                    
                    if (VZStringUtils.isNullOrEmpty(passwordStr)) {
                        VZUtilities.showToast(getActivity(), R.string.error_invalid_password);
                        linkConfirmPassword.setCursorVisible(false);
                        linkPassword.requestFocus();
                    } else {
                        VZUIPolicyManager.getInstance().validatePassword(passwordStr, new OnExpressionValidateCallback() {
                            
                            @Override
                            public void onResult(ArrayList<String> matchedList) {
                                // Fewer matches than configured expressions means a rule failed.
                                // For example, with 3 expressions and 2 matches, 2 < 3 sends focus
                                // back to the password field.
                                if (matchedList.size() < VZUIPolicyManager.getInstance().getRegexList().size()) {
                                    linkConfirmPassword.setCursorVisible(false);
                                    linkPassword.requestFocus();
                                } else {
                                    linkConfirmPassword.setCursorVisible(true);
                                }
                            }
                        });
                    }                
                }
            }
        });

        // All three buttons route to onClick, which validates the passwords and starts the
        // link-share task.
        linkEmailButton.setOnClickListener(this);
        linkSMSButton.setOnClickListener(this);
        linkClipboardButton.setOnClickListener(this);

        // Without the policy flag, the DRM row keeps its layout visibility, and createDrmLink
        // stays 0 because no listener is attached.
        if (VZUIPolicyManager.getInstance().showDrmLinkChoice()) {
            drmLinkChoiceLayout.setVisibility(View.VISIBLE);
            // Chosen by the ordinal of the configured DRM link choice
            switch (VZUIPolicyManager.getInstance().getDrmLinkChoice().ordinal()) {
                // Case 3 starts checked but stays editable, so the listener can still turn the
                // flag off.
                case 3:
                    this.createDrmLink = 1;
                    drmLinkCheckBox.setChecked(true);
                    drmLinkCheckBox.setOnCheckedChangeListener(drmCheckChangeListener);
                    break;

                // Case 1 forces DRM on: the box is checked and disabled, the count row is hidden,
                // and no listener is attached, so the flag stays 1.
                case 1:
                    this.createDrmLink = 1;
                    drmLinkCheckBox.setChecked(true);
                    drmLinkCheckBox.setEnabled(false);
                    userCountLayout.setVisibility(View.GONE);
                    break;

                // Case 4 starts unchecked with the count row hidden. The attached listener still
                // lets the user turn DRM on.
                case 4:
                    this.createDrmLink = 0;
                    drmLinkCheckBox.setChecked(false);
                    drmLinkCheckBox.setOnCheckedChangeListener(drmCheckChangeListener);
                    userCountLayout.setVisibility(View.GONE);
                    break;

                // Any other ordinal keeps the layout's initial checkbox state with the flag at 0,
                // and attaches the listener.
                default:
                    drmLinkCheckBox.setOnCheckedChangeListener(drmCheckChangeListener);
                    break;
            }
        }
    }
    
    /**
     * Shows the details pane, hides version history for directories and places the file-details
     * child fragment first. Changing tabs then swaps the child fragment.
     */
    public void loadInfo() {
        mInfoLayout.setVisibility(View.VISIBLE);

        if (mMetadata != null && mMetadata.isDir()) {
            if (mVersionHistoryTab != null) {
                mVersionHistoryTab.setVisibility(View.GONE);
            }
        }

        Activity activity = getActivity();

        /** add first fragment as default to display */
        Fragment infoFrag = null;
        Bundle args = getArguments();
        // One Bundle holding the same metadata is reused for every tab fragment this pane creates.
        // With no arguments it stays empty.
        final Bundle bund = new Bundle();
        if (args != null) {
            bund.putParcelable("METADATA", args.getParcelable("METADATA"));
        }
        infoFrag = new VZFileDetailsFragment();
        infoFrag.setArguments(bund);
        addReplaceInfoFrag(infoFrag);

        // The tab listener is attached only while the fragment has an activity.
        if (activity != null) {

            /* Add listener for info type selector */
            RadioGroup.OnCheckedChangeListener infoTypeChangeHandler = new RadioGroup.OnCheckedChangeListener() {

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    Fragment updatedFrag = null;

                    // Each tab id maps to a fresh child fragment built with the shared metadata
                    // Bundle.
                    if (checkedId == R.id.info_file_btn) {
                        updatedFrag = new VZFileDetailsFragment();
                    } else if (checkedId == R.id.info_version_history_btn) {
                        updatedFrag = new VersionHistoryFragment();
                    } else if (checkedId == R.id.info_shared_between_btn) {
                        updatedFrag = new ShareHistoryFragment();
                    }

                    updatedFrag.setArguments(bund);
                    addReplaceInfoFrag(updatedFrag);

                }
            };

            mTabSelector.setOnCheckedChangeListener(infoTypeChangeHandler);

        }

    }

    /**
     * Uses the child fragment manager, so tab fragments follow this fragment's lifecycle. replace
     * removes the previous tab's fragment from the container. The commit runs asynchronously.
     */
    public void addReplaceInfoFrag(Fragment updatedFrag) {
        FragmentTransaction ft = getChildFragmentManager().beginTransaction();
        ft.replace(R.id.tabbed_fragment_container, updatedFrag);
        ft.commit();
    }

    /**
     * loads file in webview
     */
    public void loadView() {

        String filePath = VZSecurityConfig.getDecryptedFilePath(getActivity(), mMetadata);
        mFile = new File(filePath);
        Uri fileURI = Uri.fromFile(new File(VZSecurityConfig.getDecryptedFilePath(getActivity(), mMetadata)));
        // Picks the renderer: the image-view constant decodes a bitmap, 4 plays audio, 5 plays
        // video, and anything else goes to PDF or web view by file extension.
        int fileType = PicselConfig.getFileOpenType(mMetadata);

        switch (fileType) {

            case PicselConfig.DISPLAY_IN_IMAGEVIEW:
                // Decodes off the main thread. The progress bar appears in onPreExecute and is
                // hidden in onPostExecute, whatever the outcome.
                new AsyncTask<Void, Void, Object>() {

                    @Override
                    protected Object doInBackground(Void... params) {
                        Bitmap bmp1 = null;
                        Log.e("imgFile", mFile.getAbsolutePath());
                        try {
                            // The options come from VZUtilities for this path and are passed
                            // straight to decodeFile.
                            BitmapFactory.Options bounds = VZUtilities.getBitmapOptionsForFile(mFile.getAbsolutePath());
                            BitmapFactory.Options opts = bounds;

                            bmp1 = BitmapFactory.decodeFile(mFile.getAbsolutePath(), opts);
                        } catch (OutOfMemoryError e) {
                            Log.e(VZConfig.APP_TAG, e.getMessage());
                        } catch (Exception e) {
                            Log.e(VZConfig.APP_TAG, e.getMessage());
                        }

                        return bmp1;
                    }

                    @Override
                    protected void onPostExecute(Object results) {
                        progressBar.setVisibility(View.GONE);
                        mImageView.setVisibility(View.VISIBLE);
                        // doInBackground returns either a Bitmap or null. A null result shows the
                        // loading-error toast, and a Bitmap is shown fit-centred.
                        if (results != null) {
                            if (results instanceof Bitmap) {
                                mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                                mImageView.setImageBitmap((Bitmap) results);
                            } else if (results instanceof UnsupportedResolutionException) {
                                VZUtilities.showToast(getActivity(), R.string.error_unsupported_image_resolution);
                            }
                        } else {
                            VZUtilities.showToast(getActivity(), R.string.error_loading_image);

                        }
                    }

                    @Override
                    protected void onPreExecute() {
                        progressBar.setVisibility(View.VISIBLE);
                    }

                }.execute();
                break;

            // Audio path. Any exception while setting up the player or the metadata retriever
            // falls to the catch below, which shows an OK dialog that finishes the activity.
            case 4:
                if (audioViewLayout != null && fileURI != null) {
                    try {
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(this.getActivity(), fileURI);

                        audioViewLayout.setVisibility(View.VISIBLE);

                        elapsedTimeTextView = (TextView) audioViewLayout.findViewById(R.id.audioViewElapsedTimeTextView);
                        elapsedTimeTextView.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaceStyle.REGULAR));
                        embeddedPictureView = (ImageView) audioViewLayout.findViewById(R.id.audioViewEmbeddedPicture);
                        audioFileNameTextView = (TextView) audioViewLayout.findViewById(R.id.audioViewFileNameTextView);
                        audioArtistTextView = (TextView) audioViewLayout.findViewById(R.id.audioViewArtistTextView);
                        audioFileNameTextView.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaceStyle.REGULAR));
                        remainingTimeTextView = (TextView) audioViewLayout.findViewById(R.id.audioViewRemainingTimeTextView);
                        remainingTimeTextView.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaceStyle.REGULAR));
                        audioSeekBar = (SeekBar) audioViewLayout.findViewById(R.id.audioViewSeekBar);
                        reverseButton = (ImageButton) audioViewLayout.findViewById(R.id.audioViewReverseButton);
                        pauseButton = (ImageButton) audioViewLayout.findViewById(R.id.audioViewPauseButton);
                        // Playback starts paused: pause is disabled so only play can be pressed
                        // first.
                        setButtonEnabled(pauseButton, false);
                        playButton = (ImageButton) audioViewLayout.findViewById(R.id.audioViewPlayButton);
                        forwardButton = (ImageButton) audioViewLayout.findViewById(R.id.audioViewForwardButton);

                        // The title and artist are read on this thread before the cover thread
                        // starts. The cover thread releases the retriever, so reading metadata
                        // afterwards would use a released retriever.
                        final MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(this.getActivity(), fileURI);

                        // load the cover picture in a thread
                        final Thread coverThread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // Takes the embedded picture bytes and then releases the
                                // retriever, whose release declares IOException and must be caught
                                // here. Missing art (null bytes) leaves the picture view
                                // untouched.
                                byte[] data = retriever.getEmbeddedPicture();
                                try {
                                    retriever.release();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                                if (data != null) {
                                    try {
                                        // Decodes the art on this background thread and posts only
                                        // the setImageBitmap call. The post is dropped if the
                                        // fragment has detached by then.
                                        BitmapFactory.Options ops = VZUtilities.getBitmapOptionsForBytes(data);
                                        final Bitmap picture = BitmapFactory.decodeByteArray(data, 0, data.length, ops);
                                        runOnUiThreadSafely(PreviewFragment.this, new Runnable() {
                                            @Override
                                            public void run() {
                                                embeddedPictureView.setImageBitmap(picture);
                                            }
                                        });
                                    } catch (Exception e) {
                                        Log.e(VZConfig.APP_TAG, "Unable to load embedded picture !");
                                    }
                                }
                            }
                        });

                        // set the file name
                        String mediaTitle = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE);
                        // Falls back from the embedded title to the alias name, then to the stored
                        // filename.
                        if (!VZStringUtils.isNullOrEmpty(mediaTitle)) {
                            audioFileNameTextView.setText(mediaTitle);
                        } else {
                            // file name alias or original
                            String filename = mMetadata.getAliasName();
                            if (VZStringUtils.isNullOrEmpty(filename)) {
                                filename = mMetadata.getFilename();
                            }
                            audioFileNameTextView.setText(filename);
                        }

                        // set the artist name
                        String artistName = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST);
                        // A missing artist clears the label, so nothing stale is shown.
                        if (!VZStringUtils.isNullOrEmpty(artistName)) {
                            audioArtistTextView.setText(artistName);
                        } else {
                            audioArtistTextView.setText("");
                        }
                        // Started only after both metadata reads above, so the release inside the
                        // thread cannot race them.
                        coverThread.start();

                        reverseButton.setOnClickListener(audioControlClickListener);
                        pauseButton.setOnClickListener(audioControlClickListener);
                        playButton.setOnClickListener(audioControlClickListener);
                        forwardButton.setOnClickListener(audioControlClickListener);

                        // Only user drags seek the player. The timer's setProgress calls arrive
                        // with fromUser false, so they do not feed back into seekTo.
                        audioSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            @Override
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                if (mediaPlayer != null && fromUser) {
                                    mediaPlayer.seekTo(progress);
                                }
                            }

                            @Override
                            public void onStartTrackingTouch(SeekBar seekBar) {
                            }

                            @Override
                            public void onStopTrackingTouch(SeekBar seekBar) {
                            }
                        });
                        // Preparation is asynchronous. The seek bar range is set in milliseconds
                        // once the duration is known.
                        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                            @Override
                            public void onPrepared(MediaPlayer mp) {
                                audioSeekBar.setMax(mp.getDuration());
                            }
                        });
                        // At the end of a track, the buttons return to the initial state where
                        // only play is pressed.
                        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                setButtonEnabled(pauseButton, false);
                                setButtonEnabled(playButton, true);
                            }
                        });

                        // Returns at once. The player becomes usable when onPrepared fires.
                        mediaPlayer.prepareAsync();

                        // Runs the shared task every 1000 ms on the Timer's own thread, starting
                        // immediately. A java.util.TimerTask can be scheduled only once, so this
                        // path can run once per fragment instance.
                        progressTimer = new Timer();
                        progressTimer.schedule(progressTimerTask, 0, 1000);

                    } catch (Exception e) {
                        mAlertDialog = VZControlHelper.showOkDialog(getActivity(), getString(R.string.error), getString(R.string.error_cannot_open_file), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                getActivity().finish();
                            }
                        });
                    }

                }
                break;

            // Video uses VideoView with a MediaController anchored to it. No progress timer is
            // created here, so the controller provides the only progress UI.
            case 5:
                if (videoView != null && fileURI != null) {
                    videoView.setVisibility(View.VISIBLE);
                    videoView.setVideoURI(fileURI);

                    mediaController = new MediaController(getActivity());
                    mediaController.setAnchorView(videoView);
                    videoView.setMediaController(mediaController);
                    videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                        @Override
                        public void onPrepared(MediaPlayer player) {
                            // Storing the player lets clear() release it along with stopping the
                            // VideoView.
                            mediaPlayer = player;
                            mediaController.show();
                        }
                    });

                }
                break;

            // PDF or generic file. The decision rests only on the URI's file extension.
            default:
                Log.e("mFile", fileURI.toString());
                String urlEnd = Uri.fromFile(mFile).toString();
                // Takes the text from the last dot to the end and compares it exactly with ".pdf".
                // For example, "…/report.pdf" yields ".pdf" and opens in PDFView. The comparison
                // is case-sensitive, so "report.PDF" goes to the web view.
                int lastIndex = urlEnd.lastIndexOf(".");
                if (Uri.fromFile(mFile).toString().substring(lastIndex, Uri.fromFile(mFile).toString().length()).equals(".pdf")) {
                    pdfView.setVisibility(View.VISIBLE);
                    // Opens at page 1 with swiping enabled and no minimap.
                    pdfView.fromFile(mFile).defaultPage(1).showMinimap(false).enableSwipe(true).load();
                } else {

                    mWebView.setVisibility(View.VISIBLE);
                    // When policy forbids the clipboard, long presses are consumed and disabled,
                    // so the web view's text selection and copy actions never appear.
                    if (!VZUIPolicyManager.getInstance().clipboardAllowed()) {
                        mWebView.setOnLongClickListener(new View.OnLongClickListener() {
                            @Override
                            public boolean onLongClick(View v) {
                                return true;
                            }
                        });
                        mWebView.setLongClickable(false);
                    }

                    try {
                        mWebView.getSettings().setJavaScriptEnabled(true);
                        mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
                        mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
                        mWebView.getSettings().setAllowFileAccess(true);
                        mWebView.loadUrl(Uri.fromFile(mFile).toString());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                break;
        }

    }

    /**
     * Sets both flags, so a disabled button ignores taps and also draws as disabled.
     */
    public final void setButtonEnabled(ImageButton button, boolean enabled) {
        button.setClickable(enabled);
        button.setEnabled(enabled);
    }

    /**
     * Tears down in an order that keeps callbacks safe. The timer is cancelled first so no tick
     * reaches a released player, then video stops, the controller hides and the player is released
     * and set to null. The decrypted copy is deleted last, and a failed delete is only logged.
     */
    public void clear() {
        if (progressTimer != null) {
            progressTimer.cancel();
        }

        if (videoView != null) {
            videoView.stopPlayback();
        }
        if (mediaController != null) {
            mediaController.hide();
        }
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }

        try {
            if (mFile != null) {
                VZFileUtils.deleteFolderRecursively(mFile.getAbsolutePath());
                Log.d(VZConfig.APP_TAG, "File deleted : " + mFile.getPath());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates the elapsed and remaining labels and the seek bar from the current player. It is
     * held in a field, so it belongs to this fragment instance.
     */
    public TimerTask progressTimerTask = new TimerTask() {
        @Override
        public void run() {
            // Checked on the Timer thread and again on the UI thread, because clear() can release
            // and null the player between the two.
            if (mediaPlayer != null) {
                runOnUiThreadSafely(PreviewFragment.this, new Runnable() {
                    @Override
                    public void run() {
                        if (mediaPlayer != null) {
                            // Skips updates while the position is unchanged, for example when
                            // paused.
                            if (playbackPosition != mediaPlayer.getCurrentPosition()) {

                                int totalDuration = mediaPlayer.getDuration();

                                playbackPosition = mediaPlayer.getCurrentPosition();
                                // Clamps the position to the duration, so the labels never run
                                // past the end.
                                playbackPosition = playbackPosition > totalDuration ? totalDuration : playbackPosition;

                                // Formats milliseconds as m:ss. For example, 125000 ms gives 2
                                // minutes and 125 - 120 = 5 seconds, shown as "2:05".
                                elapsedTimeTextView.setText(String.format(Locale.getDefault(), "%d:%02d",
                                        TimeUnit.MILLISECONDS.toMinutes(playbackPosition), TimeUnit.MILLISECONDS.toSeconds(playbackPosition) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(playbackPosition))));

                                // Remaining time is the duration minus the position, floored at 0.
                                // For example, 200000 - 125000 = 75000 ms, shown as "1:15".
                                long timeToEnd = totalDuration - playbackPosition;
                                if (timeToEnd < 0)
                                    timeToEnd = 0;
                                remainingTimeTextView.setText(String.format(Locale.getDefault(), "%d:%02d", TimeUnit.MILLISECONDS.toMinutes(timeToEnd), TimeUnit.MILLISECONDS.toSeconds(timeToEnd)
                                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(timeToEnd))));

                                // Programmatic progress, so the seek-bar listener does not seek.
                                audioSeekBar.setProgress(playbackPosition);

                            }
                        }

                    }
                });
            }
        }
    };

    /**
     * Handles the four audio buttons by view id. Each branch does nothing until a player exists.
     */
    public View.OnClickListener audioControlClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.audioViewReverseButton) {
                if (mediaPlayer != null) {
                    // Steps back from the last timer position, floored at 0. For example, 3000 -
                    // 5000 = -2000, so it seeks to 0.
                    int reverseTo = playbackPosition - seekReverseStep;
                    mediaPlayer.seekTo(reverseTo > 0 ? reverseTo : 0);
                }
            } else if (v.getId() == R.id.audioViewPauseButton) {
                // Pauses only a playing player, then enables play and disables pause.
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause();
                    setButtonEnabled(playButton, true);
                    setButtonEnabled(pauseButton, false);

                }
            } else if (v.getId() == R.id.audioViewPlayButton) {
                // Starts only when not already playing, and sets the seek-bar range again from the
                // player's duration.
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    mediaPlayer.start();
                    int duration = mediaPlayer.getDuration();
                    setButtonEnabled(playButton, false);
                    setButtonEnabled(pauseButton, true);
                    audioSeekBar.setMax(duration);

                }
            } else if (v.getId() == R.id.audioViewForwardButton) {
                if (mediaPlayer != null) {
                    int duration = mediaPlayer.getDuration();
                    // Steps forward, capped at the duration. For example, 198000 + 5000 = 203000
                    // exceeds 200000, so it seeks to 200000.
                    int seekTo = playbackPosition + seekForwardStep;
                    mediaPlayer.seekTo(seekTo < duration ? seekTo : duration);
                }
            }
        }
    };

    /**
     * Only calls the superclass. Media and file cleanup live in clear().
     */
    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * Dispatches by view id: add participants, remove a participant row, create a link share
     * through one of three delivery buttons, or confirm workspace removal.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.buttonAddUser) {
            String userNameStr = mAddUser.getText().toString().trim();
            // A name must be non-blank and match a loaded user, group or distribution group.
            // Otherwise only an error toast is shown.
            if (!VZStringUtils.isNullOrEmpty(userNameStr) && isValidNameEntered(userNameStr)) {
                // A user match gives one user. A group or distribution group match expands to
                // every loaded user whose group list holds that group's id.
                ArrayList<User> userList = getSelectedUsersList(userNameStr);
                if (userList != null && userList.size() > 0) {
                    for (final User selectedUser : userList) {
                        Participant participant = new Participant();
                        // New participants get viewer permission when the online-viewer licence is
                        // present, and read-only permission otherwise. The enum's ordinal is
                        // stored.
                        final VZFile.SHARE_PRMS permission = VZUIPolicyManager.getInstance().hasOnlineViewerLicense() ? VZFile.SHARE_PRMS.PERM_VIEWER : VZFile.SHARE_PRMS.PERM_READ_ONLY;
                        participant.setPerm(permission.ordinal());
                        participant.setName(selectedUser.getName());
                        participant.setUid(selectedUser.getUserId());
                        participant.setEmail(selectedUser.getEmail());
                        // Entries the adapter already holds are skipped, so adding a group that
                        // overlaps earlier additions adds only the missing members.
                        if (mParticipantListAdapter.contains(participant)) {
                            continue;
                        }
                        mParticipantListAdapter.add(participant);
                        Log.d(VZConfig.APP_TAG, new StringBuilder("New Participant added : ").append(participant.toString()).toString());
                    }
                }

                // Clears the input and the remembered selection so the next add starts fresh.
                mParticipantListAdapter.notifyDataSetChanged();
                mAddUser.setText(null);
                selectedUserOrGroup = null;
            } else {
                VZUtilities.showToast(getActivity(), getString(R.string.error_invalid_user_group_name));
            }
        } else if (v.getId() == R.id.removeUser) {

            Log.d(VZConfig.APP_TAG, new StringBuilder("Item clicked ").append(v.getTag()).toString());
            // The clicked row's tag is read as the adapter position of the participant to remove.
            mParticipantListAdapter.remove(mParticipantListAdapter.getItem((Integer) v.getTag()));
        } else if (v.getId() == R.id.sendMailLinkShare || v.getId() == R.id.sendSmsLinkShare || v.getId() == R.id.copyClipboardLinkShare) {
            final String password = linkPassword.getText().toString().trim();
            final String confirmPassword = linkConfirmPassword.getText().toString().trim();
            // A required password must be present, be confirmed and match the confirmation
            // ignoring case. When the password is optional, only the match is checked, so two
            // blank fields pass. A mismatch empties both fields and refocuses the first.
            if (isLinkSharePasswordOptional == false) {
                if (VZStringUtils.isNullOrEmpty(password)) {
                    VZUtilities.showToast(getActivity(), R.string.error_invalid_password);
                    return;
                } else if (VZStringUtils.isNullOrEmpty(confirmPassword)) {
                    VZUtilities.showToast(getActivity(), R.string.error_mismatched_passwords);
                    return;
                } else if (!password.equalsIgnoreCase(confirmPassword)) {
                    VZUtilities.showToast(getActivity(), R.string.error_mismatched_passwords);
                    linkPassword.setText(R.string.empty);
                    linkConfirmPassword.setText(R.string.empty);
                    linkPassword.requestFocus();
                    return;
                }
            } else {
                if (!password.equalsIgnoreCase(confirmPassword)) {
                    VZUtilities.showToast(getActivity(), R.string.error_mismatched_passwords);
                    linkPassword.setText(R.string.empty);
                    linkConfirmPassword.setText(R.string.empty);
                    linkPassword.requestFocus();
                    return;
                }
            }
            
            // A DRM link needs a non-blank restricted-user count before any request is sent.
            if (this.createDrmLink == 1 && VZStringUtils.isNullOrEmpty(userCountEditText.getText().toString().trim())) {
                VZUtilities.showToast(getActivity(), R.string.error_invalid_drm_link_files_count);
                userCountEditText.requestFocus();
                return;
            }

            // Non-DRM links always send the default count of 0. DRM links send the typed number.
            int restrictedUserCount = this.createDrmLink == 1 ? Integer.parseInt(userCountEditText.getText().toString().trim()) : DEFAULT_DRM_LINK_RESTRICTED_USER_COUNT;

            // Remembers the pressed button so linkShareAction(String) can deliver the link the
            // chosen way once the server replies.
            this.linkShareAction = v;
            linkTitle = linkTitleEditText.getText().toString().trim();
            // Starts the request with this fragment as callback. Cancelling the progress dialog
            // cancels the task.
            final VZAbstractCancellableTask task = VZAppContext.getInstance().getClient().createLinkShare(this.mMetadata, password, linkTitle, this.createDrmLink, restrictedUserCount, this);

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

        } else if (v.getId() == R.id.collabUnshareBtn) {
            // Removal goes through a confirmation dialog first.
            displayRemoveWorkspaceConfirmDialog(mMetadata);
        }

    }

    /**
     * Remembers the tapped entry, so a later add uses that exact item, and fills the box with its
     * display name by type. The cursor goes to the end.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
        if (userGroupAdapter != null) {
            VZListItem selectedItem = userGroupAdapter.getItem(position);
            String selectedItemDisplayName = "";
            if (selectedItem != null) {
                selectedUserOrGroup = selectedItem;
                if(selectedItem instanceof User) {
                    User user = (User) selectedItem;
                    selectedItemDisplayName = user.getName();
                } else if(selectedItem instanceof Group) {
                    Group group = (Group) selectedItem;
                    selectedItemDisplayName = group.getGroupName();
                } else if(selectedItem instanceof DistributionGroup) {
                    DistributionGroup distribGroup = (DistributionGroup) selectedItem;
                    selectedItemDisplayName = distribGroup.getDistributionGroupName();
                }
                mAddUser.setText(selectedItemDisplayName);
                mAddUser.setSelection(selectedItemDisplayName.length());
            }
        }

    }

    @Override
    public void onPause() {

        // Closes any open alert and progress dialog when the fragment pauses.
        VZControlHelper.dismissAlertIfRunning(mAlertDialog);
        VZControlHelper.cancelDailogIfRunning(mProgressDailog);
        super.onPause();
    }

    /**
     * Results may arrive off the main thread, so all handling is posted to the UI thread. Results
     * that arrive after the fragment has detached are ignored.
     */
    @Override
    public void onSuccess(final Object results) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {

                        // The progress dialog is dismissed before branching, whichever result type
                        // arrived.
                        VZControlHelper.dismissDailogIfRunning(mProgressDailog);
                        if (results instanceof UnshareResponse) {
                            UnshareResponse response = (UnshareResponse) results;
                            VZFile updatedFile = (VZFile) response.getDelegate();

                            // set the file name
                            String filename = updatedFile.getAliasName();
                            if (VZStringUtils.isNullOrEmpty(filename)) {
                                filename = updatedFile.getFilename();
                            }

                            // if workspace name present use that else file name
                            String workspaceName = updatedFile.getTempWorkspaceName();
                            // The toast names the temporary workspace name when present, and the
                            // file name otherwise.
                            if (VZStringUtils.isNullOrEmpty(workspaceName)) {
                                workspaceName = filename;
                            }

                            VZUtilities.showToast(getActivity(), getString(R.string.success_removed_workspace, workspaceName));

                            /** Log an event */
                            VZObservable listRefreshObservable =
                                            VZAppContext.getInstance().getClient().getEventHub().getObservableForEvent(VZEventType.LIST_REFRESH);

                            // Observers are told which item changed and how. The event pairs the
                            // metadata this screen started with and the updated file from the
                            // server.
                            if (listRefreshObservable != null) {
                                ListRefreshEvent listRefreshEvent = new ListRefreshEvent(mMetadata, updatedFile, PopUpMenuAction.POPUP_ACTIONS.REMOVE_WORKSPACE);
                                listRefreshObservable.setChanged();
                                listRefreshObservable.notifyObservers(listRefreshEvent);
                            }

                            // After removal, a single-pane host goes back, while a split-screen
                            // host only hides its watermark.
                            if (!(getActivity() instanceof SplitScreen)) {
                                PreviewFragment.this.getActivity().onBackPressed();
                            } else {
                                UIDetailInteractionController.setWatermark((VaultSplitScreen) PreviewFragment.this.getActivity(), DrawerLayout.MenuState.HIDDEN);
                            }

                        } else if (results instanceof ShareResponse) {

                            // Workspace create or update succeeded. The toast wording follows
                            // workspaceMode.
                            ShareResponse response = (ShareResponse) results;
                            VZFile updatedFile = (VZFile) response.getDelegate();

                            // set the file name
                            String filename = updatedFile.getAliasName();
                            if (VZStringUtils.isNullOrEmpty(filename)) {
                                filename = updatedFile.getFilename();
                            }

                            String message = "";
                            switch (workspaceMode) {
                                case CREATE:
                                    message = getString(R.string.success_created_workspace, filename);
                                    break;
                                case UPDATE:
                                    // Update mode names the workspace as returned by the server,
                                    // not the text that was typed.
                                    message = getString(R.string.success_updated_workspace, updatedFile.getWorkspace().getWorkspaceName());
                                    break;
                            }
                            VZUtilities.showToast(getActivity(), message);
                            /** Log an event */
                            VZObservable listRefreshObservable =
                                            VZAppContext.getInstance().getClient().getEventHub().getObservableForEvent(VZEventType.LIST_REFRESH);

                            if (listRefreshObservable != null) {
                                ListRefreshEvent listRefreshEvent = new ListRefreshEvent(mMetadata, updatedFile, PopUpMenuAction.POPUP_ACTIONS.CREATE_WORKSPACE);
                                listRefreshObservable.setChanged();
                                listRefreshObservable.notifyObservers(listRefreshEvent);
                            }

                            /* hide watermark and close fragment */
                            if (!(getActivity() instanceof SplitScreen)) {
                                PreviewFragment.this.getActivity().finish();
                            } else {
                                UIDetailInteractionController.setWatermark((VaultSplitScreen) PreviewFragment.this.getActivity(), DrawerLayout.MenuState.HIDDEN);
                            }

                        } else if (results instanceof LinkShareResponse) {
                            // The new link is handed to linkShareAction, which sends it by SMS or
                            // email or copies it, according to the remembered button.
                            LinkShareResponse response = (LinkShareResponse) results;
                            LinkShare linkShare = (LinkShare) response.getDelegate();
                            String link = linkShare.getLink();
                            VZFile file = response.getVZFile();
                            if (response.getDelegate() instanceof LinkShare)
                                linkShareAction(link);

                            /** Log an event */
                            VZObservable listRefreshObservable =
                                            VZAppContext.getInstance().getClient().getEventHub().getObservableForEvent(VZEventType.LIST_REFRESH);

                            if (listRefreshObservable != null) {
                                ListRefreshEvent listRefreshEvent = new ListRefreshEvent(mMetadata, file, PopUpMenuAction.POPUP_ACTIONS.CREATE_LINK_SHARE);
                                listRefreshObservable.setChanged();
                                listRefreshObservable.notifyObservers(listRefreshEvent);
                            }

                            /* hide watermark and close fragment */
                            if (!(getActivity() instanceof SplitScreen)) {
                                PreviewFragment.this.getActivity().finish();
                            } else {
                                UIDetailInteractionController.setWatermark((VaultSplitScreen) PreviewFragment.this.getActivity(), DrawerLayout.MenuState.HIDDEN);
                            }

                        } else if (results instanceof ForceLogoutResponse) {
                            // A forced-logout reply sends the user to the login screen with a
                            // time-based wipe status.
                            VZUtilities.navigateToLoginScreen(getActivity(), new VZStatus(WipeOutNotificationType.TIME_BASED, getString(R.string.error_time_fence_wipe)));

                        } else if (results instanceof VZHashMap<?, ?>) {
                            // The user and group directory reply fills the map and rebuilds the
                            // autocomplete list.
                            usersGroupsMap = (VZHashMap<String, ArrayList<?>>) results;
                            createUserGroupList();
                        }
                    } catch(Exception e) {
                        // Any exception in a branch is printed instead of reaching the UI thread's
                        // handler.
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Failures are posted to the UI thread: the progress dialog is cancelled, the common handler
     * runs, and then one specific message is shown.
     */
    @Override
    public void onFailure(final Exception exception) {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    VZControlHelper.cancelDailogIfRunning(mProgressDailog);
                    VZUtilities.commonExpectionHandler(exception, activity);
                    // Tested before the general VZException branch, so an exception matching both
                    // gets only the workspace toast.
                    if (exception instanceof WorkspaceRequestFailureException) {
                        VZUtilities.showToast(getActivity(), getString(R.string.error_create_workspace_fail));

                    } else if (exception instanceof VZException) {
                        VZException e = (VZException) exception;
                        mAlertDialog = VZControlHelper.showCommonExceptionDialog(activity, e, null);
                    }
                }
            });
        }

    }

    /**
     * Binds every preview widget and hides the web, image, video, audio and details views.
     * loadView or loadInfo then reveals the one it needs.
     */
    public View inflatePreviewView(LayoutInflater inflater, ViewGroup container) {
        View mrView = inflater.inflate(R.layout.fragment_preview, container, false);

        mWebView = (WebView) mrView.findViewById(R.id.webview);
        mImageView = (ImageView) mrView.findViewById(R.id.imageview);
        mInfoLayout = (RelativeLayout) mrView.findViewById(R.id.fileinfo_layout);
        videoView = (VideoView) mrView.findViewById(R.id.videoView);
        // get the control view from fragment_preview
        audioViewLayout = (RelativeLayout) mrView.findViewById(R.id.audioView);
        mTabSelector = (RadioGroup) mrView.findViewById(R.id.info_btn_tabs);
        mInfoTab = (RadioButton) mrView.findViewById(R.id.info_file_btn);
        mSharesTab = (RadioButton) mrView.findViewById(R.id.info_shared_between_btn);
        mVersionHistoryTab = (RadioButton) mrView.findViewById(R.id.info_version_history_btn);
        progressBar = (ProgressBar) mrView.findViewById(R.id.progressbar_generic);
        pdfView = (PDFView) mrView.findViewById(R.id.pdfview);
        mInfoTab.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaceStyle.REGULAR));
        mSharesTab.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaceStyle.REGULAR));
        mVersionHistoryTab.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaceStyle.REGULAR));
        mWebView.setVisibility(View.GONE);
        mImageView.setVisibility(View.GONE);
        videoView.setVisibility(View.GONE);
        audioViewLayout.setVisibility(View.GONE);
        mInfoLayout.setVisibility(View.GONE);

        return mrView;
    }

    /**
     * Builds the workspace form with an empty participant list and an autocomplete adapter that
     * receives the participant adapter. Saving is reachable only through the host's Done button,
     * so without an ActionBarListener the form cannot be submitted.
     */
    public View inflateWorkspaceView(LayoutInflater inflater, final ViewGroup container) {
        View mrView = inflater.inflate(R.layout.create_workspace_layout_v2, container, false);

        workspaceNameEditText = (EditText) mrView.findViewById(R.id.workspaceName);
        
        TextView workspaceNameTextView = (TextView) mrView.findViewById(R.id.workspaceNameTitle);
        TextView addPeopleTextView = (TextView) mrView.findViewById(R.id.addPeopleTitle);
        TextView sharedUserView = (TextView) mrView.findViewById(R.id.label_userList);
        mSharedUserListView = (ListView) mrView.findViewById(R.id.sharedUserList);

        mParticipantListAdapter = new ParticipantListAdapter(getActivity(), R.layout.workspace_create_participant_item, new ArrayList<Participant>(), "");
        mSharedUserListView.setAdapter(mParticipantListAdapter);
        mAddUser = (AutoCompleteTextView) mrView.findViewById(R.id.addUser);

        userGroupAdapter = new UserGroupAdapter(getActivity(), R.layout.user_autocomplete_list_row, new ArrayList<VZListItem>(), mParticipantListAdapter);
        
        mAddUser.setAdapter(userGroupAdapter);

        mAddUserButton = (ImageButton) mrView.findViewById(R.id.buttonAddUser);
        mCollaborationUnshareLayout = (LinearLayout) mrView.findViewById(R.id.collaborationUnshareLayout);
        mCollabUnshareButton = (Button) mrView.findViewById(R.id.collabUnshareBtn);

        workspaceNameTextView.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaceStyle.REGULAR));
        addPeopleTextView.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaceStyle.REGULAR));
        sharedUserView.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaceStyle.REGULAR));

        workspaceNameEditText.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaceStyle.REGULAR));
        mAddUser.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaceStyle.REGULAR));
        mCollabUnshareButton.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaceStyle.REGULAR));

        if (actionBarListener != null) {
            // The Done handler checks for a non-blank name and at least one participant. It skips
            // the request when an existing workspace is unchanged, and otherwise sends
            // createWorkspace.
            actionBarListener.setDoneClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    final String displayName = workspaceNameEditText.getText().toString().trim();
                    if (VZStringUtils.isNullOrEmpty(displayName)) {
                        VZUtilities.showToast(getActivity(), R.string.error_invalid_workspace_name);
                    } else {

                        final VZParticipantList selectedParticipantList = new VZParticipantList();

                        // The participant list is copied from the adapter in display order.
                        int selectedCount = mParticipantListAdapter.getCount();

                        if (selectedCount == 0) {
                            VZUtilities.showToast(getActivity(), getString(R.string.error_no_user_for_workspace));
                        } else {

                            for (int i = 0; i < selectedCount; i++) {
                                selectedParticipantList.add(mParticipantListAdapter.getItem(i));
                            }

                            Workspace ws = mMetadata.getWorkspace();
                            // check if either name or list has changed
                            boolean hasChanged = true;

                            // Only an existing workspace can be unchanged. A new one always counts
                            // as changed.
                            if (ws != null) {

                                /* Get Current paricipantList */
                                String currentDisplayName = ws.getWorkspaceName();
                                VZParticipantList currentParticipantList = new VZParticipantList();
                                currentParticipantList.addAll(ws.getParticipants());
                                // Drops the signed-in user from the current list, matching ids
                                // ignoring case, so it lines up with the form's list, which
                                // excludes that user too. The break right after remove ends the
                                // loop before the iterator is used again.
                                for(Participant p: currentParticipantList) {
                                    if(p.getUid().equalsIgnoreCase(VZAppContext.getInstance().getClient().getUser().getUserId())) {
                                        currentParticipantList.remove(p);
                                        break;
                                    }
                                }

                                // The workspace is unchanged only with the same name
                                // (case-sensitive), the same size, every selected participant
                                // present and every permission equal. For example, current A(read)
                                // and B(read) against selected A(read) and B(viewer) differ in B's
                                // permission, so the workspace counts as changed.
                                if (currentDisplayName.equals(displayName) && (currentParticipantList.size() == selectedParticipantList.size())) {
                                    hasChanged = false;
                                    for (Participant p : selectedParticipantList) {
                                        if (!currentParticipantList.contains(p)) {
                                            hasChanged = true;
                                            break;
                                        }
                                        // compare permissions to see if any permissions has changed
                                        else {
                                            Participant currParticipant = currentParticipantList.get(currentParticipantList.indexOf(p));
                                            if (currParticipant.getPerm() != p.getPerm()) {
                                                hasChanged = true;
                                                break;
                                            }
                                        }

                                    }
                                }

                            }

                            // if workspace hasnt changed notify user
                            if (!hasChanged) {
                                // An unchanged workspace shows a toast and closes the screen the
                                // same way as a successful save.
                                VZUtilities.showToast(getActivity(), getString(R.string.alert_message_workspace_not_changed, displayName));
                                if (!(getActivity() instanceof SplitScreen)) {
                                    PreviewFragment.this.getActivity().finish();
                                } else {
                                    UIDetailInteractionController.setWatermark((VaultSplitScreen) PreviewFragment.this.getActivity(), DrawerLayout.MenuState.HIDDEN);
                                }
                                return;
                            }

                            try {
                                // The same call serves both create and update. The mode only
                                // changes the dialog text.
                                final VZAbstractCancellableTask task = VZAppContext.getInstance().getClient().createWorkspace(mMetadata, displayName, selectedParticipantList, PreviewFragment.this);

                                String message = getString(R.string.alert_creating_workspace);
                                switch (workspaceMode) {
                                    case CREATE:
                                        message = getString(R.string.alert_creating_workspace);
                                        break;
                                    case UPDATE:
                                        message = getString(R.string.alert_updating_workspace);
                                        break;
                                }
                                showProgressDialog(message, new DialogInterface.OnCancelListener() {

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
                                // A failure to start the request is logged, and the user sees a
                                // generic apology toast.
                                Log.e(VZConfig.APP_TAG, "Preview fragment exception");
                                e.printStackTrace();
                                VZUtilities.showToast(getActivity(), R.string.error_sorry_for_inconvenience);
                            }

                        }
                    }
                }
            });
        }

        return mrView;
    }

    /**
     * Fills the form: attaches listeners, pre-fills the name and marks the initiator. For an
     * existing workspace it also shows the remove button and loads the current participants.
     */
    public void loadWorkspace() {
        mAddUserButton.setOnClickListener(this);

        Workspace workspace = mMetadata.getWorkspace();
        workspaceNameEditText.setText(workspace != null ? workspace.getWorkspaceName() : "");
        // Puts the cursor after the trimmed name. The trimmed length never exceeds the text
        // length, so the selection index stays valid.
        workspaceNameEditText.setSelection(workspaceNameEditText.getText().toString().trim().length());

        if (mBtnShare != null) {
            mBtnShare.setOnClickListener(this);
        }

        /** Set initiator id */
        if (workspace != null) {
            // The adapter is told which participant started the workspace.
            mParticipantListAdapter.setInitiatorId(workspace.getWorkspaceInitiator());
        }

        // Row remove buttons call back into onClick under the removeUser id.
        mParticipantListAdapter.setOnClickListener(this);

        /** Only if update workspace */
        try {
            // Only an existing workspace shows the remove button and loads its participants, minus
            // the current user. On an error, adding is blocked so the list cannot be saved without
            // the existing participants.
            if (mMetadata.getWorkspace() != null) {

                mCollaborationUnshareLayout.setVisibility(View.VISIBLE);

                mCollabUnshareButton.setOnClickListener(this);

                /* Get shared user list */
                VZParticipantList selectedParticipantList = VZAppContext.getInstance().getClient().getWorkspaceParticipantsData(mMetadata.getWorkspace());
                // Drops the signed-in user from the loaded list, matching ids ignoring case. Break
                // right after remove keeps the for-each iterator from being used again.
                for(Participant p: selectedParticipantList) {
                    if(p.getUid().equalsIgnoreCase(VZAppContext.getInstance().getClient().getUser().getUserId())) {
                        selectedParticipantList.remove(p);
                        break;
                    }
                }

                /* Set shared user list adapter */
                setSharedUserData(selectedParticipantList);
            }
        } catch (Exception e) {
            Log.e(VZConfig.APP_TAG, "Preview fragment exception");
            e.printStackTrace();
            // Disabling the add controls after a failed load prevents saving a list that lacks the
            // existing participants.
            mAddUserButton.setEnabled(false);
            mAddUser.setEnabled(false);
            VZUtilities.showToast(getActivity(), R.string.error_sorry_for_inconvenience);
        }

    }
    
    /**
     * Yes starts removal and closes the dialog. No only closes it. Nothing is shown when the
     * fragment is detached.
     */
    public void displayRemoveWorkspaceConfirmDialog(final VZFile file) {
        final Activity activity = getActivity();
        if (activity != null) {
            VZControlHelper.showOkCancelDialog(activity, getString(R.string.yes), getString(R.string.no),
                                               getString(R.string.confirm), getString(R.string.alert_message_remove_workspace), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            removeWorkspace(file);

                            dialog.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });

        }
    }

    /**
     * Starts the removal with this fragment as callback. Cancelling the progress dialog cancels
     * the task. The result arrives in onSuccess as an UnshareResponse.
     */
    public void removeWorkspace(VZFile file) {
        final VZAbstractCancellableTask task = VZAppContext.getInstance().getClient().removeWorkspace(file, this);
        showProgressDialog(getString(R.string.alert_removing_workspace), new DialogInterface.OnCancelListener() {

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
     * Asynchronous. The directory reaches onSuccess as a VZHashMap.
     */
    public void getUsersAndGroups() {
        VZAppContext.getInstance().getClient().getUsersAndGroups(PreviewFragment.this);
    }

    /**
     * Replaces the adapter's participants and redraws the list.
     */
    public void setSharedUserData(final VZParticipantList sharedUser) {
        mParticipantListAdapter.setData(sharedUser);
        mParticipantListAdapter.notifyDataSetChanged();

    }

    /**
     * Validates the current password text, then inflates one row per policy message inside the
     * callback and marks the rows already satisfied. The rows exist only after that callback, and
     * the live watcher in loadCreateLinkShare updates these same rows later.
     */
    public void fillUpPasswordRegexMessages(final ArrayList<String> messages) {
        VZUIPolicyManager.getInstance().validatePassword(linkPassword.getText().toString().trim(), new OnExpressionValidateCallback() {
            
            @Override
            public void onResult(ArrayList<String> matchedList) {
                for (String str : messages ) {
                    // Inflated without a parent, so the rows are attached by addView below.
                    TextView tv = (TextView)getActivity().getLayoutInflater().inflate(R.layout.regex_msg_text_view, null);
                    tv.setText(str);
                    tv.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaceStyle.REGULAR));
                    if (matchedList.contains(str)) {
                        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, ContextCompat.getDrawable(getActivity(),R.drawable.check_green), null);
                    } else {
                        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(null, null, null, null);
                    }
                    passwordRegexMsgLayout.addView(tv);
                }
            }
        });
    }

    /**
     * Stores the new dialog for later dismissal. Nothing is shown while detached, and an error
     * while showing is printed, while the task keeps running.
     */
    public void showProgressDialog(String message, DialogInterface.OnCancelListener listener) {
        try {
            if (getActivity() != null) {
                mProgressDailog = VZControlHelper.showProgressDialog(getActivity(), message, listener);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the link by the remembered action. Nothing happens when no action was recorded, and
     * the email branch also does nothing when the client has no user.
     */
    public void linkShareAction(String link) {
        if (linkShareAction != null) {
            if (linkShareAction.getId() == R.id.sendSmsLinkShare) {
                String smsSubject = mMetadata.isDir() ? getString(R.string.link_share_sms_subject_for_folder) : getString(R.string.link_share_sms_subject_for_file);
                // SMS text: the greeting, then a folder or file subject line, then the resource
                // body with the link filled in.
                String linkbody = String.format(getString(R.string.link_share_body), link);
                String body = String.format("%s,\n%s\n%s", getString(R.string.hi), smsSubject, linkbody);
                VZUtilities.sendMessageThroughSMS(getActivity(), body);

            } else if (linkShareAction.getId() == R.id.sendMailLinkShare) {

                User user = VZAppContext.getInstance().getClient().getUser();
                if (user != null) {
                    String name = user.getName();

                    // The sender name falls back through name, display name, username and email,
                    // stopping at the first non-empty value.
                    if (VZStringUtils.isNullOrEmpty(name))
                        name = user.getDisplayName();
                    if (VZStringUtils.isNullOrEmpty(name))
                        name = user.getUserName();
                    if (VZStringUtils.isNullOrEmpty(name))
                        name = user.getEmail();

                    // The subject starts with the app's label in brackets, followed by the sender
                    // name and the folder or file subject.
                    String appLabel = String.format("[%s]", getActivity().getApplicationInfo().loadLabel(getActivity().getPackageManager()).toString());
                    String mail_subject = mMetadata.isDir() ? getString(R.string.link_share_email_subject_for_folder) : getString(R.string.link_share_email_subject_for_file);
                    String subject = String.format("%s %s %s", appLabel, name, mail_subject);

                    String linkbody = String.format(getString(R.string.link_share_body), link);
                    String body = String.format("%s,\n%s %s.\n%s", getString(R.string.hi), name, mail_subject, linkbody);
                    VZUtilities.sendMessageThroughMail(getActivity(), subject, body);
                }

            } else if (linkShareAction.getId() == R.id.copyClipboardLinkShare) {
                VZUtilities.copyToClipboard(getActivity(), link);
            }
        }
    }

    /**
     * Posts work to the UI thread only while the fragment has an activity. runOnUiThread runs the
     * task at once when already on the UI thread, and queues it otherwise.
     */
    public static void runOnUiThreadSafely(PreviewFragment fragment, final Runnable runnable) {
        
            if (fragment.getActivity() != null) {
                fragment.getActivity().runOnUiThread(runnable);
            }
        
    }

    /**
     * A host that wants the workspace screen's Done action implements this to receive its click
     * handler.
     */
    public interface ActionBarListener {
        public void setDoneClickListener(View.OnClickListener onClickListener);
    }

    /**
     * Builds a probe object per category with the name in every name field and relies on each
     * list's contains, and so on the model's equals. It returns true if any category matches, and
     * false while the directory has not loaded.
     */
    public boolean isValidNameEntered(String name) {
        boolean isUserFound = false, isGroupFound = false, isDistribFound = false;
        if (usersGroupsMap != null && !usersGroupsMap.isEmpty()) {
            /* For user */
            ArrayList<VZListItem> items = (ArrayList<VZListItem>) usersGroupsMap.get(User.class.getSimpleName());
            if (items != null) {
                User curr = new User();
                curr.setUserName(name);
                curr.setName(name);
                curr.setDisplayName(name);
                isUserFound = items.contains(curr);
            }

            /* For group */
            items = (ArrayList<VZListItem>) usersGroupsMap.get(Group.class.getSimpleName());
            if (items != null) {
                Group curr = new Group();
                curr.setGroupName(name);
                isGroupFound = items.contains(curr);
            }

            /* For distribution group */
            items = (ArrayList<VZListItem>) usersGroupsMap.get(DistributionGroup.class.getSimpleName());
            if (items != null) {
                DistributionGroup curr = new DistributionGroup();
                curr.setDistributionGroupName(name);
                isDistribFound = items.contains(curr);
            }
        }
        return (isUserFound || isGroupFound || isDistribFound);
    }

    /**
     * Returns null before the directory loads. Otherwise it returns the matching user plus every
     * user belonging to a matching group or distribution group. A tapped autocomplete item
     * replaces the typed-name probe in its category.
     */
    public ArrayList<User> getSelectedUsersList(String searchStr) {
        ArrayList<User> resultList = null;
        if (usersGroupsMap != null && !usersGroupsMap.isEmpty()) {
            /* Result map */
            resultList = new ArrayList<>();

            /* Start searching */

            /* For user */
            ArrayList<VZListItem> items = (ArrayList<VZListItem>) usersGroupsMap.get(User.class.getSimpleName());
            if (items != null) {
                User curr = new User();
                curr.setUserName(searchStr);
                curr.setName(searchStr);
                curr.setDisplayName(searchStr);
                if(selectedUserOrGroup != null && selectedUserOrGroup instanceof User) {
                    curr = (User) selectedUserOrGroup;
                }

                // Only the first matching user is taken.
                for (VZListItem current : items) {
                    User user = (User) current;
                    if (user.equals(curr)) {
                        resultList.add(user);
                        break;
                    }
                }

            }

            /* For group */
            ArrayList<VZListItem> groupList = (ArrayList<VZListItem>) usersGroupsMap.get(Group.class.getSimpleName());
            if (groupList != null) {
                Group currGroup = new Group();
                currGroup.setGroupName(searchStr);
                if(selectedUserOrGroup != null && selectedUserOrGroup instanceof Group) {
                    currGroup = (Group) selectedUserOrGroup;
                }
                
                for (VZListItem currentGroup : groupList) {
                    Group group = (Group) currentGroup;
                    // Group membership is found by scanning every loaded user for the group's id.
                    // For example, group g1 with users A[g1] and B[g2] yields only A.
                    if (group.equals(currGroup)) {
                        /* Get users based on group id */
                        for(VZListItem currUser: items) {
                            User user = (User) currUser;
                            ArrayList<String> groupIds = user.getGroupList();
                            if(groupIds != null && groupIds.contains(group.getGroupId())) {
                                resultList.add(user);
                            }
                        }
                        break;
                    }
                }

            }

            /* For distribution group */
            ArrayList<VZListItem> distribGroupList = (ArrayList<VZListItem>) usersGroupsMap.get(DistributionGroup.class.getSimpleName());
            if (distribGroupList != null) {
                DistributionGroup currDistribGroup = new DistributionGroup();
                currDistribGroup.setDistributionGroupName(searchStr);
                if(selectedUserOrGroup != null && selectedUserOrGroup instanceof DistributionGroup) {
                    currDistribGroup = (DistributionGroup) selectedUserOrGroup;
                }

                for (VZListItem currentDistrib : distribGroupList) {
                    DistributionGroup group = (DistributionGroup) currentDistrib;
                    // Distribution groups expand the same way, using the distribution-group id in
                    // each user's group list.
                    if (group.equals(currDistribGroup)) {
                        /* Get users based on group id */
                        for(VZListItem currUser: items) {
                            User user = (User) currUser;
                            ArrayList<String> groupIds = user.getGroupList();
                            if(groupIds != null && groupIds.contains(group.getDistributionGroupId())) {
                                resultList.add(user);
                            }
                        }
                        break;
                    }
                }

            }
        }

        return resultList;
    }

    /**
     * Flattens the directory into one list in the order users, groups, distribution groups. The
     * adapter is updated only when the map is non-empty.
     */
    public void createUserGroupList() {
        ArrayList<VZListItem> userGroupList = new ArrayList<>();
        if (usersGroupsMap != null && !usersGroupsMap.isEmpty()) {
            ArrayList<VZListItem> items = (ArrayList<VZListItem>) usersGroupsMap.get(User.class.getSimpleName());
            if (items != null && !items.isEmpty()) {
                for (VZListItem item : items) {
                    User user = (User) item;
                    userGroupList.add(user);
                }
            }

            items = (ArrayList<VZListItem>) usersGroupsMap.get(Group.class.getSimpleName());
            if (items != null && !items.isEmpty()) {
                for (VZListItem item : items) {
                    Group group = (Group) item;
                    userGroupList.add(group);
                }
            }

            items = (ArrayList<VZListItem>) usersGroupsMap.get(DistributionGroup.class.getSimpleName());
            if (items != null && !items.isEmpty()) {
                for (VZListItem item : items) {
                    DistributionGroup distribGroup = (DistributionGroup) item;
                    userGroupList.add(distribGroup);
                }
            }

            setUserGroupAdapter(userGroupList);

        }
    }

    /**
     * Gives the autocomplete its data and filters it on every text change. Tapping a suggestion is
     * handled by onItemClick.
     */
    public void setUserGroupAdapter(ArrayList<VZListItem> userGroupList) {
        userGroupAdapter.setData(userGroupList);

        mAddUser.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                userGroupAdapter.getFilter().filter(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        mAddUser.setOnItemClickListener(this);
        
    }

}
