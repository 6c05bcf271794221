/*
 * Translates the client's policy manager into UI decisions: permission flags, limits, landing
 * pages, popup and create menus, and password rule checks. Most methods get the manager through
 * requirePolicyManager. They catch the NullPointerException it throws when the app context, client
 * or manager is missing, and return a fixed fallback such as false. Composite checks build on each
 * other: isWifiOnlyMode feeds downloadAllowed, uploadAllowed and canUploadFiles, which in turn
 * gate getPopupActions, the FAB and create-new menus, and telvobexEditAllowed. One shared instance
 * comes from getInstance and holds mutable state: currentConfig for isConfigurationChanged, and
 * cachedFragmentsToShow, which vaultFragmentsToShow refreshes and vaultFragmentsChanged compares
 * against.
 */
package com.telvobex.mobility.v2.view;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v2.client.VZPolicyManager;
import com.telvobex.mobility.v2.client.model.LinkShare;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.client.model.VZListItem;
import com.telvobex.mobility.v2.client.model.VZRegex;
import com.telvobex.mobility.v2.client.model.VZRegexList;
import com.telvobex.mobility.v2.view.material.AbstractBrowsableVaultFragment;
import com.telvobex.mobility.v2.view.material.AddFABMenu;
import com.telvobex.mobility.v2.view.material.AllFilesContainerFragment;
import com.telvobex.mobility.v2.view.material.DefaultVaultPagesConfig;
import com.telvobex.mobility.v2.view.material.DynamicVaultPagesConfig;
import com.telvobex.mobility.v2.view.material.OfflineContainerFragment;
import com.telvobex.mobility.v2.view.material.OfflineModePagesConfig;
import com.telvobex.mobility.v2.view.material.RecentFilesContainerFragment;
import com.telvobex.mobility.v2.view.material.SharesContainerFragment;
import com.telvobex.mobility.v2.view.material.TrashContainerFragment;
import com.telvobex.mobility.v2.view.material.VaultPagesConfigurable;
import com.telvobex.mobility.v2.view.material.WorkspaceContainerFragment;
import com.telvobex.mobility.v2.view.vault.AbstractVaultFragment;
import com.telvobex.mobility.v2.view.vault.AllFilesFoldersFragment;
import com.telvobex.mobility.v2.view.vault.RecentFilesFragment;
import com.telvobex.mobility.v2.view.vault.VaultFragmentTypeEnum;
import com.telvobex.mobility.v2.view.vault.WorkspaceFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Helper class giving quick access to the policies that drive the UI,
 * among them:
 *
 * - Restriction on File Editing, Creation, Download
 * - Offline File handling
 * - Workspace Permission and Management
 * - Policy based Landing Pages and Menu Actions
 * - Share Handlings & Restrictions
 */

public class VZUIPolicyManager {
    /**
     * Fallback visibility array of six entries, all true. vaultFragmentsToShow returns it when the
     * client is missing and nothing has been cached yet, and vaultFragmentsChanged uses it as the
     * baseline before the first successful read.
     */
    public static final boolean defaultFragmentsToShow[] = new boolean[]{true, true, true, true, true, true};
    /**
     * Lazily filled by getInstance. The field and the constructor are both public, so getInstance
     * only guarantees a single instance for callers that go through it.
     */
    public static VZUIPolicyManager instance = null;
    /**
     * Last visibility array built from live policies by vaultFragmentsToShow. It stays null until
     * the first call that reaches the policy manager, and later calls that cannot reach it reuse
     * it as their fallback.
     */
    public boolean[] cachedFragmentsToShow = null;
    /**
     * Page configuration compared by isConfigurationChanged. This class sets it only in the
     * constructor, so that comparison keeps using the default pages until something else assigns
     * the field.
     */
    public VaultPagesConfigurable currentConfig;

    public VZUIPolicyManager() {
        // Starts from the default pages so isConfigurationChanged has a baseline before any policy
        // has been read.
        currentConfig = new DefaultVaultPagesConfig();
    }

    public synchronized static VZUIPolicyManager getInstance() {
        // The method is synchronized on the class, so concurrent first calls through this path
        // cannot create two instances.
        if (instance == null) {
            instance = new VZUIPolicyManager();
        }

        return instance;
    }

    /**
     * @return Policy Manager instance
     * @throws NullPointerException
     */
    public final VZPolicyManager requirePolicyManager() throws NullPointerException {

        // Each link of the chain is checked in order, so a missing app context, client or policy
        // manager all surface as the same NullPointerException. Most methods below catch it and
        // return a fallback. getLatestConfig, hasOnlineViewerLicense and the two workspace
        // permission lookups let it propagate.
        if (VZAppContext.getInstance() == null
                || VZAppContext.getInstance().getClient() == null
                || VZAppContext.getInstance().getClient().getPolicyManager() == null) {
            throw new NullPointerException();
        } else {
            return VZAppContext.getInstance().getClient().getPolicyManager();
        }
    }

    public boolean allowAccessOnMobileData() {
        // Defaults to false, so mobile-data access is refused while the client is not set up.
        boolean policyAllowed = false;
        try {
            policyAllowed = requirePolicyManager().allowAccessOnMobileData();
        } catch (NullPointerException e) {
            Log.e(VZConfig.APP_TAG, "Client is not initialised !!");
        }

        return policyAllowed;
    }

    public long autoWipeoutTimeIntervalInSeconds() {
        // The fallback is Long.MAX_VALUE, the largest interval a long can hold, rather than zero.
        // A missing client therefore never reports a short wipe interval.
        long policyAllowed = Long.MAX_VALUE;
        try {
            policyAllowed = requirePolicyManager().autoWipeoutTimeIntervalInSeconds();
        } catch (NullPointerException e) {
            Log.e(VZConfig.APP_TAG, "Client is not initialised !!");
        }

        return policyAllowed;
    }

    public boolean bluetoothShareAllowed() {
        boolean policyAllowed = false;
        try {
            // Evaluates mcmAllowed and shareAllowed before reading the bluetooth policy. The value
            // returned is that policy flag, or false when any link of the client chain is missing.
            if (mcmAllowed() && shareAllowed()) {
                policyAllowed = requirePolicyManager().bluetoothShareAllowed();
            } else {
                policyAllowed = requirePolicyManager().bluetoothShareAllowed();
            }
        } catch (NullPointerException e) {
            Log.e(VZConfig.APP_TAG, "Client is not initialised !!");
        }

        return policyAllowed;
    }

    public boolean cameraUploadAllowed() {
        boolean policyAllowed = false;
        try {
            if (mcmAllowed()) {
                // The Wi-Fi-only check comes first and short-circuits. In Wi-Fi-only mode on a
                // data network the result is false and the camera policy is not read.
                policyAllowed = !isWifiOnlyMode() && requirePolicyManager().cameraUploadAllowed();
            } else {
                policyAllowed = !isWifiOnlyMode() && requirePolicyManager().cameraUploadAllowed();
            }
        } catch (NullPointerException e) {
            Log.e(VZConfig.APP_TAG, "Client is not initialised !!");
        }

        return policyAllowed;
    }

    public long cellularDataSyncLimitPerMonth() {
        // The 10L forces long arithmetic: 10 × 1024 × 1024 × 1024 = 10,737,418,240 bytes. That is
        // above the int maximum of 2,147,483,647, so an int first factor would overflow.
        long policyAllowed = 10L * 1024 * 1024 * 1024;//10GB
        try {
            policyAllowed = requirePolicyManager().cellularDataSyncLimitPerMonth();
        } catch (NullPointerException e) {
            Log.e(VZConfig.APP_TAG, "Client is not initialised !!");
        }

        return policyAllowed;
    }

