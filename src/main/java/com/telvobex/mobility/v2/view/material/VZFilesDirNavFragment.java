/*
 * Shows one directory level of VZFile entries in a vault tab and routes the user's actions on
 * them. The choice of list adapter and the sorting and filtering of results depend on the tab's
 * config. Popup clicks on the last selected item and add-menu clicks on the current directory each
 * become a menu-action listener, which executeAction runs with this fragment, the app client and
 * the adapter. Storage-permission results from the upload actions return to
 * onRequestPermissionsResult to start the camera, and ListRefreshEvents patch the adapter in place
 * according to which popup action changed a file.
 */
package com.telvobex.mobility.v2.view.material;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.View;

import androidx.annotation.NonNull;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.VZException;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v2.client.model.ListRefreshEvent;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.utility.VZUtilities;
import com.telvobex.mobility.v2.view.PopUpMenuAction;
import com.telvobex.mobility.v2.view.VZControlHelper;
import com.telvobex.mobility.v2.view.VZUIPolicyManager;
import com.telvobex.mobility.view.VersionedUIManageble;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.VZFileRecyclerViewAdapter;
import unnamed.VaultListAdapter;
import unnamed.ViewActionClickListener;

public class VZFilesDirNavFragment extends DirectoryNavPage<VZFile, VZFileViewHolder> {


    /**
     * A grid with more than one column and indexing enabled gets section headers by wrapping a
     * plain VZFileRecyclerViewAdapter. For example, 3 columns with indexing gives the sectioned
     * adapter, while 1 column always gives the plain one.
     */
    @Override
    public VaultListAdapter<VZFile, VZFileViewHolder> getVaultRecyclerViewAdapter(Activity activity, ArrayList<VZFile> files) {
        if (config.getColumnCnt() > 1 && config.isIndexingEnabled())
            return new SectionedVZFileGridRecycledViewAdapter(this.getActivity(), R.layout.section, R.id.txt_section, recyclerView, new VZFileRecyclerViewAdapter(activity, config, files));
        else
            return new VZFileRecyclerViewAdapter(activity, config, files);
    }

    /**
     * Sorts the list in place with the current tab's comparator, except in the recent tab, which
     * keeps the incoming order; without a versioned UI manager no sort happens. Pages opened from
     * a third party get a new, filtered list. Every other page gets the same, possibly sorted,
     * list back.
     */
    @Override
    public List<VZFile> getFilteredResponse(ArrayList<VZFile> response) {

        if (config.getTabId() != R.id.tab_recent) {
            VersionedUIManageble uiManageble = VZAppContext.getInstance().getVersionedUIManager();
            if (uiManageble != null)
                Collections.sort(response, uiManageble.getVZFileComparator(config.getTabId()));
        }

        if (config.isFromThirdParty() && response != null) {
            List<VZFile> filteredResponse = new ArrayList<>();
            for (VZFile file : response) {
                // Only directories on which the user holds admin or read-write collaboration
                // rights pass. Plain files are dropped even when the user has admin rights on
                // them, and a read-only shared folder is dropped too.
                if (file.isDir() && (file.getCollaborationPerms() == VZFile.SHARE_PRMS.PERM_ADMIN || file.getCollaborationPerms() == VZFile.SHARE_PRMS.PERM_READ_WRITE))
                    filteredResponse.add(file);
            }
            return filteredResponse;
        } else
            return response;
    }

    @Override
    public View.OnClickListener getAddButtonClickListener() {
        return addButtonMenuListener;
    }

    @Override
    public View.OnClickListener getMoreButtonClickListener() {
        return moreMenuItemsListener;
    }

