/*
 * Base class for a vault page that lists one directory in a ListView, loads it in the background
 * and handles taps on rows, row menus and create-new options. The current directory is held in
 * mCurrentDirMetadata, and the directories above it are held on mStack. changeDirectory and
 * upDirectory swap the directory and then call the subclass methods resetAdatper, fill and load,
 * in that order. load starts a ListDataLoader over mDataProvider, and this fragment's own
 * AsyncCallback methods stop the spinner and progress dialog on the UI thread. Search, keyboard
 * and the create-new popup belong to the activity's current main fragment when it is a
 * VaultFragmentHolder, and the helpers here only forward to it.
 */
package com.telvobex.mobility.v2.view.vault;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.InputTextListener;
import com.telvobex.mobility.framework.VZException;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.framework.event.VZEventType;
import com.telvobex.mobility.framework.event.VZObservable;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.OnCancelListener;
import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;
import com.telvobex.mobility.v2.client.event.WipeOutNotificationType;
import com.telvobex.mobility.v2.client.model.ForceLogoutResponse;
import com.telvobex.mobility.v2.client.model.ListRefreshEvent;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.client.model.VZListItem;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.AbstractFragment;
import com.telvobex.mobility.v2.view.AbstractVaultActivity;
import com.telvobex.mobility.v2.view.ContainerActionBar;
import com.telvobex.mobility.v2.view.DataProvider;
import com.telvobex.mobility.v2.view.FileFolderCountListener;
import com.telvobex.mobility.v2.view.PopUpMenuAction;
import com.telvobex.mobility.v2.view.Predicate;
import com.telvobex.mobility.v2.view.Previewable;
import com.telvobex.mobility.v2.view.SplitScreen;
import com.telvobex.mobility.v2.view.UIDetailInteractionController;
import com.telvobex.mobility.v2.view.UIInteractionModel;
import com.telvobex.mobility.v2.view.VZControlHelper;
import com.telvobex.mobility.v2.view.VZStatus;
import com.telvobex.mobility.v2.view.VZTypefaces;
import com.telvobex.mobility.v2.view.VZUIPolicyManager;
import com.telvobex.mobility.v2.view.VaultFragmentHolder;
import com.telvobex.mobility.view.VersionedUIManageble;

import java.io.IOException;
import java.util.Stack;

import unnamed.MiscHelpers;

/**
 * T is the item type of mVZListItemArrayAdapter. The fragment is its own click, refresh,
 * load-complete and async-result listener, so the views, loaders and tasks it creates call back
 * into the methods below.
 */