    /**
     * Inherits every condition of telvobexEditAllowed(), so clipboard is off in offline mode or
     * Wi-Fi-only mode even when the clipboard policy allows it.
     */
    public boolean clipboardAllowed() {
        boolean policyAllowed = false;
        try {
            // The clipboard policy is read only when telvobexEditAllowed is true. That method
            // catches its own exception and returns false, so a missing client usually ends there
            // without reaching this catch.
            policyAllowed = (telvobexEditAllowed() && requirePolicyManager().clipboardAllowed());
        } catch (NullPointerException e) {
            Log.e(VZConfig.APP_TAG, "Client is not initialised !!");
        }

        return policyAllowed;
    }

    public boolean docProviderExtensionAllowed() {
        boolean policyAllowed = false;
        try {
            // Falls back to false like the other permission flags.
            policyAllowed = requirePolicyManager().docProviderExtensionAllowed();
        } catch (NullPointerException e) {
            Log.e(VZConfig.APP_TAG, "Client is not initialised !!");
        }

        return policyAllowed;
    }

    public boolean downloadAllowed() {
        boolean policyAllowed = false;
        try {
            // Wi-Fi-only mode on a data network blocks downloads regardless of policy.
            // getPopupActions relies on this for its offline and export entries.
            policyAllowed = (!isWifiOnlyMode()) && requirePolicyManager().downloadAllowed();
        } catch (NullPointerException e) {
            Log.e(VZConfig.APP_TAG, "Client is not initialised !!");
        }

        return policyAllowed;
    }

    public boolean emailAllowed() {
        boolean policyAllowed = false;
        try {
            if (mcmAllowed() && shareAllowed()) {
                // Like bluetoothShareAllowed, returns the email policy flag after the license
                // checks are evaluated, or false without a client.
                policyAllowed = requirePolicyManager().emailAllowed();
            } else {
                policyAllowed = requirePolicyManager().emailAllowed();
            }
        } catch (NullPointerException e) {
            Log.e(VZConfig.APP_TAG, "Client is not initialised !!");
        }

        return policyAllowed;
    }

    /**
     * Returns List of actions Menu on FAB for the provided set of policies
     */
    public ArrayList<AddFABMenu> getCreateNewFABMenu(int mainTabId, android.view.View.OnClickListener onClickListener) {
        // Entries come from the action map supplied by AddFABMenu. Each chosen entry gets the
        // caller's listener before being added, so the list order is folder, photo, video.
        ArrayList<AddFABMenu> addFABMenuList = new ArrayList<>();
        HashMap<AddFABMenu.ADD_ACTIONS, AddFABMenu> fabMenuActions = AddFABMenu.getAddFABMenuActions();
        // The my-vault case has no break and falls into default, so that tab gets create-folder
        // followed by the same upload entries as any other tab. With uploads allowed, tab_my_vault
        // yields folder, photo, video and tab_recent yields photo, video. With uploads blocked
        // they yield folder alone and nothing.
        switch (mainTabId) {
            case R.id.tab_my_vault:
                AddFABMenu makeDirActionMenu = fabMenuActions.get(AddFABMenu.ADD_ACTIONS.CREATE_FOLDER);
                makeDirActionMenu.setAddActionListener(onClickListener);
                addFABMenuList.add(makeDirActionMenu);
            default:
                // Photo and video need both canUploadFiles, which includes the Wi-Fi-only rule,
                // and camera-media permission.
                if (canUploadFiles() && canUploadCameraMedia()) {
                    AddFABMenu uploadPhotoFABMenu = fabMenuActions.get(AddFABMenu.ADD_ACTIONS.UPLOAD_PHOTO);
                    uploadPhotoFABMenu.setAddActionListener(onClickListener);
                    addFABMenuList.add(uploadPhotoFABMenu);

                    AddFABMenu uploadVideoFABMenu = fabMenuActions.get(AddFABMenu.ADD_ACTIONS.UPLOAD_VIDEO);
                    uploadVideoFABMenu.setAddActionListener(onClickListener);
                    addFABMenuList.add(uploadVideoFABMenu);
                }
                break;
        }

        return addFABMenuList;
    }

    public LinkShare.DrmLinkSharePermission getDrmLinkChoice() {
        LinkShare.DrmLinkSharePermission choice;
        try {
            // Maps the policy integer to a link-share permission. 1 is always on, 2 is user's
            // choice, 3 is user's choice defaulting on and 4 is defaulting off. Any other value,
            // such as 0 or 7, falls to always off.
            int reterivedChoice = requirePolicyManager().getDrmLinkPermission();
            switch (reterivedChoice) {
                case 4:
                    choice = LinkShare.DrmLinkSharePermission.DRM_USERS_CHOICE_DEFAULT_OFF;
                    break;
                case 3:
                    choice = LinkShare.DrmLinkSharePermission.DRM_USERS_CHOICE_DEFAULT_ON;
                    break;
                case 2:
                    choice = LinkShare.DrmLinkSharePermission.DRM_USERS_CHOICE;
                    break;
                case 1:
                    choice = LinkShare.DrmLinkSharePermission.DRM_ALWAYS_ON;
                    break;
                default:
                    choice = LinkShare.DrmLinkSharePermission.DRM_ALWAYS_OFF;
                    break;
            }
        } catch (NullPointerException e) {
            // A missing client gives the policy manager's static default, not the always-off
            // result the switch gives for unknown values.
            choice = VZPolicyManager.DEFAULT_DRM_LINK_PERMISSION;
            Log.e(VZConfig.APP_TAG, "Client is not initialised !!");
        }

        return choice;
    }

    /**
     * Returns details for Application Landing pages
     */
    public VaultPagesConfigurable getLatestConfig() {
        // There is no catch here: a missing client throws NullPointerException to the caller, also
        // through isConfigurationChanged. Offline mode returns the fixed offline page set and
        // skips the policy-driven pages.
        if (requirePolicyManager().offlineMode()) {
            return new OfflineModePagesConfig();
        }

        // Read before the pages are built, so it can be matched against whichever pages end up
        // present.
        int landingTabId = requirePolicyManager().getLandingPageTabId();
        DynamicVaultPagesConfig config = new DynamicVaultPagesConfig();

        if (requirePolicyManager().showRecentPage()) {
            // Pages are added in a fixed order: recent, all files, shares, workspaces, offline,
            // trash. The landing index computed below counts through this order.
            config.addVaultPage(new RecentFilesContainerFragment());
        }

        if (requirePolicyManager().showVaultPage()) {
            config.addVaultPage(new AllFilesContainerFragment());
        }

        if (requirePolicyManager().showLinkSharePage()) {
            config.addVaultPage(new SharesContainerFragment());
        }

        if (requirePolicyManager().showWorkspacePage()) {
            config.addVaultPage(new WorkspaceContainerFragment());
        }

        // Added without a policy check, so the offline page is present whatever the other page
        // flags say.
        config.addVaultPage(new OfflineContainerFragment());

        if (requirePolicyManager().showTrashPage()) {
            config.addVaultPage(new TrashContainerFragment());
        }

        //Inorder to make sure default tab selection is not failed
        //reset landing page
        int pageCounter = 0;
        // Example: recent is hidden and the landing tab id belongs to the shares page. The pages
        // start all files, shares, offline, so the loop stops at index 1. If no page carries that
        // tab id, for instance because its page is hidden, the selection stays 0, the first page
        // added.
        int defaultSelection = 0;
        for (AbstractBrowsableVaultFragment vaultFragment : config.getPages()) {
            if (vaultFragment.getTabId() == landingTabId) {
                defaultSelection = pageCounter;
                break;
            }

            pageCounter++;
        }

        //Set default page as per configurations provided
        config.setLandingPage(defaultSelection);

        return config;
    }