    /**
     * Only grantResults[0] is read, which is the WRITE_EXTERNAL_STORAGE result because both upload
     * actions list it first; the READ result is ignored. An empty array or a denial does nothing,
     * and unknown request codes fall through to default untouched.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // If request is cancelled, the result arrays are empty.
        switch (requestCode) {
            case VersionedUIManageble.MY_PERMISSIONS_REQUEST_READ_STORAGE_IMAGE_UPLOAD: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(VZConfig.APP_TAG, "Permission granted for Image!!");
                    try {
                        VZUtilities.captureImageFromCamera(getActivity());
                    } catch (IOException ex) {
                        VZControlHelper.showCommonExceptionDialog(getActivity(), new VZException(ex), null);
                    }
                }
                return;
            }
            case VersionedUIManageble.MY_PERMISSIONS_REQUEST_READ_STORAGE_VIDEO_UPLOAD: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.d(VZConfig.APP_TAG, "Permission granted for Video!!");
                    try {
                        VZUtilities.captureVideoFromCamera(getActivity());
                    } catch (IOException ex) {
                        VZControlHelper.showCommonExceptionDialog(getActivity(), new VZException(ex), null);
                    }
                }
                return;
            }
            default:
                break;
        }
    }

    /**
     * Runs the tapped popup entry against the item at lastSelectedItem. The clicked view's id is
     * compared with POPUP_ACTIONS ordinals, so menu views must carry those ordinals as ids, and an
     * id that matches no branch does nothing.
     */
    public View.OnClickListener moreMenuItemsListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The options dialog is closed first so that it does not stay on screen over whatever
            // UI the chosen action opens.
            VZControlHelper.dismissDialogIfRunning(optionDialog);
            List<VZFile> vaultResults = vaultRecyclerViewAdapter.getItems();