public abstract class AbstractVaultFragment<T> extends AbstractFragment implements
        AdapterView.OnItemClickListener, AdapterView.OnItemSelectedListener, View.OnClickListener,
        ListDataLoader.OnLoadCompleteListener, AsyncCallback,
        SwipeRefreshLayout.OnRefreshListener, FileFolderCountListener {

    /**
     * The vault tab whose row popup actions each page offers, indexed by VaultFragmentTypeEnum
     * ordinal.
     */
    public static final int[] POPUP_TAB_IDS = {R.id.tab_recent, R.id.tab_my_vault, R.id.tab_links,
            R.id.tab_workspaces, R.id.tab_offline, R.id.tab_trash};

    public TextView headerTxtView;
    /**
     * Page kind. Its ordinal picks the popup tab from POPUP_TAB_IDS, and onHiddenChanged
     * dereferences it, so it must be set before a row popup opens or the page is hidden or shown.
     */
    public VaultFragmentTypeEnum mId;
    public RendererActionBar actionBarRenderer;
    /**
     * List position of the row whose popup was opened last. It is read from the tapped button's
     * tag and clamped by validate.
     */
    public int mLastSelectedItem;
    public AlertDialog mAlertDialog;
    public boolean mIsFromTP;
    /**
     * Directory whose contents the page shows and hands to ListDataLoader. The code here changes
     * it only in changeDirectory and upDirectory.
     */
    public VZListItem mCurrentDirMetadata;
    public Predicate mPredicate;
    public OnUpdateListener mUpdatePageListener;
    public Previewable mPreviewable;
    public boolean indexingEnabled = false;
    public boolean showMoreButton = false;
    /**
     * Header count text. onCounterReset sets it to the loading string, and onFailure writes a
     * zero-count header only while it is null or empty.
     */
    public String cntString = null;

    /**
     * Starts the client's create-folder task and shows a cancellable progress dialog. Cancelling
     * the dialog cancels the task, and a cancel reported by the task dismisses the dialog. The
     * task is created before the dialog so that the dialog's listener can refer to it. On success
     * a VZFile result is wrapped in a CREATE_FOLDER ListRefreshEvent for callback, and a result of
     * any other type never reaches callback. Closing the dialog after success or failure is left
     * to callback; this class's onSuccess and onFailure do it for mProgressDailog.
     */
    public final void createFolderWithProgress(VZFile pMetaData, final AsyncCallback callback) {
        final VZAbstractCancellableTask task = VZAppContext.getInstance().getClient()
                .createFolder(pMetaData, new AsyncCallback() {

                    @Override
                    public void onFailure(Exception exception) {
                        callback.onFailure(exception);
                    }

                    @Override
                    public void onSuccess(Object result) {

                        if (result instanceof VZFile) {
                            ListRefreshEvent event = new ListRefreshEvent(null, (VZFile) result,
                                    PopUpMenuAction.POPUP_ACTIONS.CREATE_FOLDER);
                            callback.onSuccess(event);
                        }
                    }
                }, new OnCancelListener() {

                    @Override
                    public void onCancel() {
                        // Runs when the task reports cancellation, so the progress dialog does not
                        // stay on screen.
                        VZControlHelper.dismissDailogIfRunning(mProgressDailog);
                    }
                });
        String title = getString(R.string.alert_creating_folder);
        {
            DialogInterface.OnCancelListener listener = new DialogInterface.OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    // Any exception from cancelling is only printed, so closing the dialog cannot
                    // throw.
                    try {
                        task.cancel();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            };
            // Stores the dialog in mProgressDailog, which both cancel paths and the result
            // callbacks use.
            showProgressDialog(title, listener);
        }
    }

    public Context activityContext;
    public AbstractVaultFragmentAdapter<T> mVZListItemArrayAdapter;

    public DataProvider mDataProvider;
    public ListView mListView;
    /**
     * Directories above the current one, with the parent on top. changeDirectory pushes and
     * upDirectory pops, so the depth grows by one for each level the user goes down.
     */
    public Stack<VZListItem> mStack = new Stack<VZListItem>();
    /**
     * Progress dialog of a running create-folder call. The cancel listeners use it, and onSuccess,
     * onFailure and onDestroy close it.
     */
    public ProgressDialog mProgressDailog;
    /**
     * Row popup menu. It is closed before any click is handled and on pause.
     */
    public Dialog mOptionDialog;
    public SwipeRefreshLayout mSwipeLayout;

    public RelativeLayout relativeDirectoryUpPanel;
    public TextView txtViewDirectoryName;
    public int mRow_layout;
    /**
     * Layout resource inflated by processLayout, so it must be set before that runs.
     */
    public int mFragment_layout;

    public ContainerActionBar modelActionBar;

    @Override
    public Context getContext() {
        // The activity is cached on the first call. Once set, the field is returned from then on,
        // because nothing here clears it.
        if (activityContext == null) {
            activityContext = getActivity();
        }
        return activityContext;
    }

    public RendererActionBar getActionBarRenderer() {
        return actionBarRenderer;
    }

    public void setActionBarRenderer(RendererActionBar mActionBarRenderer) {
        this.actionBarRenderer = mActionBarRenderer;
    }

    public AbstractVaultFragmentAdapter<T> getArrayAdapter() {
        return mVZListItemArrayAdapter;
    }

    public VZListItem getCurrentDirMetadata() {
        return mCurrentDirMetadata;
    }

    public abstract void updateDirectoryPanel();

    public VaultFragmentTypeEnum getmID() {
        return mId;
    }

    public ListView getListview() {
        return mListView;
    }

    public Predicate getPredicate() {
        return mPredicate;
    }


    public boolean isIndexingEnabled() {
        return indexingEnabled;
    }

    public void setIndexingEnabled(boolean indexingEnabled) {
        this.indexingEnabled = indexingEnabled;
    }

    public boolean isShowMoreButton() {
        return showMoreButton;
    }

    public void setShowMoreButton(boolean showMoreButton) {
        this.showMoreButton = showMoreButton;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tells observers of ACTION_BAR_RELOAD that a page is being created. If the hub has no
        // observable for that event, nothing happens.
        VZObservable actionBarReloadObservable = MiscHelpers.currentEventHub().getObservableForEvent(
                VZEventType.ACTION_BAR_RELOAD);
        if (actionBarReloadObservable != null) {
            actionBarReloadObservable.setChanged();
            actionBarReloadObservable.notifyObservers();
        }
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
        // Same test as instanceof: the host becomes mPreviewable only if it implements
        // Previewable. Otherwise the field keeps its earlier value, which is null for a new
        // fragment.
        if (Previewable.class.isAssignableFrom(context.getClass())) {
            this.mPreviewable = (Previewable) context;
        }

        Log.d(VZConfig.APP_TAG, "onAttach : " + isHidden() + " " + mId);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.d(VZConfig.APP_TAG, "onDetach : " + isHidden() + " " + mId);

    }

    public void setUpdatePageListener(final OnUpdateListener aUpdatePageListener) {
        this.mUpdatePageListener = aUpdatePageListener;
    }

    @Override
    public void onDestroy() {
        // Closes the progress and alert dialogs so that neither stays open after the fragment is
        // gone.
        VZControlHelper.cancelDailogIfRunning(mProgressDailog);
        VZControlHelper.dismissAlertIfRunning(mAlertDialog);

        super.onDestroy();
    }

    /**
     * Does nothing here; a page that reacts to a ListRefreshEvent must supply its own body.
     */
    public void refreshList(final ListRefreshEvent aListRefreshEvent) {

    }

    public abstract void fill();

    public abstract void resetAdatper();

    /**
     * Reads the current directory through mDataProvider on AsyncTask's thread pool, so loaders of
     * several pages can run at once. The result comes back to this fragment as
     * OnLoadCompleteListener. isInitialised records whether a load was started, and processLayout
     * checks it. Without a provider nothing loads and the flag is cleared.
     */
    public void load() {
        if (mDataProvider != null) {
            if (mSwipeLayout != null) {
                // The spinner is shown before the request starts; onSuccess and onFailure turn it
                // off.
                mSwipeLayout.setRefreshing(true);
            }
            ListDataLoader loader = new ListDataLoader(mCurrentDirMetadata, mDataProvider, null, this);
            loader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[]{});
            isInitialised = true;
        } else {
            isInitialised = false;
        }
    }


    /**
     * Handles every click the fragment listens to: row menu buttons, directory-up, the create-new
     * choices and the option views of the popup built below. Each click first closes search or
     * just the keyboard, then the create-new popup and any open option dialog. Every call ends by
     * registering a UIInteractionModel, even one with no context. Its item and action stay null
     * except after directory-up.
     */
    @Override
    public void onClick(View v) {

        Context context = getContext();
        UIInteractionModel.UIActionType actionType = null;
        VZListItem fileOrFolder = null;
        if (context != null) {
            // Tapping a row's menu button while search is active only hides the keyboard and
            // leaves search open. Any other click closes search.
            if (v.getId() == R.id.imgOpenPopup && isSearchActive()) {
                hideKeyboard();
            } else {
                hideSearchIfActive();
            }

            dissmissCreateNewPopupWindow();
            VZControlHelper.dismissDialogIfRunning(mOptionDialog);
            if (v.getId() == R.id.imgOpenPopup && mListView != null) { // Pop Up Menu
                // The button's plain tag holds the row position. validate maps an out-of-range
                // value to row 0, so 7 in a 5-row list gives 0. mListView is non-null here, so -1
                // cannot come back.
                mLastSelectedItem = (int) v.getTag();
                mLastSelectedItem = validate(mLastSelectedItem);
                // A second tag, keyed by the button's id, holds the row view. The row is
                // highlighted while the popup is open and set back to white when the popup closes.
                final View tagView = (View) v.getTag(R.id.imgOpenPopup);

                if (tagView != null) {
                    tagView.setBackgroundResource(R.color.list_row_selection_color);
                }

                DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        if (tagView != null) {
                            tagView.setBackgroundResource(android.R.color.white);
                        }
                    }
                };
                // The popup's actions come from the row's item and from the tab chosen by this
                // page's mId.
                VZListItem model = (VZListItem) mListView.getItemAtPosition(mLastSelectedItem);
                // The options' views come back to this onClick, where subclasses act on them.
                mOptionDialog = VZControlHelper.getOptionsDialog(getActivity(), VZUIPolicyManager.getInstance()
                        .getPopupActions(context, model, POPUP_TAB_IDS[mId.ordinal()]), this, dismissListener);

            } else if (v.getId() == R.id.img_directoryUp && (mListView != null)) {
                // The parent directory is popped first, so the registered model gets the directory
                // now shown, not the one that was left.
                upDirectory();
                actionType = UIInteractionModel.UIActionType.REMOVE_VIEW;
                fileOrFolder = mCurrentDirMetadata;

            } else if (v.getId() == R.id.createNew_folder) {

                // Only a name that passes validateFileNameInput closes the dialog and starts
                // creation. The folder is built for the holder's current fragment, which also
                // receives the CREATE_FOLDER event through its onSuccess. mCurrentDirMetadata is
                // cast to VZFile without a check, so it must be one here.
                InputTextListener inputlistener = new InputTextListener() {
                    @Override
                    public void onInputTextEntered(String input) {
                        if (VZUtilities.validateFileNameInput(getContext(), input)) {
                            VZControlHelper.dismissAlertIfRunning(mAlertDialog);
                            VaultFragmentHolder parent = (VaultFragmentHolder) ((AbstractVaultActivity) getActivity()).getCurrentMainFragment();
                            AbstractVaultFragment currentFragment = parent.getCurrentFragment();
                            VZFile pMetaData = VZFile.getMetadataForNewFolder(currentFragment,
                                    (VZFile) mCurrentDirMetadata, ((VZFile) mCurrentDirMetadata).getPath(),
                                    input);
                            createFolderWithProgress(pMetaData, parent.getCurrentFragment());
                        }
                    }

                    @Override
                    public void onInputTextCancelled() {
                    }
                };

                mAlertDialog = VZControlHelper.displayInputDialog(getContext(),
                        getString(R.string.new_folder),
                        null,
                        getString(R.string.enter_name),
                        null,
                        inputlistener);

            } else if (v.getId() == R.id.createNew_word) {
                // Each create-new document option opens a new file of the given name in the
                // current directory through VZUtilities.
                VZUtilities.openInPicsel("New Document.docx", (VZFile) mCurrentDirMetadata, getActivity());
            } else if (v.getId() == R.id.createNew_excel) {
                VZUtilities.openInPicsel("New Spreadsheet.xlsx", (VZFile) mCurrentDirMetadata, getActivity());
            } else if (v.getId() == R.id.createNew_pp) {
                VZUtilities.openInPicsel("New Presentation.pptx", (VZFile) mCurrentDirMetadata, getActivity());
            } else if (v.getId() == R.id.createNew_img) {

                // Only the write permission is checked, but write and read are both requested. The
                // request code tells onRequestPermissionsResult to start the camera for an image
                // once the permission is granted. When the system asks for a rationale, the
                // request is made only after the user taps Allow in an explanation dialog; Cancel
                // just closes that dialog.
                int result = ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (result != PackageManager.PERMISSION_GRANTED) {

                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        mAlertDialog = VZControlHelper.showOkCancelDialog(getActivity(),
                                getString(R.string.allow),
                                getString(R.string.cancel), getString(R.string.permission_required), getString(R.string.alert_message_storage_permission_for_images),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                                VersionedUIManageble.MY_PERMISSIONS_REQUEST_READ_STORAGE_IMAGE_UPLOAD);
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });

                    } else {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                VersionedUIManageble.MY_PERMISSIONS_REQUEST_READ_STORAGE_IMAGE_UPLOAD);
                    }
                } else {
                    // With the permission already held, the camera starts at once. An IOException
                    // from it is shown in the common error dialog.
                    try {
                        VZUtilities.captureImageFromCamera(getActivity());
                    } catch (IOException e) {
                        VZControlHelper.showCommonExceptionDialog(getActivity(), new VZException(e), null);
                    }
                }

            } else if (v.getId() == R.id.createNew_video) {

                // Same flow as the image option, with the video message and the video request
                // code.
                int result = ContextCompat.checkSelfPermission(getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (result != PackageManager.PERMISSION_GRANTED) {
                    if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        mAlertDialog = VZControlHelper.showOkCancelDialog(getActivity(),
                                getString(R.string.allow),
                                getString(R.string.cancel), getString(R.string.permission_required), getString(R.string.alert_message_storage_permission_for_videos),
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                                VersionedUIManageble.MY_PERMISSIONS_REQUEST_READ_STORAGE_VIDEO_UPLOAD);
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.cancel();
                                    }
                                });

                    } else {
                        requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                                VersionedUIManageble.MY_PERMISSIONS_REQUEST_READ_STORAGE_VIDEO_UPLOAD);
                    }
                } else {

                    try {
                        VZUtilities.captureVideoFromCamera(getActivity());
                    } catch (IOException e) {
                        VZControlHelper.showCommonExceptionDialog(getActivity(), new VZException(e), null);
                    }
                }
            }
        }

        UIDetailInteractionController.registerAction(new UIInteractionModel(this, fileOrFolder, actionType, getActivity() instanceof SplitScreen));
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In this class a row tap only closes search.
        hideSearchIfActive();
    }


    /**
     * Inflates mFragment_layout, wires pull-to-refresh to onRefresh and sets the header typeface.
     * The layout must contain swipe_container and headerTxtSection, because both are used without
     * a null check. fill runs on every call. resetAdatper and load run only while no load has been
     * started, so a view rebuilt after a load does not start another one.
     */
    public View processLayout(LayoutInflater aInflater, AbstractVaultFragment<T> aVaultFragment, ViewGroup container) {

        View lVauleFragment = aInflater.inflate(mFragment_layout, container, false);
        mListView = (ListView) lVauleFragment.findViewById(R.id.listView);
        mSwipeLayout = (SwipeRefreshLayout) lVauleFragment.findViewById(R.id.swipe_container);
        mSwipeLayout.setOnRefreshListener(this);
        mSwipeLayout.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);

        relativeDirectoryUpPanel = (RelativeLayout) lVauleFragment.findViewById(R.id.directoryNavigationPanel);
        headerTxtView = (TextView) lVauleFragment.findViewById(R.id.headerTxtSection);
        headerTxtView.setTypeface(VZTypefaces.getInstance().getTypeface(VZTypefaces.VZTypefaceStyle.REGULAR));

        fill();

        Log.d(VZConfig.APP_TAG, "************* Is Initialized ? " + isInitialised);

        if (!isInitialised) {
            resetAdatper();
            load();
        }
        return lVauleFragment;
    }

    /**
     * This helper and the ones below forward to the activity's current main fragment when the
     * activity is an AbstractVaultActivity and that fragment is a VaultFragmentHolder. Otherwise
     * they do nothing.
     */
    public void hideSearchIfActive() {
        FragmentActivity activity = getActivity();
        if (activity instanceof AbstractVaultActivity) {
            AbstractFragment parent = (AbstractFragment) ((AbstractVaultActivity) activity)
                    .getCurrentMainFragment();
            if (parent instanceof VaultFragmentHolder) {
                VaultFragmentHolder vzvaultFragmentHolder = (VaultFragmentHolder) parent;
                vzvaultFragmentHolder.hideSearch();
            }
        }
    }

    @Override
    public void onCounterReset() {
        // Marks the count as loading, which stops onFailure from replacing the header with a zero
        // count.
        cntString = getString(R.string.alert_loading);
    }

    /**
     * Returns false whenever there is no such holder.
     */
    public boolean isSearchActive() {
        FragmentActivity activity = getActivity();
        if (activity instanceof AbstractVaultActivity) {
            AbstractFragment parent = (AbstractFragment) ((AbstractVaultActivity) activity)
                    .getCurrentMainFragment();
            if (parent instanceof VaultFragmentHolder) {
                VaultFragmentHolder vzvaultFragmentHolder = (VaultFragmentHolder) parent;
                return vzvaultFragmentHolder.isSearchActive();

            }
        }
        return false;
    }

    public void hideKeyboard() {
        FragmentActivity activity = getActivity();
        if (activity instanceof AbstractVaultActivity) {
            AbstractFragment parent = (AbstractFragment) ((AbstractVaultActivity) activity)
                    .getCurrentMainFragment();
            if (parent instanceof VaultFragmentHolder) {
                VaultFragmentHolder vzvaultFragmentHolder = (VaultFragmentHolder) parent;
                vzvaultFragmentHolder.hideKeyboard();
            }
        }

    }

    public void showKeyboard() {
        FragmentActivity activity = getActivity();
        if (activity instanceof AbstractVaultActivity) {
            AbstractFragment parent = (AbstractFragment) ((AbstractVaultActivity) activity)
                    .getCurrentMainFragment();
            if (parent instanceof VaultFragmentHolder) {
                VaultFragmentHolder vzvaultFragmentHolder = (VaultFragmentHolder) parent;
                vzvaultFragmentHolder.showKeyboard();
            }
        }

    }

    public void dissmissCreateNewPopupWindow() {
        FragmentActivity activity = getActivity();
        if (activity instanceof AbstractVaultActivity) {
            AbstractFragment parent = (AbstractFragment) ((AbstractVaultActivity) activity)
                    .getCurrentMainFragment();
            if (parent instanceof VaultFragmentHolder) {
                VaultFragmentHolder vzvaultFragmentHolder = (VaultFragmentHolder) parent;
                vzvaultFragmentHolder.dissmissCreateNewPopupWindow();
            }
        }
    }

    /**
     * Returns -1 when there is no list, 0 for any position outside 0 to count-1, and the position
     * itself otherwise. With 5 rows, -3 and 5 both give 0, and 4 gives 4.
     */
    public int validate(int aPosition) {
        if (mListView == null) {
            return -1;
        }
        if (aPosition < 0 || aPosition >= mListView.getCount()) {
            return 0;
        }
        return aPosition;
    }

    /**
     * Saves the current directory on mStack before switching, then runs resetAdatper, fill and
     * load for the new directory.
     */
    public void changeDirectory(VZListItem fileItem) {
        mStack.push(mCurrentDirMetadata);
        mCurrentDirMetadata = fileItem;
        resetAdatper();
        fill();
        load();
    }

    /**
     * Restores the directory saved by the most recent changeDirectory. At the top level the stack
     * is empty and pop throws; the exception is caught and printed, and the page stays as it is.
     */
    public void upDirectory() {
        try {
            VZListItem dirs = mStack.pop();
            mCurrentDirMetadata = dirs;
            resetAdatper();
            fill();
            load();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public void reload() {

    }

    public interface OnUpdateListener {
        void onUpdate();
    }

    public interface OnListRefreshEventListener {
        void onListRefresh(ListRefreshEvent aListRefreshEvent);
    }


    /**
     * Shows nothing once the fragment has no activity. Any error while showing is printed and
     * leaves mProgressDailog unchanged.
     */
    public void showProgressDialog(String message, DialogInterface.OnCancelListener listener) {
        try {
            if (getActivity() != null) {
                mProgressDailog = VZControlHelper.showProgressDialog(getContext(), message, listener);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Result callback for work that reports to this fragment, such as a create-folder task started
     * from the new-folder dialog. The work is posted to the UI thread, so the callback may arrive
     * on any thread. With no activity the call is dropped and the spinner is left running. A
     * ForceLogoutResponse sends the user to the login screen with a time-based wipe status.
     */
    @Override
    public void onSuccess(Object result) {
        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mSwipeLayout.setRefreshing(false);
                    VZControlHelper.dismissDailogIfRunning(mProgressDailog);

                    if (result instanceof ForceLogoutResponse) {
                        VZUtilities.navigateToLoginScreen(activity, new VZStatus(WipeOutNotificationType.TIME_BASED, getString(R.string.error_time_fence_wipe)));
                    }

                }
            });
        }
    }

    /**
     * Same threading and teardown as onSuccess. A VZException goes first to the shared handler and
     * then into an error dialog kept in mAlertDialog, which onDestroy can close; other exceptions
     * show no dialog. If no count text has been set, the header shows the zero-count string, with
     * its own wording for SharesFragment.
     */
    @Override
    public void onFailure(final Exception exception) {

        final Activity activity = getActivity();
        if (activity != null) {
            activity.runOnUiThread(new Runnable() {
                public void run() {
                    mSwipeLayout.setRefreshing(false);
                    VZControlHelper.dismissDailogIfRunning(mProgressDailog);
                    if (exception instanceof VZException) {
                        VZUtilities.commonExpectionHandler(exception, activity);

                        VZException vzException = (VZException) exception;
                        mAlertDialog = VZControlHelper.showCommonExceptionDialog(getContext(), vzException, null);
                        VZControlHelper.cancelDailogIfRunning(mProgressDailog);
                    }

                    if (headerTxtView != null && VZStringUtils.isNullOrEmpty(cntString)) {
                        String resultCount = getString(R.string.zero_files);
                        if (AbstractVaultFragment.this instanceof SharesFragment) {
                            resultCount = getString(R.string.zero_link_shares);
                        }
                        headerTxtView.setText(resultCount);
                    }


                }
            });
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // mId is dereferenced here, so it must be set before the fragment is hidden or shown.
        Log.d(VZConfig.APP_TAG, "onHiddenChanged : " + hidden + " " + mId.getNumericType());
    }

    @Override
    public void onPause() {
        // The row popup is closed so that it is not left over the page when the user comes back.
        VZControlHelper.dismissDialogIfRunning(mOptionDialog);
        super.onPause();
    }

    public void setModelActionBar(ContainerActionBar actionBarModel) {
        this.modelActionBar = actionBarModel;
    }

    public ContainerActionBar getModelActionBar() {
        return modelActionBar;
    }

    @Override
    public void onUpdate(Object result) {

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh reloads the current directory. It loads nothing without a DataProvider,
        // and in that case the spinner started by the gesture is stopped here.
        load();
        if (mDataProvider == null && mSwipeLayout != null) {
            mSwipeLayout.setRefreshing(false);
        }
    }

    /**
     * Callback for the result from requesting permissions. This method
     * is invoked for every call on {@link #requestPermissions(String[], int)}.
     * <p>
     * <strong>Note:</strong> It is possible that the permissions request interaction
     * with the user is interrupted. In this case you will receive empty permissions
     * and results arrays which should be treated as a cancellation.
     * </p>
     *
     * @param requestCode  The request code passed in {@link #requestPermissions(String[], int)}.
     * @param permissions  The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either {@link android.content.pm.PackageManager#PERMISSION_GRANTED}
     *                     or {@link android.content.pm.PackageManager#PERMISSION_DENIED}. Never null.
     * @see #requestPermissions(String[], int)
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {


        // Only the first result is tested. That is the write permission, which onClick lists
        // first. A denial, or an empty result array, starts no camera.
        switch (requestCode) {
            case VersionedUIManageble.MY_PERMISSIONS_REQUEST_READ_STORAGE_IMAGE_UPLOAD:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.d(VZConfig.APP_TAG, "Permission granted for Image!!");

                    try {
                        VZUtilities.captureImageFromCamera(getActivity());
                    } catch (IOException e) {
                        VZControlHelper.showCommonExceptionDialog(getActivity(), new VZException(e), null);
                    }
                }
                break;
            case VersionedUIManageble.MY_PERMISSIONS_REQUEST_READ_STORAGE_VIDEO_UPLOAD:
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    Log.d(VZConfig.APP_TAG, "Permission granted for Video!!");

                    try {
                        VZUtilities.captureVideoFromCamera(getActivity());
                    } catch (IOException e) {
                        VZControlHelper.showCommonExceptionDialog(getActivity(), new VZException(e), null);
                    }
                }
                break;
            default:
                break;
        }

    }
}