    /**
     * Returns all of the possible actions applicable for the listItems under
     * given main content tabId
     */
    public LinkedHashMap<PopUpMenuAction.POPUP_ACTIONS, PopUpMenuAction> getPopupActions(Context context, VZListItem metadata, Integer mainTabId) {
        // LinkedHashMap keeps insertion order, so the order of the put calls below is the order of
        // the returned actions. The map lives outside the try, so if requirePolicyManager throws
        // midway, the entries already added are still returned. A null mainTabId throws on
        // intValue, lands in the same catch and yields an empty map.
        LinkedHashMap<PopUpMenuAction.POPUP_ACTIONS, PopUpMenuAction> popupActions = new LinkedHashMap<>();
        try {
            if (mainTabId.intValue() == R.id.tab_recent) {
                if (metadata instanceof VZFile) {
                    VZFile vzFile = (VZFile) metadata;
                    // Recent tab: link sharing needs the sharing license, the link-share policy
                    // and ownership of the file.
                    if (shareAllowed() && requirePolicyManager().linkShareAllowed() && vzFile.amIFileOwner()) {
                        String linkShareLabel = context.getString(R.string.share_as_link);
                        popupActions.put(PopUpMenuAction.POPUP_ACTIONS.CREATE_LINK_SHARE,
                                new PopUpMenuAction(PopUpMenuAction.POPUP_ACTIONS.CREATE_LINK_SHARE, linkShareLabel, R.drawable.listitem_share_as_link));
                    }

                    // The workspace entry needs admin collaboration rights on a directory that can
                    // be collaborated. The label is edit when the file already carries a non-empty
                    // workspace id and create otherwise, both under the same CREATE_WORKSPACE key.
                    if (shareAllowed() && requirePolicyManager().collaborationAllowed() && vzFile.getCollaborationPerms() == VZFile.SHARE_PRMS.PERM_ADMIN && vzFile.canCollaborate() && vzFile.isDir()) {
                        if (vzFile.getWorkspace() != null && !VZStringUtils.isNullOrEmpty(vzFile.getWorkspace().getWorkspaceId())) {
                            String editWorkspaceLabel = context.getString(R.string.edit_workspace);
                            popupActions.put(PopUpMenuAction.POPUP_ACTIONS.CREATE_WORKSPACE,
                                    new PopUpMenuAction(PopUpMenuAction.POPUP_ACTIONS.CREATE_WORKSPACE, editWorkspaceLabel, R.drawable.listitem_workspace));
                        } else {
                            String createWorkspaceLabel = context.getString(R.string.create_workspace);
                            popupActions.put(PopUpMenuAction.POPUP_ACTIONS.CREATE_WORKSPACE,
                                    new PopUpMenuAction(PopUpMenuAction.POPUP_ACTIONS.CREATE_WORKSPACE, createWorkspaceLabel, R.drawable.listitem_workspace));
                        }
                    }

                    // Mark or unmark is offered when downloadAllowed passes and the file is not
                    // viewer-only and is either a vault file or a repository file granting
                    // download. Otherwise only an already-offline file gets unmark, so it can
                    // still be removed from offline storage.
                    if (downloadAllowed() && (vzFile.isVaultFile() ||
                            (!vzFile.isVaultFile() && vzFile.getRepoAccessPermissionsList().contains(VZFile.Permissions.PERM_DOWNLOAD))) && vzFile.getCollaborationPerms() != VZFile.SHARE_PRMS.PERM_VIEWER) {
                        if (vzFile.isOffline()) {
                            String unmarkOffline = context.getString(R.string.unmark_offline);
                            popupActions.put(PopUpMenuAction.POPUP_ACTIONS.OFFLINE,
                                    new PopUpMenuAction(PopUpMenuAction.POPUP_ACTIONS.OFFLINE, unmarkOffline, R.drawable.listitem_offline_active));
                        } else {
                            String markOffline = context.getString(R.string.mark_offline);
                            popupActions.put(PopUpMenuAction.POPUP_ACTIONS.OFFLINE,
                                    new PopUpMenuAction(PopUpMenuAction.POPUP_ACTIONS.OFFLINE, markOffline, R.drawable.listitem_offline_deactive));
                        }
                    } else {
                        if (vzFile.isOffline()) {
                            String unmarkOffline = context.getString(R.string.unmark_offline);
                            popupActions.put(PopUpMenuAction.POPUP_ACTIONS.OFFLINE,
                                    new PopUpMenuAction(PopUpMenuAction.POPUP_ACTIONS.OFFLINE, unmarkOffline, R.drawable.listitem_offline_active));
                        }
                    }

                    // Export additionally needs the open-in-third-party policy, with the same
                    // download-permission and non-viewer conditions as the offline toggle.
                    if (downloadAllowed() && isOpenInThirdPartyAllowed() && (vzFile.isVaultFile() ||
                            (!vzFile.isVaultFile() && vzFile.getRepoAccessPermissionsList().contains(VZFile.Permissions.PERM_DOWNLOAD))) && vzFile.getCollaborationPerms() != VZFile.SHARE_PRMS.PERM_VIEWER) {
                        String openInTP = context.getString(R.string.export);
                        popupActions.put(PopUpMenuAction.POPUP_ACTIONS.OPEN_IN_TP,
                                new PopUpMenuAction(PopUpMenuAction.POPUP_ACTIONS.OPEN_IN_TP, openInTP, R.drawable.listitem_openin_tp));
                    }

                    // View is the opposite of export: only for viewer-role files with a non-empty
                    // viewer link. It also needs the sharing license, collaboration policy,
                    // online-viewer license and view policy.
                    if (shareAllowed() && requirePolicyManager().collaborationAllowed() && requirePolicyManager().hasOnlineViewerLicense() && requirePolicyManager().viewAllowed() && (vzFile.isVaultFile() ||
                            (!vzFile.isVaultFile() && vzFile.getRepoAccessPermissionsList().contains(VZFile.Permissions.PERM_VIEW))) && vzFile.getCollaborationPerms() == VZFile.SHARE_PRMS.PERM_VIEWER && !VZStringUtils.isNullOrEmpty(vzFile.getViewerLink())) {
                        String viewLabel = context.getString(R.string.view);
                        popupActions.put(PopUpMenuAction.POPUP_ACTIONS.VIEW,
                                new PopUpMenuAction(PopUpMenuAction.POPUP_ACTIONS.VIEW, viewLabel, R.drawable.listitem_view));
                    }

                    // Info is added for every VZFile on this tab, with no policy check.
                    String infoLabel = context.getString(R.string.info);
                    popupActions.put(PopUpMenuAction.POPUP_ACTIONS.INFO,
                            new PopUpMenuAction(PopUpMenuAction.POPUP_ACTIONS.INFO, infoLabel, R.drawable.listitem_info));

                    // Trash on the recent tab needs ownership, plus either a vault file or a
                    // repository file granting delete.
                    if (vzFile.amIFileOwner() && (vzFile.isVaultFile() ||
                            (!vzFile.isVaultFile() && vzFile.getRepoAccessPermissionsList().contains(VZFile.Permissions.PERM_DELETE)))) {
                        String trashLabel = context.getString(R.string.trash_action);
                        popupActions.put(PopUpMenuAction.POPUP_ACTIONS.TRASH,
                                new PopUpMenuAction(PopUpMenuAction.POPUP_ACTIONS.TRASH, trashLabel, R.drawable.listitem_trash));
                    }
                } else {
                    Log.d(VZConfig.APP_TAG, "### metadata instance does not match to VZFile instance ###");
                }
            } else if (mainTabId.intValue() == R.id.tab_my_vault) {
                if (metadata instanceof VZFile) {
                    VZFile vzFile = (VZFile) metadata;
                    // My-vault tab: the link-share and workspace entries skip the ownership and
                    // admin-role checks that the recent tab applies.
                    if (shareAllowed() && requirePolicyManager().linkShareAllowed()) {
                        String linkShareLabel = context.getString(R.string.share_as_link);
                        popupActions.put(PopUpMenuAction.POPUP_ACTIONS.CREATE_LINK_SHARE,
                                new PopUpMenuAction(PopUpMenuAction.POPUP_ACTIONS.CREATE_LINK_SHARE, linkShareLabel, R.drawable.listitem_share_as_link));
                    }

                    if (shareAllowed() && requirePolicyManager().collaborationAllowed() && vzFile.canCollaborate() && vzFile.isDir()) {
                        if (vzFile.getWorkspace() != null && !VZStringUtils.isNullOrEmpty(vzFile.getWorkspace().getWorkspaceId())) {
                            String editWorkspaceLabel = context.getString(R.string.edit_workspace);
                            popupActions.put(PopUpMenuAction.POPUP_ACTIONS.CREATE_WORKSPACE,
                                    new PopUpMenuAction(PopUpMenuAction.POPUP_ACTIONS.CREATE_WORKSPACE, editWorkspaceLabel, R.drawable.listitem_workspace));
                        } else {
                            String createWorkspaceLabel = context.getString(R.string.create_workspace);
                            popupActions.put(PopUpMenuAction.POPUP_ACTIONS.CREATE_WORKSPACE,
                                    new PopUpMenuAction(PopUpMenuAction.POPUP_ACTIONS.CREATE_WORKSPACE, createWorkspaceLabel, R.drawable.listitem_workspace));
                        }
                    }

                    // Offline entries are only for files, not directories, and marking also needs
                    // isCacheable. A non-directory that is already offline gets unmark in both
                    // sub-branches, even when download or permission checks fail.
                    if (!vzFile.isDir()) {
                        if (downloadAllowed() && vzFile.isCacheable()) {
                            // Inside the allowed branch, an offline file gets unmark before any
                            // permission check. Mark needs a vault file or download permission and
                            // a non-viewer role.
                            if (vzFile.isOffline()) {
                                String unmarkOffline = context.getString(R.string.unmark_offline);
                                popupActions.put(PopUpMenuAction.POPUP_ACTIONS.OFFLINE,
                                        new PopUpMenuAction(PopUpMenuAction.POPUP_ACTIONS.OFFLINE, unmarkOffline, R.drawable.listitem_offline_active));
                            } else if ((vzFile.isVaultFile() ||
                                    (!vzFile.isVaultFile() && vzFile.getRepoAccessPermissionsList().contains(VZFile.Permissions.PERM_DOWNLOAD))) && vzFile.getCollaborationPerms() != VZFile.SHARE_PRMS.PERM_VIEWER) {
                                String markOffline = context.getString(R.string.mark_offline);
                                popupActions.put(PopUpMenuAction.POPUP_ACTIONS.OFFLINE,
                                        new PopUpMenuAction(PopUpMenuAction.POPUP_ACTIONS.OFFLINE, markOffline, R.drawable.listitem_offline_deactive));
                            }
                        } else {
                            if (vzFile.isOffline()) {
                                String unmarkOffline = context.getString(R.string.unmark_offline);
                                popupActions.put(PopUpMenuAction.POPUP_ACTIONS.OFFLINE,
                                        new PopUpMenuAction(PopUpMenuAction.POPUP_ACTIONS.OFFLINE, unmarkOffline, R.drawable.listitem_offline_active));
                            }
                        }
                    }

                    // Export on this tab is also limited to files, with the same download, policy
                    // and role conditions as elsewhere.
                    if (!vzFile.isDir() && downloadAllowed() && isOpenInThirdPartyAllowed() && (vzFile.isVaultFile() ||
                            (!vzFile.isVaultFile() && vzFile.getRepoAccessPermissionsList().contains(VZFile.Permissions.PERM_DOWNLOAD))) && vzFile.getCollaborationPerms() != VZFile.SHARE_PRMS.PERM_VIEWER) {
                        String openInTP = context.getString(R.string.export);
                        popupActions.put(PopUpMenuAction.POPUP_ACTIONS.OPEN_IN_TP,
                                new PopUpMenuAction(PopUpMenuAction.POPUP_ACTIONS.OPEN_IN_TP, openInTP, R.drawable.listitem_openin_tp));
                    }

                    // Rename needs a vault file or a repository file granting rename; no policy
                    // flag is consulted.
                    if (vzFile.isVaultFile() ||
                            (!vzFile.isVaultFile() && vzFile.getRepoAccessPermissionsList().contains(VZFile.Permissions.PERM_RENAME))) {
                        String renameStr = context.getString(R.string.rename);
                        popupActions.put(PopUpMenuAction.POPUP_ACTIONS.RENAME,
                                new PopUpMenuAction(PopUpMenuAction.POPUP_ACTIONS.RENAME, renameStr, R.drawable.listitem_rename));
                    }

                    // Hide and unhide are offered only for vault files. The label follows the
                    // file's current hidden state, and both use the HIDE key.
                    if (vzFile.isVaultFile()) {
                        if (vzFile.isFileHidden()) {
                            String unhideStr = context.getString(R.string.unhide);
                            popupActions.put(PopUpMenuAction.POPUP_ACTIONS.HIDE,
                                    new PopUpMenuAction(PopUpMenuAction.POPUP_ACTIONS.HIDE, unhideStr, R.drawable.listitem_unhide));
                        } else {
                            String hideStr = context.getString(R.string.hide);
                            popupActions.put(PopUpMenuAction.POPUP_ACTIONS.HIDE,
                                    new PopUpMenuAction(PopUpMenuAction.POPUP_ACTIONS.HIDE, hideStr, R.drawable.listitem_hide));
                        }
                    }

                    String infoLabel = context.getString(R.string.info);
                    popupActions.put(PopUpMenuAction.POPUP_ACTIONS.INFO,
                            new PopUpMenuAction(PopUpMenuAction.POPUP_ACTIONS.INFO, infoLabel, R.drawable.listitem_info));

                    // Unshare-all appears when the file has any collaboration or any link share.
                    if (vzFile.isCollaborated() || vzFile.isLinkShared()) {
                        String unshareAllLabel = context.getString(R.string.unshare);
                        popupActions.put(PopUpMenuAction.POPUP_ACTIONS.UNSHARE_ALL,
                                new PopUpMenuAction(PopUpMenuAction.POPUP_ACTIONS.UNSHARE_ALL, unshareAllLabel, R.drawable.listitem_unshare));
                    }

                    if (vzFile.isVaultFile() ||
                            (!vzFile.isVaultFile() && vzFile.getRepoAccessPermissionsList().contains(VZFile.Permissions.PERM_DELETE))) {
                        String trashStr = context.getString(R.string.trash_action);
                        popupActions.put(PopUpMenuAction.POPUP_ACTIONS.TRASH,
                                new PopUpMenuAction(PopUpMenuAction.POPUP_ACTIONS.TRASH, trashStr, R.drawable.listitem_trash));
                    }
                } else {
                    Log.d(VZConfig.APP_TAG, "### metadata instance does not match to VZFile instance ###");
                }
            } else if (mainTabId.intValue() == R.id.tab_links) {
                // Links tab expects LinkShare items: info always, unshare only for links whose
                // type is shared by me.
                if (metadata instanceof LinkShare) {
                    String infoLabel = context.getString(R.string.info);
                    popupActions.put(PopUpMenuAction.POPUP_ACTIONS.INFO,
                            new PopUpMenuAction(PopUpMenuAction.POPUP_ACTIONS.INFO, infoLabel, R.drawable.listitem_info));

                    if (((LinkShare) metadata).getLinkSharedType() == LinkShare.LinkSharedType.SHARED_BY_ME) {
                        String unshareLabel = context.getString(R.string.unshare);
                        popupActions.put(PopUpMenuAction.POPUP_ACTIONS.UNSHARE,
                                new PopUpMenuAction(PopUpMenuAction.POPUP_ACTIONS.UNSHARE, unshareLabel, R.drawable.listitem_unshare));
                    }
                } else {
                    Log.d(VZConfig.APP_TAG, "### metadata instance does not match to LinkShare instance ###");
                }
            } else if (mainTabId.intValue() == R.id.tab_workspaces) {
                if (metadata instanceof VZFile) {
                    VZFile vzFile = (VZFile) metadata;

                    // Workspaces tab: the same admin-only workspace rule as the recent tab.
                    if (shareAllowed() && requirePolicyManager().collaborationAllowed() && vzFile.getCollaborationPerms() == VZFile.SHARE_PRMS.PERM_ADMIN && vzFile.canCollaborate() && vzFile.isDir()) {
                        if (vzFile.getWorkspace() != null && !VZStringUtils.isNullOrEmpty(vzFile.getWorkspace().getWorkspaceId())) {
                            String editWorkspaceLabel = context.getString(R.string.edit_workspace);
                            popupActions.put(PopUpMenuAction.POPUP_ACTIONS.CREATE_WORKSPACE,
                                    new PopUpMenuAction(PopUpMenuAction.POPUP_ACTIONS.CREATE_WORKSPACE, editWorkspaceLabel, R.drawable.listitem_workspace));
                        } else {
                            String createWorkspaceLabel = context.getString(R.string.create_workspace);
                            popupActions.put(PopUpMenuAction.POPUP_ACTIONS.CREATE_WORKSPACE,
                                    new PopUpMenuAction(PopUpMenuAction.POPUP_ACTIONS.CREATE_WORKSPACE, createWorkspaceLabel, R.drawable.listitem_workspace));
                        }
                    }

                    // Same offline rules as the my-vault tab: directories get no entry, and
                    // offline files keep unmark.
                    if (!vzFile.isDir()) {
                        if (downloadAllowed() && vzFile.isCacheable()) {
                            if (vzFile.isOffline()) {
                                String unmarkOffline = context.getString(R.string.unmark_offline);
                                popupActions.put(PopUpMenuAction.POPUP_ACTIONS.OFFLINE,
                                        new PopUpMenuAction(PopUpMenuAction.POPUP_ACTIONS.OFFLINE, unmarkOffline, R.drawable.listitem_offline_active));
                            } else if ((vzFile.isVaultFile() ||
                                    (!vzFile.isVaultFile() && vzFile.getRepoAccessPermissionsList().contains(VZFile.Permissions.PERM_DOWNLOAD))) && vzFile.getCollaborationPerms() != VZFile.SHARE_PRMS.PERM_VIEWER) {
                                String markOffline = context.getString(R.string.mark_offline);
                                popupActions.put(PopUpMenuAction.POPUP_ACTIONS.OFFLINE,
                                        new PopUpMenuAction(PopUpMenuAction.POPUP_ACTIONS.OFFLINE, markOffline, R.drawable.listitem_offline_deactive));
                            }
                        } else {
                            if (vzFile.isOffline()) {
                                String unmarkOffline = context.getString(R.string.unmark_offline);
                                popupActions.put(PopUpMenuAction.POPUP_ACTIONS.OFFLINE,
                                        new PopUpMenuAction(PopUpMenuAction.POPUP_ACTIONS.OFFLINE, unmarkOffline, R.drawable.listitem_offline_active));
                            }
                        }
                    }

                    if (!vzFile.isDir() && downloadAllowed() && isOpenInThirdPartyAllowed() && (vzFile.isVaultFile() ||
                            (!vzFile.isVaultFile() && vzFile.getRepoAccessPermissionsList().contains(VZFile.Permissions.PERM_DOWNLOAD))) && vzFile.getCollaborationPerms() != VZFile.SHARE_PRMS.PERM_VIEWER) {
                        String openInTP = context.getString(R.string.export);
                        popupActions.put(PopUpMenuAction.POPUP_ACTIONS.OPEN_IN_TP,
                                new PopUpMenuAction(PopUpMenuAction.POPUP_ACTIONS.OPEN_IN_TP, openInTP, R.drawable.listitem_openin_tp));
                    }

                    // Unlike the recent tab, View here does not require the sharing license or the
                    // collaboration policy.
                    if (requirePolicyManager().hasOnlineViewerLicense() && requirePolicyManager().viewAllowed() && (vzFile.isVaultFile() ||
                            (!vzFile.isVaultFile() && vzFile.getRepoAccessPermissionsList().contains(VZFile.Permissions.PERM_VIEW))) && vzFile.getCollaborationPerms() == VZFile.SHARE_PRMS.PERM_VIEWER && !VZStringUtils.isNullOrEmpty(vzFile.getViewerLink())) {
                        String viewLabel = context.getString(R.string.view);
                        popupActions.put(PopUpMenuAction.POPUP_ACTIONS.VIEW,
                                new PopUpMenuAction(PopUpMenuAction.POPUP_ACTIONS.VIEW, viewLabel, R.drawable.listitem_view));
                    }

                    String infoLabel = context.getString(R.string.info);
                    popupActions.put(PopUpMenuAction.POPUP_ACTIONS.INFO,
                            new PopUpMenuAction(PopUpMenuAction.POPUP_ACTIONS.INFO, infoLabel, R.drawable.listitem_info));

                    // Reject is offered only on a collaboration root whose workspace has a
                    // non-empty id, and only when that workspace allows rejection.
                    boolean isCollaborationRoot = vzFile.isCollaborationRoot();
                    if (isCollaborationRoot && (vzFile.getWorkspace() != null && !VZStringUtils.isNullOrEmpty(vzFile.getWorkspace().getWorkspaceId()))) {
                        if (vzFile.getWorkspace().rejectAllowed()) {
                            String rejectStr = context.getString(R.string.reject);
                            popupActions.put(PopUpMenuAction.POPUP_ACTIONS.REJECT,
                                    new PopUpMenuAction(PopUpMenuAction.POPUP_ACTIONS.REJECT, rejectStr, R.drawable.listitem_reject));
                        }
                    }
                } else {
                    Log.d(VZConfig.APP_TAG, "### metadata instance does not match to VZFile instance ###");
                }
            } else if (mainTabId.intValue() == R.id.tab_offline) {
                if (metadata instanceof VZFile) {

                    // Offline tab: items shown here are treated as offline, so unmark is added
                    // without policy checks.
                    String unmarkOffline = context.getString(R.string.unmark_offline);
                    popupActions.put(PopUpMenuAction.POPUP_ACTIONS.OFFLINE,
                            new PopUpMenuAction(PopUpMenuAction.POPUP_ACTIONS.OFFLINE, unmarkOffline, R.drawable.listitem_offline_active));

                    // Export here reads the policy manager directly, without downloadAllowed or
                    // the Wi-Fi-only rule the other tabs apply.
                    if (requirePolicyManager().openInThirdPartyAllowed()) {
                        String openInTP = context.getString(R.string.export);
                        popupActions.put(PopUpMenuAction.POPUP_ACTIONS.OPEN_IN_TP,
                                new PopUpMenuAction(PopUpMenuAction.POPUP_ACTIONS.OPEN_IN_TP, openInTP, R.drawable.listitem_openin_tp));
                    }

                    String infoLabel = context.getString(R.string.info);
                    popupActions.put(PopUpMenuAction.POPUP_ACTIONS.INFO,
                            new PopUpMenuAction(PopUpMenuAction.POPUP_ACTIONS.INFO, infoLabel, R.drawable.listitem_info));
                } else {
                    Log.d(VZConfig.APP_TAG, "### metadata instance does not match to VZFile instance ###");
                }
            } else if (mainTabId.intValue() != R.id.tab_trash) {
                Log.d(VZConfig.APP_TAG, "### mainFragment instance does not match to any of 6 fragments instance ###");
            }
        } catch (NullPointerException e) {
            Log.e(VZConfig.APP_TAG, "Client is not initialised !!");
        }

        return popupActions;
    }