            // Beyond this check, lastSelectedItem must be a valid index into the current list.
            if (vaultResults == null || vaultResults.size() <= 0) return;
            VZFile currentItem = vaultResults.get(lastSelectedItem);
            if (v.getId() == PopUpMenuAction.POPUP_ACTIONS.OFFLINE.ordinal()) {
                VZFilesDirNavFragment.executeActionOnFragment(VZFilesDirNavFragment.this, new OfflineActionClickListener(), currentItem);
            } else if (v.getId() == PopUpMenuAction.POPUP_ACTIONS.OPEN_IN_TP.ordinal()) {
                VZFilesDirNavFragment.executeActionOnFragment(VZFilesDirNavFragment.this, new ExportActionClickListener(), currentItem);
            } else if (v.getId() == PopUpMenuAction.POPUP_ACTIONS.VIEW.ordinal()) {
                VZFilesDirNavFragment.executeActionOnFragment(VZFilesDirNavFragment.this, new ViewActionClickListener(), currentItem);
            } else if (v.getId() == PopUpMenuAction.POPUP_ACTIONS.INFO.ordinal()) {
                VZFilesDirNavFragment.executeActionOnFragment(VZFilesDirNavFragment.this, new InfoActionClickListener(), currentItem);
            } else if (v.getId() == PopUpMenuAction.POPUP_ACTIONS.CREATE_LINK_SHARE.ordinal()) {
                VZFilesDirNavFragment.executeActionOnFragment(VZFilesDirNavFragment.this, new CreateLinkShareActionClickListener(), currentItem);
            } else if (v.getId() == PopUpMenuAction.POPUP_ACTIONS.CREATE_WORKSPACE.ordinal()) {
                VZFilesDirNavFragment.executeActionOnFragment(VZFilesDirNavFragment.this, new CreateWorkspaceActionClickListener(), currentItem);
            } else if (v.getId() == PopUpMenuAction.POPUP_ACTIONS.REJECT.ordinal()) {
                VZFilesDirNavFragment.executeActionOnFragment(VZFilesDirNavFragment.this, new RejectActionClickListener(), currentItem);
            } else if (v.getId() == PopUpMenuAction.POPUP_ACTIONS.UNSHARE_ALL.ordinal()) {
                VZFilesDirNavFragment.executeActionOnFragment(VZFilesDirNavFragment.this, new UnshareAllActionClickListener(), currentItem);
            } else if (v.getId() == PopUpMenuAction.POPUP_ACTIONS.TRASH.ordinal()) {
                VZFilesDirNavFragment.executeActionOnFragment(VZFilesDirNavFragment.this, new FileDeleteActionClickListener(), currentItem);
            } else if (v.getId() == PopUpMenuAction.POPUP_ACTIONS.HIDE.ordinal()) {
                VZFilesDirNavFragment.executeActionOnFragment(VZFilesDirNavFragment.this, new FileHideUnhideActionClickListener(), currentItem);
            } else if (v.getId() == PopUpMenuAction.POPUP_ACTIONS.RENAME.ordinal()) {
                VZFilesDirNavFragment.executeActionOnFragment(VZFilesDirNavFragment.this, new RenameFileActionClickListener(), currentItem);
            }

        }

    };

    /**
     * Static route into executeAction that takes a raw MenuActionClickListener and passes it on
     * without a generic type check.
     */
    public static void executeActionOnFragment(VZFilesDirNavFragment filesDirNavFragment, MenuActionClickListener actionClickListener, VZFile model) {
        filesDirNavFragment.executeAction(actionClickListener, model);
    }

    /**
     * Declared final, so every subclass dispatches actions the same way. The listener receives
     * this fragment, the app-wide client and the live adapter, and it does all further work
     * itself.
     */
    public final void executeAction(MenuActionClickListener<VZFile, VZFileViewHolder> actionClickListener, VZFile model) {
        actionClickListener.handleActionClick(VZFilesDirNavFragment.this, model, VZAppContext.getInstance().getClient(), vaultRecyclerViewAdapter);
    }

    /**
     * Handles taps on the add-button menu. It closes the menu, reads the chosen ADD_ACTIONS from
     * the view's tag and acts on the directory being shown. The folder and upload entries run
     * action listeners, while the three document entries open a new document through VZUtilities
     * under a fixed default name and extension.
     */
    public View.OnClickListener addButtonMenuListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            VZFilesDirNavFragment.hideAddMenu(VZFilesDirNavFragment.this);

            // The menu view's tag must hold an ADD_ACTIONS value; a tag of null would reach the
            // equals calls below as a null receiver.
            AddFABMenu.ADD_ACTIONS type = (AddFABMenu.ADD_ACTIONS) v.getTag();
            if (type.equals(AddFABMenu.ADD_ACTIONS.CREATE_FOLDER)) {
                executeAction(new CreateFolderActionClickListener(), getParentItem());
            } else if (type.equals(AddFABMenu.ADD_ACTIONS.CREATE_DOC)) {
                VZUtilities.openInPicsel("New Document.docx", getParentItem(), getActivity());
            } else if (type.equals(AddFABMenu.ADD_ACTIONS.CREATE_SPREADSHEET)) {
                VZUtilities.openInPicsel("New Spreadsheet.xlsx", getParentItem(), getActivity());
            } else if (type.equals(AddFABMenu.ADD_ACTIONS.CREATE_PP)) {
                VZUtilities.openInPicsel("New Presentation.pptx", getParentItem(), getActivity());
            } else if (type.equals(AddFABMenu.ADD_ACTIONS.UPLOAD_PHOTO)) {
                executeAction(new UploadPhotosActionClickListener(), getParentItem());
            } else if (type.equals(AddFABMenu.ADD_ACTIONS.UPLOAD_VIDEO)) {
                executeAction(new UploadVideosActionClickListener(), getParentItem());
            }
        }
    };

    /**
     * The policy manager decides from the tab id and the directory currently shown.
     */
    @Override
    public boolean showUploadButton() {
        return VZUIPolicyManager.getInstance().shallShowUploadButtonForFragmentWithVZFile(config.getTabId(), getParentItem());
    }

    /**
     * Updates the visible list after an action has changed a file, without a reload. Events
     * without a new file are ignored, and so are all events when no versioned UI manager exists.
     */
    @Override
    public void onListRefresh(ListRefreshEvent event) {
        VZFile newFile = (VZFile) event.getNewDelegate();

        if (newFile == null) {
            return;
        }
        VZFile oldFile = (VZFile) event.getOldDelegate();
        PopUpMenuAction.POPUP_ACTIONS action = event.getPopupAction();
        if (VZAppContext.getInstance().getVersionedUIManager() == null) return;
        // Cases are the ordinals of the popup action
        switch (action.ordinal()) {
            case 0:
            case 1: {
                // Cases 0 and 1 swap the old entry for the new one. Outside the recent tab the
                // list is then re-sorted through getFilteredResponse and passed to addAll, so the
                // changed file takes its sorted place before the view scrolls to it.
                vaultRecyclerViewAdapter.replace(oldFile, newFile);
                if (getTabId() != R.id.tab_recent) {
                    vaultRecyclerViewAdapter.addAll(getFilteredResponse(vaultRecyclerViewAdapter.getItemList()));
                }
                scrollToItem(newFile);
                break;
            }
            // In the offline tab, a file that is still offline stays as it was.
            case 2:
                // In the offline tab, a file that is no longer offline is removed
                if (getTabId() == R.id.tab_offline) {
                    if (!newFile.isOffline()) {
                        vaultRecyclerViewAdapter.remove(newFile);
                    }
                } else {
                    // Replacing the file with itself refreshes its row in place.
                    vaultRecyclerViewAdapter.replace(newFile, newFile);
                }
                break;
            case 5: {
                // After a hide or unhide, the row is refreshed when the user shows hidden files
                // and removed otherwise.
                if (VZAppContext.getInstance().getClient().getUser().showHiddenFiles())
                    vaultRecyclerViewAdapter.replace(newFile, newFile);
                else {
                    vaultRecyclerViewAdapter.remove(newFile);
                }
                break;
            }
            case 6:
                // Case 6 replaces the entry and re-sorts without the recent-tab exception that
                // cases 0 and 1 make.
                vaultRecyclerViewAdapter.replace(oldFile, newFile);
                vaultRecyclerViewAdapter.addAll(getFilteredResponse(vaultRecyclerViewAdapter.getItemList()));
                scrollToItem(newFile);
                break;
            case 7:
                // Case 7 only swaps the entry, with no re-sort or scroll.
                vaultRecyclerViewAdapter.replace(oldFile, newFile);
                break;
            case 9:
            case 10:
                vaultRecyclerViewAdapter.remove(newFile);
                break;
            case 11:
                // The recent and my-vault tabs keep the entry in its new form, the workspaces tab
                // drops the old one, and any other tab is left unchanged.
                if (getTabId() == R.id.tab_recent || getTabId() == R.id.tab_my_vault) {
                    vaultRecyclerViewAdapter.replace(oldFile, newFile);
                } else if (getTabId() == R.id.tab_workspaces) {
                    vaultRecyclerViewAdapter.remove(oldFile);
                }
                break;
            case 12:
                // Case 12 appends the new file, re-sorts through getFilteredResponse and scrolls
                // to it.
                vaultRecyclerViewAdapter.add(newFile);
                vaultRecyclerViewAdapter.addAll(getFilteredResponse(vaultRecyclerViewAdapter.getItemList()));
                scrollToItem(newFile);
                break;
            case 13:
                // Case 13 adds a file only where it belongs. At the root, the recent tab puts it
                // first at index 0, and the my-vault tab takes it only when it is the user's data
                // root. Below the root, it is added only when its parent path equals this
                // directory's file id, e.g. parent id X with parentPath X. scrollToItem runs in
                // every branch, even when nothing was added.
                if (getParentItem().isRootDir()) {
                    if (getTabId() == R.id.tab_recent) {
                        vaultRecyclerViewAdapter.insert(newFile, 0);
                    } else if (newFile.isMyDataRoot() && getTabId() == R.id.tab_my_vault) {
                        vaultRecyclerViewAdapter.add(newFile);
                        vaultRecyclerViewAdapter.addAll(getFilteredResponse(vaultRecyclerViewAdapter.getItemList()));
                    }
                } else {
                    Log.d(VZConfig.APP_TAG, "Parent : " + getParentItem().getFile_id());
                    Log.d(VZConfig.APP_TAG, "New File : " + newFile.getParentPath());
                    if (getParentItem().getFile_id().equals(newFile.getParentPath())) {
                        vaultRecyclerViewAdapter.add(newFile);
                        vaultRecyclerViewAdapter.addAll(getFilteredResponse(vaultRecyclerViewAdapter.getItemList()));
                    }
                }
                scrollToItem(newFile);
                break;
            default:
                break;
        }
    }

    /**
     * Does nothing when no add-button interaction listener is attached.
     */
    public static void hideAddMenu(VZFilesDirNavFragment filesDirNavFragment) {
        if (filesDirNavFragment.addButtonInteractionListener != null) {
            filesDirNavFragment.addButtonInteractionListener.hideAddButtonMenu();
        }
    }

    /**
     * Returns null, meaning no menu, when no add-button listener is attached or the policy manager
     * forbids creating in this directory for this tab. Otherwise the policy manager builds the
     * menu wired to addButtonMenuListener.
     */
    @Override
    public ArrayList<AddFABMenu> getAddFABMenuActions() {
        if (addButtonInteractionListener != null) {
            VZFile parentFile = getParentItem();
            boolean shouldShowCreate = VZUIPolicyManager.getInstance().shallShowCreateButtonForFragmentWithVZFile(config.getTabId(), parentFile);
            if (shouldShowCreate) {
                return VZUIPolicyManager.getInstance().getCreateNewFABMenu(config.getTabId(), getAddButtonClickListener());
            }
        }
        return null;
    }
}