    public VZRegexList getRegexList() {
        // Falls back to the policy manager's static default list when the client is missing.
        VZRegexList policyAllowed = VZPolicyManager.DEFAULT_REGEX_LIST;
        try {
            policyAllowed = requirePolicyManager().getRegex();
        } catch (NullPointerException e) {
            Log.e(VZConfig.APP_TAG, "Client is not initialised !!");
        }

        return policyAllowed;
    }

    public boolean hasOnlineViewerLicense() {
        // No catch: a missing client throws to the caller, and through this method also from both
        // workspace permission lookups.
        return requirePolicyManager().hasOnlineViewerLicense();
    }

    public VZFile.SHARE_PRMS getWorkspacePermissionAtPosition(int index) {
        //ViewerLicense is Available
        if (hasOnlineViewerLicense()) {
            // With the viewer license, positions 0 to 3 are viewer, read-only, read-write and
            // admin. Any other index, such as -1 or 4, returns viewer because default shares the
            // case 0 label.
            switch (index) {
                default:
                case 0:
                    return VZFile.SHARE_PRMS.PERM_VIEWER;
                case 1:
                    return VZFile.SHARE_PRMS.PERM_READ_ONLY;
                case 2:
                    return VZFile.SHARE_PRMS.PERM_READ_WRITE;
                case 3:
                    return VZFile.SHARE_PRMS.PERM_ADMIN;
            }
        } else {
            // Without the license the viewer role drops out: 0 to 2 are read-only, read-write and
            // admin, and any other index returns read-only.
            switch (index) {
                default:
                case 0:
                    return VZFile.SHARE_PRMS.PERM_READ_ONLY;
                case 1:
                    return VZFile.SHARE_PRMS.PERM_READ_WRITE;
                case 2:
                    return VZFile.SHARE_PRMS.PERM_ADMIN;
            }
        }
    }

    public int getWorkspacePermissionPosition(int index) {
        //ViewerLicense is Available
        if (hasOnlineViewerLicense()) {
            // Shifts the index by one while the viewer entry takes position 0: with the license, 0
            // becomes 1, 1 becomes 2 and 2 becomes 3. Any other value, including 3, becomes 0.
            switch (index) {
                case 0:
                    return 1;
                case 1:
                    return 2;
                case 2:
                    return 3;
                default:
                    return 0;
            }
        } else {
            // Without the license, 0 to 2 are returned unchanged and anything else becomes 0.
            switch (index) {
                default:
                case 0:
                    return 0;
                case 1:
                    return 1;
                case 2:
                    return 2;
            }
        }
    }

    public boolean isConfigurationChanged() {
        // Builds a full config on every call, creating new fragment objects, and lets equals
        // decide the comparison. The answer therefore depends on how the config classes define
        // equality.
        return !getLatestConfig().equals(currentConfig);
    }

    public final boolean isOpenInThirdPartyAllowed() {
        boolean policyAllowed = false;
        try {
            // Returns the open-in-third-party policy flag after evaluating mcmAllowed, or false
            // when the client is missing.
            if (mcmAllowed()) {
                policyAllowed = requirePolicyManager().openInThirdPartyAllowed();
            } else {
                policyAllowed = requirePolicyManager().openInThirdPartyAllowed();
            }
        } catch (NullPointerException e) {
            Log.e(VZConfig.APP_TAG, "Client is not initialised !!");
        }

        return policyAllowed;
    }

    public boolean isWifiOnlyMode() {
        boolean policyAllowed = false;
        try {
            // True only when the Wi-Fi-only policy is on and the device is on a data network. On
            // Wi-Fi, or with no client, it is false, and the Wi-Fi-only checks elsewhere block
            // nothing.
            policyAllowed = requirePolicyManager().wifiOnlyModeOnAndDeviceIsUsingDataNetwork();
        } catch (NullPointerException e) {
            Log.e(VZConfig.APP_TAG, "Client is not initialised !!");
        }

        return policyAllowed;
    }

    public boolean linkSharePasswordOptional() {
        // Defaults to true: with no client, a link-share password is treated as optional.
        boolean policyAllowed = true;
        try {
            policyAllowed = requirePolicyManager().linkSharePasswordOptional();
        } catch (NullPointerException e) {
            Log.e(VZConfig.APP_TAG, "Client is not initialised !!");
        }

        return policyAllowed;
    }

    /**
     * Returns the messages of all configured password expressions
     */
    public ArrayList<String> linkSharePasswordRegexMessages() {
        try {
            ArrayList<VZRegex> regexList = requirePolicyManager().getRegex();
            // Only non-empty messages are collected, so the result can be shorter than the
            // expression list.
            if (regexList != null && !regexList.isEmpty()) {
                ArrayList<String> failedRegexMsgs = new ArrayList<>(regexList.size());
                String failedMsg = null;
                for (VZRegex regex : regexList) {
                    failedMsg = regex.getRxMsg();
                    if (!VZStringUtils.isNullOrEmpty(failedMsg)) {
                        failedRegexMsgs.add(failedMsg);
                    }
                }

                return failedRegexMsgs;
            }
        } catch (NullPointerException e) {
            Log.e(VZConfig.APP_TAG, "Client is not initialised !!");
            return new ArrayList<>();
        }

        // Reached when the policy manager returns a null or empty list: the caller then gets null.
        // A missing client instead gives an empty list.
        return null;
    }

    public boolean notifyOnSwitchingToCellularDataNetwork() {
        boolean policyAllowed = false;
        try {
            policyAllowed = requirePolicyManager().notifyOnSwitchingToCellularDataNetwork();
        } catch (NullPointerException e) {
            Log.e(VZConfig.APP_TAG, "Client is not initialised !!");
        }

        return policyAllowed;
    }

    public boolean offlineMode() {
        boolean policyAllowed = false;
        try {
            // Defaults to false, so a missing client never switches the UI into offline mode here.
            policyAllowed = requirePolicyManager().offlineMode();
        } catch (NullPointerException e) {
            Log.e(VZConfig.APP_TAG, "Client is not initialised !!");
        }

        return policyAllowed;
    }

    public boolean openFromThirdPartyAllowed() {
        boolean policyAllowed = false;
        try {
            if (mcmAllowed()) {
                // Returns the open-from-third-party policy flag after evaluating mcmAllowed, or
                // false without a client.
                policyAllowed = requirePolicyManager().openFromThirdPartyAllowed();
            } else {
                policyAllowed = requirePolicyManager().openFromThirdPartyAllowed();
            }
        } catch (NullPointerException e) {
            Log.e(VZConfig.APP_TAG, "Client is not initialised !!");
        }

        return policyAllowed;
    }

    public boolean printAllowed() {
        boolean policyAllowed = false;
        try {
            // Print needs mcmAllowed and the print policy; false without a client.
            policyAllowed = mcmAllowed() && requirePolicyManager().printAllowed();
        } catch (NullPointerException e) {
            Log.e(VZConfig.APP_TAG, "Client is not initialised !!");
        }

        return policyAllowed;
    }

    public boolean screenshotAllowed() {
        boolean policyAllowed = false;
        try {
            // Defaults to false, so screenshots are refused while the client is not set up.
            policyAllowed = requirePolicyManager().screenshotAllowed();
        } catch (NullPointerException e) {
            Log.e(VZConfig.APP_TAG, "Client is not initialised !!");
        }

        return policyAllowed;
    }

    public boolean shallAllowUploadForFragment(AbstractFragment fragment, VZFile parentVZFile) {
        // A null fragment or parent gives false. In a workspace fragment, uploads go only into a
        // non-root directory where the role is neither read-only nor viewer. Recent and all-files
        // fragments return true with no policy check, and any other fragment type gets false.
        if (fragment != null && parentVZFile != null) {
            if (fragment instanceof WorkspaceFragment) {
                if (!parentVZFile.isRootDir() && parentVZFile.isDir()
                        && (parentVZFile.getCollaborationPerms() != VZFile.SHARE_PRMS.PERM_READ_ONLY)
                        && (parentVZFile.getCollaborationPerms() != VZFile.SHARE_PRMS.PERM_VIEWER)) {
                    return true;
                }
            } else if (fragment instanceof RecentFilesFragment || fragment instanceof AllFilesFoldersFragment) {
                return true;
            }
        }

        return false;
    }

    public boolean shallShowCreateButtonForFragmentWithVZFile(int mainTabId, VZFile parentVZFile) {
        if (parentVZFile != null) {
            if (mainTabId == R.id.tab_workspaces) {
                // Same role rule as shallAllowUploadForFragment, compared through getVal. On the
                // workspaces tab, canUploadFiles is not consulted.
                if (!parentVZFile.isRootDir() && parentVZFile.isDir()
                        && (parentVZFile.getCollaborationPerms().getVal() != VZFile.SHARE_PRMS.PERM_READ_ONLY.getVal())
                        && (parentVZFile.getCollaborationPerms().getVal() != VZFile.SHARE_PRMS.PERM_VIEWER.getVal())) {
                    return true;
                }
            } else if (mainTabId == R.id.tab_my_vault || canUploadFiles()) {
                return true;
            }
        }

        return false;
    }

    public boolean shallShowUploadButtonForFragmentWithVZFile(int mainTabId, VZFile parentVZFile) {
        // Upload and create buttons share one rule.
        return shallShowCreateButtonForFragmentWithVZFile(mainTabId, parentVZFile);
    }

    public PopupWindow setupCreateNewPopWindow(View anchor, AbstractVaultFragment<?> currentFragment) {
        // If getCreateNewPopWindow returns null, that null is returned and no entries are touched.
        // Each entry made visible gets the fragment as its click listener.
        PopupWindow createNewPopWindow = VZControlHelper.getCreateNewPopWindow(anchor);
        if (createNewPopWindow != null) {
            // The folder entry is offered only for the all-files fragment, independent of upload
            // policy.
            if (currentFragment instanceof AllFilesFoldersFragment) {
                LinearLayout linearFolder = (LinearLayout) createNewPopWindow.getContentView().findViewById(R.id.createNew_folder);
                linearFolder.setVisibility(View.VISIBLE);
                linearFolder.setOnClickListener(currentFragment);
            }

            // Office document entries need upload plus edit rights; image and video entries need
            // upload plus camera-media rights. Entries not enabled here keep whatever visibility
            // the layout gives them.
            if (canUploadFiles()) {
                if (canEditFiles()) {
                    LinearLayout linearWord = (LinearLayout) createNewPopWindow.getContentView().findViewById(R.id.createNew_word);
                    linearWord.setVisibility(View.VISIBLE);
                    linearWord.setOnClickListener(currentFragment);

                    LinearLayout linearExcel = (LinearLayout) createNewPopWindow.getContentView().findViewById(R.id.createNew_excel);
                    linearExcel.setVisibility(View.VISIBLE);
                    linearExcel.setOnClickListener(currentFragment);

                    LinearLayout linearPP = (LinearLayout) createNewPopWindow.getContentView().findViewById(R.id.createNew_pp);
                    linearPP.setVisibility(View.VISIBLE);
                    linearPP.setOnClickListener(currentFragment);
                }

                if (canUploadCameraMedia()) {
                    LinearLayout linearImg = (LinearLayout) createNewPopWindow.getContentView().findViewById(R.id.createNew_img);
                    linearImg.setVisibility(View.VISIBLE);
                    linearImg.setOnClickListener(currentFragment);

                    LinearLayout linearVideo = (LinearLayout) createNewPopWindow.getContentView().findViewById(R.id.createNew_video);
                    linearVideo.setVisibility(View.VISIBLE);
                    linearVideo.setOnClickListener(currentFragment);
                }
            }
        }

        return createNewPopWindow;
    }

    public boolean shareAllowed() {
        boolean policyAllowed = false;
        try {
            // Sharing is decided by the sharing license alone.
            policyAllowed = requirePolicyManager().hasSharingLicense();
        } catch (NullPointerException e) {
            Log.e(VZConfig.APP_TAG, "Client is not initialised !!");
        }

        return policyAllowed;
    }

    public boolean showDrmLinkChoice() {
        boolean canShow = false;
        try {
            // getDrmLinkChoice catches its own exception, so only allowDrmLink can reach this
            // catch. The choice is shown unless the mapped permission is always off.
            canShow = requirePolicyManager().allowDrmLink()
                    && getDrmLinkChoice() != LinkShare.DrmLinkSharePermission.DRM_ALWAYS_OFF;
        } catch (NullPointerException e) {
            Log.e(VZConfig.APP_TAG, "Client is not initialised !!");
        }

        return canShow;
    }

    public boolean showNoNetworkButton() {
        // Defaults to true: if the app context, client or network manager is missing, the
        // no-network button is shown.
        boolean showNoNetworkButton = true;

        try {
            showNoNetworkButton = !VZAppContext.getInstance().getClient().getNetworkManager().isOnline();
        } catch (NullPointerException e) {
            Log.e(VZConfig.APP_TAG, "Client is not initialised !!");
        }

        return showNoNetworkButton;
    }

    public boolean showWifiOnlyButton() {
        // Mirrors isWifiOnlyMode, so the button appears only while Wi-Fi-only mode is on and the
        // device uses a data network.
        return isWifiOnlyMode();
    }

    /**
     * It will return all of the fragments available for all
     * of landing pages
     */
    public boolean[] vaultFragmentsToShow() {
        try {
            boolean showFragments[];
            // Sized by the enum and indexed by ordinal, one slot per page type. A slot not
            // assigned below stays false.
            showFragments = new boolean[VaultFragmentTypeEnum.values().length];
            showFragments[VaultFragmentTypeEnum.RECENT_FILES.ordinal()] = requirePolicyManager().showRecentPage();
            showFragments[VaultFragmentTypeEnum.ALL_FILES.ordinal()] = requirePolicyManager().showVaultPage();
            showFragments[VaultFragmentTypeEnum.SHARES.ordinal()] = requirePolicyManager().showLinkSharePage();
            showFragments[VaultFragmentTypeEnum.WORKSPACE.ordinal()] = requirePolicyManager().showWorkspacePage();
            // The offline page needs no policy and is always visible.
            showFragments[VaultFragmentTypeEnum.OFFLINE.ordinal()] = true;
            showFragments[VaultFragmentTypeEnum.TRASH.ordinal()] = requirePolicyManager().showTrashPage();

            //All fragments shall not be accessed in offline mode
            if (requirePolicyManager().offlineMode()) {
                // Offline mode keeps only the offline slot true, discarding the live flags read
                // above.
                showFragments[VaultFragmentTypeEnum.RECENT_FILES.ordinal()] = false;
                showFragments[VaultFragmentTypeEnum.ALL_FILES.ordinal()] = false;
                showFragments[VaultFragmentTypeEnum.SHARES.ordinal()] = false;
                showFragments[VaultFragmentTypeEnum.WORKSPACE.ordinal()] = false;
                showFragments[VaultFragmentTypeEnum.TRASH.ordinal()] = false;
            }

            // Cached only after every read succeeded, so a failure midway leaves the previous
            // cache untouched.
            cachedFragmentsToShow = showFragments;
            return showFragments;
        } catch (NullPointerException e) {
            Log.e(VZConfig.APP_TAG, "Client is not initialised !!");
            // Without a client, the last good array is reused, or the all-true default before any
            // success.
            return cachedFragmentsToShow == null ? defaultFragmentsToShow : cachedFragmentsToShow;
        }
    }

    public final boolean canUploadCameraMedia() {
        boolean policyAllowed = false;
        try {
            // No Wi-Fi-only check here; canUploadFiles and uploadAllowed add it.
            if (requirePolicyManager().uploadAllowed() && requirePolicyManager().cameraUploadAllowed()) {
                policyAllowed = true;
            }
        } catch (NullPointerException e) {
            Log.e(VZConfig.APP_TAG, "Client is not initialised !!");
        }

        return policyAllowed;
    }

    public final boolean canEditFiles() {
        boolean policyAllowed = false;
        try {
            // Editing needs upload rights, the MCM license and the edit policy together, read in
            // that order with short-circuit.
            if (requirePolicyManager().uploadAllowed() && requirePolicyManager().hasMCMLicense() &&
                    requirePolicyManager().editAllowed()) {
                policyAllowed = true;
            }
        } catch (NullPointerException e) {
            Log.e(VZConfig.APP_TAG, "Client is not initialised !!");
        }

        return policyAllowed;
    }

    public boolean canUploadFiles() {
        // Either editing or camera uploads makes uploads possible, but Wi-Fi-only mode on a data
        // network forces false. For example, edit allowed and camera denied gives true on Wi-Fi
        // and false on mobile data in that mode.
        boolean policyAllowed = canEditFiles() || canUploadCameraMedia();
        return isWifiOnlyMode() ? false : policyAllowed;
    }

    /**
     * It will return true if fragments visibility is changed from
     * cached set to newer set
     *
     * @param fragment Fragment holding the vault pages
     * @return boolean
     */
    public boolean vaultFragmentsChanged(AbstractFragment fragment) {
        if (fragment instanceof VaultFragmentHolder) {
            // The previous array is read before vaultFragmentsToShow runs because that call
            // overwrites the cache; reading it afterwards would compare the new array with itself.
            // A second call with unchanged policies therefore returns false.
            boolean currentFragementsToShow[] = cachedFragmentsToShow == null ? defaultFragmentsToShow : cachedFragmentsToShow;
            boolean newFragmentsToShow[] = vaultFragmentsToShow();

            //Check whether lists preferences are changed ?
            for (int i = 0; i < newFragmentsToShow.length; i++) {
                if (newFragmentsToShow[i] != currentFragementsToShow[i]) {
                    return true;
                }
            }

        }

        return false;
    }

    public boolean uploadAllowed() {
        boolean policyAllowed = false;
        try {
            // Wi-Fi-only mode on a data network blocks uploads before the upload policy is read.
            policyAllowed = !isWifiOnlyMode() && requirePolicyManager().uploadAllowed();
        } catch (NullPointerException e) {
            Log.e(VZConfig.APP_TAG, "Client is not initialised !!");
        }

        return policyAllowed;
    }

    /**
     * Validates the password against the configured expressions and
     * hands the messages of the matched rules to the callback
     *
     * @param password  String
     * @param rxHandler Handler for collecting list of all of matched expression
     */
    public void validatePassword(String password, OnExpressionValidateCallback rxHandler) {
        try {
            // A null list from the policy manager throws on size and lands in the catch, so the
            // callback then receives an empty list.
            ArrayList<VZRegex> regexList = requirePolicyManager().getRegex();
            ArrayList<String> passwordFailExprList = new ArrayList<String>(regexList.size());

            //No expressions configured
            if (regexList.isEmpty()) {
                rxHandler.onResult(passwordFailExprList);
                return;
            }

            for (VZRegex regex : regexList) {
                // Each expression is compiled on every call. Matches are counted with find, which
                // resumes after the previous match, so overlapping matches are not counted.
                Pattern pattern = Pattern.compile(regex.getRegex());
                Matcher matcher = pattern.matcher(password);

                int totalMatcher = 0;
                while (matcher.find()) {
                    totalMatcher++;
                }

                //A rule counts once it matches at least the expected number of times
                if (totalMatcher >= regex.getRxMatchTimes()) {
                    passwordFailExprList.add(regex.getRxMsg());
                }
            }

            rxHandler.onResult(passwordFailExprList);
        } catch (NullPointerException e) {
            Log.e(VZConfig.APP_TAG, "Client is not initialised !!");
            // The callback still receives an empty list when the client is missing, so a caller
            // waiting on it gets an answer.
            rxHandler.onResult(new ArrayList<String>());
        }
    }

    public boolean telvobexEditAllowed() {
        boolean policyAllowed = false;
        try {
            // uploadAllowed already catches its own exception and applies the Wi-Fi-only rule.
            // Offline mode vetoes editing even when every other check passes.
            policyAllowed = (mcmAllowed() && uploadAllowed() && requirePolicyManager().editAllowed()) && !requirePolicyManager().offlineMode();
        } catch (NullPointerException e) {
            Log.e(VZConfig.APP_TAG, "Client is not initialised !!");
        }

        return policyAllowed;
    }

    public boolean mcmAllowed() {
        // Returns true unconditionally, so each check combined with it depends only on its other
        // terms.
        return true;
    }
}
