/*
 * Decorates a TelvobexClient behind the TelvobexClientBase interface and adds bookkeeping around
 * the calls it forwards. Many server-bound calls get a wrapped callback. On success, and on any
 * failure other than an unreachable server, that callback writes the current time to
 * LAST_SERVER_ACCESS through updateTimestamp before the caller's callback runs. Listing reads for
 * folders, trash, file versions and the link-share root first load rows from DBDataStore. They ask
 * the wrapped client only when offline mode is off and the cached result is null, empty, or older
 * than 30000 in the units of VZUtilities.currentTime; a successful fetch then moves the matching
 * root-sync timestamp or the item's last sync time forward. Download and offline-data callbacks
 * also put the file's stored row into VZCacheManager.
 */
package com.telvobex.mobility.v2.client;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.telvobex.mobility.client.OnVersionChangedListener;
import com.telvobex.mobility.client.VZCookieManager;
import com.telvobex.mobility.client.VZSettings;
import com.telvobex.mobility.client.TelvobexClientBase;
import com.telvobex.mobility.framework.ElapsedTime;
import com.telvobex.mobility.framework.VZNetworkManager;
import com.telvobex.mobility.framework.event.VZEventHub;
import com.telvobex.mobility.framework.logger.Logger;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.OnCancelListener;
import com.telvobex.mobility.framework.task.OnProgressListener;
import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;
import com.telvobex.mobility.framework.task.VZAbstractSyncableCancellableTask;
import com.telvobex.mobility.v2.client.cloud.VZCloudService;
import com.telvobex.mobility.v2.client.database.DBDataStore;
import com.telvobex.mobility.v2.client.model.ApiSettings;
import com.telvobex.mobility.v2.client.model.BrowsingResponse;
import com.telvobex.mobility.v2.client.model.CredentialManager;
import com.telvobex.mobility.v2.client.model.LinkShare;
import com.telvobex.mobility.v2.client.model.LinkSharedFile;
import com.telvobex.mobility.v2.client.model.User;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.client.model.VZListItem;
import com.telvobex.mobility.v2.client.model.VZParticipantList;
import com.telvobex.mobility.v2.client.model.VZTimestamp;
import com.telvobex.mobility.v2.client.model.VersionList;
import com.telvobex.mobility.v2.client.model.TelvobexAuthData;
import com.telvobex.mobility.v2.client.model.Workspace;
import com.telvobex.mobility.v2.utility.VZCacheManager;
import com.telvobex.mobility.v2.utility.VZUtilities;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Wraps a TelvobexClient. Most calls are passed straight through. Server calls are wrapped so they
 * record LAST_SERVER_ACCESS, and folder, trash, version and link-share reads are answered from
 * DBDataStore while the cached data is fresh. Every method assumes wrappedClient is non-null.
 */
public class TelvobexOptimizedClient implements TelvobexClientBase {

    /**
     * Public and not final, so outside code can replace the delegate between calls. Whatever is
     * set here receives every forwarded call, including updateTimestamp and the DBDataStore
     * lookups behind the cache checks.
     */
    public TelvobexClient wrappedClient;
    /**
     * Static, so one timer is shared by every instance, and each new TelvobexOptimizedClient
     * replaces it. Within this class it is reset only when addFileToVault succeeds.
     */
    public static ElapsedTime serverAccessTimer;

    /**
     * Stores the delegate and starts a fresh ElapsedTime. Because the timer field is static,
     * building a second client discards the timer the first one was using.
     */
    public TelvobexOptimizedClient(TelvobexClient wrappedClient) {
        this.wrappedClient = wrappedClient;
        serverAccessTimer = new ElapsedTime();
    }

    /**
     * Forwards the upload with a wrapped callback and returns the wrapped client's task unchanged,
     * so progress and cancellation reach the delegate's listeners directly.
     */
    @Override
    public VZAbstractSyncableCancellableTask addFileToVault(final VZFile parent, Uri fileUri, final AsyncCallback cb, OnProgressListener progressListener, OnCancelListener cancelListener) {
        return wrappedClient.addFileToVault(parent, fileUri, new AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                // Among the calls in this class, only a finished upload restarts
                // serverAccessTimer; every other wrapper records LAST_SERVER_ACCESS but leaves the
                // timer running.
                serverAccessTimer.reset();
                long currentTime = VZUtilities.currentTime();
                // The timestamp is written before cb.onSuccess, so a caller's callback that reads
                // LAST_SERVER_ACCESS already sees the new time.
                updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                cb.onSuccess(result);
            }

            @Override
            public void onFailure(Exception exception) {
                // A failure the server answered still counts as server access. Only when
                // isServerNotReachableException reports that the server could not be reached is
                // the timestamp left alone. For example, if LAST_SERVER_ACCESS holds T and the
                // upload fails for lack of a network, it still holds T afterwards.
                if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                    long currentTime = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                }
                cb.onFailure(exception);
            }
        }, progressListener, cancelListener);
    }

    @Override
    public void afterLogin(AsyncCallback acb) { wrappedClient.afterLogin(acb); }

    @Override
    public void asyncUpdateUser(User user, AsyncCallback acb) { wrappedClient.asyncUpdateUser(user, acb); }

    @Override
    public void commitLogin(String secret) { wrappedClient.commitLogin(secret); }

    /**
     * Same success and failure bookkeeping as addFileToVault, but without the timer reset. Nothing
     * here marks the parent's cached listing stale, so whether getAllFiles shows the new folder
     * within the 30000 window depends on what the wrapped client writes to DBDataStore.
     */
    @Override
    public VZAbstractCancellableTask createFolder(VZFile newFolder, final AsyncCallback acb, OnCancelListener cl) {
        return wrappedClient.createFolder(newFolder, new AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                long currentTime = VZUtilities.currentTime();
                updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                acb.onSuccess(result);
            }

            @Override
            public void onFailure(Exception exception) {
                if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                    long currentTime = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                }
                acb.onFailure(exception);
            }
        }, cl);
    }

    /**
     * LINK_SHARE_ROOT_SYNC is not cleared here, so getLinkShares may keep answering the root list
     * from DBDataStore until that timestamp is more than 30000 old.
     */
    @Override
    public VZAbstractCancellableTask createLinkShare(VZListItem selectedItems, String password, String shareName, int drmLinkShare, int drmMaxOpenCount, final AsyncCallback acb) {
        return wrappedClient.createLinkShare(selectedItems, password, shareName, drmLinkShare, drmMaxOpenCount, new AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                long currentTime = VZUtilities.currentTime();
                updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                acb.onSuccess(result);
            }

            @Override
            public void onFailure(Exception exception) {
                if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                    long currentTime = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                }
                acb.onFailure(exception);
            }
        });
    }

    /**
     * Records server access only. COLLABORATION_ROOT_SYNC is written solely by getWorkspaces,
     * which never reads a cache, so the next workspace listing goes to the server anyway.
     */
    @Override
    public VZAbstractCancellableTask createWorkspace(VZListItem selectedItems, String name, VZParticipantList workspaceParticipantsList, final AsyncCallback acb) {
        return wrappedClient.createWorkspace(selectedItems, name, workspaceParticipantsList, new AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                long currentTime = VZUtilities.currentTime();
                updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                acb.onSuccess(result);
            }

            @Override
            public void onFailure(Exception exception) {
                if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                    long currentTime = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                }
                acb.onFailure(exception);
            }
        });
    }

    /**
     * No last sync time is changed here, so cached folder and trash listings keep their age and
     * stay subject to the 30000 rule in getAllFiles and getTrashFiles.
     */
    @Override
    public VZAbstractCancellableTask deleteVZFile(VZFile fileToDelete, final AsyncCallback cb) {
        return wrappedClient.deleteVZFile(fileToDelete, new AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                long currentTime = VZUtilities.currentTime();
                updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                cb.onSuccess(result);
            }

            @Override
            public void onFailure(Exception exception) {
                if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                    long currentTime = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                }
                cb.onFailure(exception);
            }
        });
    }

    @Override
    public int getAPIVersion() { return wrappedClient.getAPIVersion(); }

    /**
     * Read from DBDataStore rather than the wrapped client, so it makes no request and returns
     * whatever user row was last stored locally.
     */
    @Override
    public User getAccountDetails() { return getDBDataStore().getAccountDetails();
    }

    /**
     * Answers from the local store when that is allowed, and otherwise fetches. The decision
     * combines three inputs: the cached list, the age of the last sync and the offline flag.
     */
    @Override
    public void getAllFiles(final VZListItem parentPath, final AsyncCallback acb) {
        // The item must be a VZFile; any other VZListItem throws ClassCastException here, before
        // any store or server access.
        final VZFile parent = (VZFile) parentPath;
        // getUser must return a user here. Its hidden-files preference is passed to the store as 1
        // or 0 together with the user id, so the cached list is filtered by that preference.
        boolean showHidden = getUser().showHiddenFiles();
        String userID = getUser().getUserId();
        ArrayList<VZFile> files = getDBDataStore().getAllFiles(parent, userID, showHidden ? 1 : 0);
        long lastUpdateTime;
        // The root's age comes from the shared MY_DATA_ROOT_SYNC timestamp, which only the success
        // path below moves forward for the root.
        if (parent.isRootDir()) {
            lastUpdateTime = VZUtilities.currentTime() - VZTimestamp.getInstance().getTimestamp(VZTimestamp.Timestamps.MY_DATA_ROOT_SYNC);
        } else {
            // The age is read from the stored row, not from the passed object, so a caller holding
            // an old VZFile still gets the database's sync time. With no stored row the
            // subtraction uses 0, the age equals the current time, and the fetch condition passes.
            VZFile selectedFile = getDBDataStore().getVZFile(parent.getFile_id());
            lastUpdateTime = VZUtilities.currentTime();
            lastUpdateTime = lastUpdateTime - (selectedFile != null ? selectedFile.getLast_sync_time() : 0);
        }
        // Fetch when the cache is null or empty or its age exceeds 30000, and never in offline
        // mode. Example: with the last sync at 100000 and now 125000, the age is 25000 and a
        // non-empty cache is returned; at 140000 the age is 40000 and the server is asked. In
        // offline mode the cached list is returned whatever its age or size, even null.
        if ((files == null || files.size() == 0 || lastUpdateTime > 30000L) && !getPolicyManager().offlineMode()) {
            // On this path acb receives the delegate's result object, not the cached list read
            // above.
            wrappedClient.getAllFiles(parent, new AsyncCallback() {
                @Override
                public void onSuccess(Object result) {
                    long currentTime = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                    // The sync mark is set only after a successful fetch, so a failed request
                    // leaves the cache stale and the next call tries the server again.
                    if (parent.isRootDir()) {
                        updateTimestamp(VZTimestamp.Timestamps.MY_DATA_ROOT_SYNC, currentTime);
                    }else {
                        // The caller's own VZFile gets the new time and is then passed to
                        // updateVZFile. This is the same field that getTrashFiles reads for this
                        // folder, so a fresh listing here also makes its trash cache count as
                        // fresh.
                        parent.setLast_sync_time(currentTime);
                        getDBDataStore().updateVZFile(parent);
                    }
                    acb.onSuccess(result);
                }

                @Override
                public void onFailure(Exception exception) {
                    if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                        long currentTime = VZUtilities.currentTime();
                        updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                    }
                    acb.onFailure(exception);
                }
            });
        } else
            acb.onSuccess(new BrowsingResponse<>(parent, files));
    }

    /**
     * Serves a file's version list from DBDataStore unless it is null, empty or stale, in which
     * case the wrapped client is asked. Directories are always answered from the cache.
     */
    @Override
    public void getAllVersions(VZListItem item, final AsyncCallback acb) {
        final VZFile vzFile = (VZFile) item;
        VersionList files = getDBDataStore().getAllVersions(vzFile);
        // Version freshness uses the same last sync time field that getWorkspaces writes for
        // non-root items. A workspace refresh of the same file id therefore also makes the version
        // cache count as fresh.
        VZFile selectedFile = getDBDataStore().getVZFile(vzFile.getFile_id());
        long cacheTime = VZUtilities.currentTime();
        cacheTime = cacheTime - (selectedFile != null ? selectedFile.getLast_sync_time() : 0);
        // For a directory the condition is false at once, so acb receives the cached value, which
        // may be null or empty. Offline mode likewise returns the cache as it is. For a file with
        // no stored row, the age equals the current time, so the server is asked.
        if (!vzFile.isDir() && (files == null || files.size() == 0 || cacheTime > 30000L) && !getPolicyManager().offlineMode()) {
            wrappedClient.getAllVersions(vzFile, new AsyncCallback() {
                @Override
                public void onSuccess(Object result) {
                    long currentTime = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                    // Only the passed object gets the new time before being saved; the stored row
                    // read above is not changed directly.
                    vzFile.setLast_sync_time(currentTime);
                    getDBDataStore().updateVZFile(vzFile);
                    acb.onSuccess(result);
                }

                @Override
                public void onFailure(Exception exception) {
                    if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                        long currentTime = VZUtilities.currentTime();
                        updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                    }
                    acb.onFailure(exception);
                }
            });
        } else {
            // The cached answer is delivered before this method returns, while on the fetch path
            // the timing is up to the wrapped client.
            acb.onSuccess(files);
        }
    }

    @Override
    public ApiSettings getApiSettings() { return wrappedClient.getApiSettings(); }

    @Override
    public VZCloudService getCloudService() {
        return wrappedClient.getCloudService();
    }

    @Override
    public Context getContext() { return wrappedClient.getContext(); }

    @Override
    public VZCookieManager getCookieManager() { return wrappedClient.getCookieManager(); }

    @Override
    public CredentialManager getCredMgr() { return wrappedClient.getCredMgr(); }

    /**
     * Every cache check in this class goes through here, so replacing the store with
     * setDBDataStore changes what the listings return on the next call.
     */
    @Override
    public DBDataStore getDBDataStore() {
        return wrappedClient.getDBDataStore();
    }

    /**
     * Callback passed on unwrapped, so this lookup does not update LAST_SERVER_ACCESS.
     */
    @Override
    public void getDomainURL(String domain, AsyncCallback acb) {
        wrappedClient.getDomainURL(domain, acb);
    }

    @Override
    public VZEventHub getEventHub() { return wrappedClient.getEventHub(); }

    @Override
    public void getFetchPolicyTaskForStorageProvider(AsyncCallback acb) {
        wrappedClient.getFetchPolicyTaskForStorageProvider(acb);
    }

    /**
     * Only the link-share root is cached with an age check. Opening a single share never contacts
     * the server here and builds its file list from memory or DBDataStore.
     */
    @Override
    public void getLinkShares(VZListItem item, final AsyncCallback acb) {
        // The item must be a LinkShare; other list items fail this cast.
        final LinkShare linkShare = (LinkShare) item;
        if (linkShare.isRootDir()) {
            // Age of the root list, measured against LINK_SHARE_ROOT_SYNC, which only the success
            // path below moves forward.
            long lastUpdateTime = VZUtilities.currentTime() - VZTimestamp.getInstance().getTimestamp(VZTimestamp.Timestamps.LINK_SHARE_ROOT_SYNC);
            ArrayList<LinkShare> shares = getDBDataStore().getAllLinkShares();
            // Same 30000 rule as getAllFiles: shares cached 10000 ago are returned from the store,
            // while with none cached the server is asked even if the last sync was just now. In
            // offline mode the stored list is returned as it is.
            if ((shares == null || shares.size() == 0 || lastUpdateTime > 30000L) && !getPolicyManager().offlineMode()) {
                wrappedClient.getLinkShares(linkShare, new AsyncCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        long currentTime = VZUtilities.currentTime();
                        updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                        updateTimestamp(VZTimestamp.Timestamps.LINK_SHARE_ROOT_SYNC, currentTime);
                        acb.onSuccess(result);
                    }

                    @Override
                    public void onFailure(Exception exception) {
                        if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                            long currentTime = VZUtilities.currentTime();
                            updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                        }
                        acb.onFailure(exception);
                    }
                });
            } else
                acb.onSuccess(new BrowsingResponse<>(linkShare, shares));
        } else {
            // Files already attached to the share object take priority. The database is consulted
            // only when that list is null or empty, so a share that arrives with files is never
            // reloaded here.
            ArrayList files = linkShare.getFiles();
            if (files == null || files.isEmpty()) {
                files = getDBDataStore().getFilesForLinkShare(linkShare);
            }
            // The unchecked cast means every element must be a LinkSharedFile, or the loop throws
            // ClassCastException.
            for (LinkSharedFile file : (ArrayList<LinkSharedFile>) files) {
                // Each file takes the share's creation time and owning device name, overwriting
                // any values it held before.
                file.setCreationTime(linkShare.getCreation_time());
                file.setDeviceName(linkShare.getOwning_device_name());
            }
            // The response pairs the share with its files, the same shape the root branch returns
            // with the share list.
            BrowsingResponse<VZListItem> browsingResponse = new BrowsingResponse<>(linkShare, files);
            acb.onSuccess(browsingResponse);
        }
    }

    @Override
    public ArrayList<LinkShare> getLinkSharesForFile(VZFile fileItem) {
        return wrappedClient.getLinkSharesForFile(fileItem);
    }

    @Override
    public Logger getLogger() { return wrappedClient.getLogger(); }

    /**
     * Passed to isServerNotReachableException in each failure handler to decide whether
     * LAST_SERVER_ACCESS is written.
     */
    @Override
    public VZNetworkManager getNetworkManager() { return wrappedClient.getNetworkManager(); }

    @Override
    public String getNonVersionedUrl() { return wrappedClient.getNonVersionedUrl(); }

    @Override
    public int getNotificationCount(int type) { return wrappedClient.getNotificationCount(type); }

    @Override
    public void getOfflineData(VZListItem item, AsyncCallback cb) { wrappedClient.getOfflineData(item, cb); }

    /**
     * Its offlineMode flag gates every cache-miss fetch in this class; when it is set, those
     * listings come only from DBDataStore.
     */
    @Override
    public VZPolicyManager getPolicyManager() { return wrappedClient.getPolicyManager(); }

    /**
     * Builds the callback that openFile hands to the wrapped client. The branch is chosen once,
     * from the file's state at call time, not when the download finishes.
     */
    public AsyncCallback getProgressListenerForDownload(final VZFile item, final AsyncCallback cb) {
        AsyncCallback pl;
        // If the latest version is not already local and the file is not marked offline, a success
        // also adds the file to VZCacheManager. Otherwise the two callbacks differ only in that
        // step.
        if (!VZUtilities.latestVersionAvailableLocally(item) && !item.isOffline()) {
            pl = new AsyncCallback() {
                @Override
                public void onSuccess(Object result) {
                    long currentTime = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                    // Adds the row fetched from DBDataStore by file id, not the item passed in, so
                    // the cache gets the stored state at the time the callback runs.
                    VZCacheManager.getInstance().addToCache(getDBDataStore().getVZFile(item.getFile_id()));
                    cb.onSuccess(result);
                }

                @Override
                public void onFailure(Exception exception) {
                    if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                        long currentTime = VZUtilities.currentTime();
                        updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                    }
                    cb.onFailure(exception);
                }
            };
        } else {
            // Same timestamp bookkeeping as above, without the cache step.
            pl = new AsyncCallback() {
                @Override
                public void onSuccess(Object result) {
                    long currentTime = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                    cb.onSuccess(result);
                }

                @Override
                public void onFailure(Exception exception) {
                    if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                        long currentTime = VZUtilities.currentTime();
                        updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                    }
                    cb.onFailure(exception);
                }
            };
        }
        return pl;
    }

    /**
     * Always goes to the wrapped client. No DBDataStore cache or sync timestamp is read or written
     * for recent files.
     */
    @Override
    public void getRecentFiles(VZListItem item, final AsyncCallback acb) {
        wrappedClient.getRecentFiles(item, new AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                long currentTime = VZUtilities.currentTime();
                updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                acb.onSuccess(result);
            }

            @Override
            public void onFailure(Exception exception) {
                if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                    long currentTime = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                }
                acb.onFailure(exception);
            }
        });
    }

    /**
     * Mirrors getAllFiles for trashed items, using TRASH_ROOT_SYNC for the root, and queries the
     * store without the hidden-files flag or a user id.
     */
    @Override
    public void getTrashFiles(final VZListItem parentPath, final AsyncCallback acb) {
        final VZFile parent = (VZFile) parentPath;
        ArrayList<VZFile> trashFiles = getDBDataStore().getTrashed(parent);
        long lastUpdateTime;
        if (parent.isRootDir()) {
            lastUpdateTime = VZUtilities.currentTime() - VZTimestamp.getInstance().getTimestamp(VZTimestamp.Timestamps.TRASH_ROOT_SYNC);
        } else {
            // Reads the same stored last sync time that getAllFiles writes for this folder, so a
            // folder listing fetched within the window also makes its trash cache count as fresh,
            // and the reverse.
            VZFile selectedFile = getDBDataStore().getVZFile(parent.getFile_id());
            lastUpdateTime = VZUtilities.currentTime();
            lastUpdateTime = lastUpdateTime - (selectedFile != null ? selectedFile.getLast_sync_time() : 0);
        }
        // Example: a folder whose row says last sync 50000, checked at 70000, has age 20000, so
        // the stored trash list is returned unless it is null or empty. Offline mode always
        // returns the stored list.
        if ((trashFiles == null || trashFiles.size() == 0 || lastUpdateTime > 30000L) && !getPolicyManager().offlineMode()) {
            wrappedClient.getTrashFiles(parent, new AsyncCallback() {
                @Override
                public void onSuccess(Object result) {
                    long currentTime = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                    // The root moves TRASH_ROOT_SYNC; other folders save the new time on the
                    // passed object, which also refreshes their folder-listing age.
                    if (parent.isRootDir()) {
                        updateTimestamp(VZTimestamp.Timestamps.TRASH_ROOT_SYNC, currentTime);
                    }else {
                        parent.setLast_sync_time(currentTime);
                        getDBDataStore().updateVZFile(parent);
                    }
                    acb.onSuccess(result);
                }

                @Override
                public void onFailure(Exception exception) {
                    if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                        long currentTime = VZUtilities.currentTime();
                        updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                    }
                    acb.onFailure(exception);
                }
            });
        } else
            acb.onSuccess(new BrowsingResponse<>(parent, trashFiles));
    }

    /**
     * Used by getAllFiles for the hidden-files flag and user id, so it must return a user before
     * folder listings are requested.
     */
    @Override
    public User getUser() { return wrappedClient.getUser(); }

    @Override
    public ArrayList<User> getUsers() { return wrappedClient.getUsers(); }

    /**
     * Only the timestamp bookkeeping is added; the result reaches acb unchanged.
     */
    @Override
    public void getUsersAndGroups(final AsyncCallback acb) {
        wrappedClient.getUsersAndGroups(new AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                long currentTime = VZUtilities.currentTime();
                updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                acb.onSuccess(result);
            }

            @Override
            public void onFailure(Exception exception) {
                if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                    long currentTime = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                }
                acb.onFailure(exception);
            }
        });
    }

    @Override
    public VZSettings getVZSettings() {
        return wrappedClient.getVZSettings();
    }

    @Override
    public String getVersionedUrl() { return wrappedClient.getVersionedUrl(); }

    @Override
    public Workspace getWorkspace(VZFile workspaceFolder) {
        return wrappedClient.getWorkspace(workspaceFolder);
    }

    @Override
    public VZParticipantList getWorkspaceParticipantsData(VZListItem workspace) { return wrappedClient.getWorkspaceParticipantsData(workspace); }

    /**
     * Unlike the other listing calls, this one never reads a cache. It always asks the wrapped
     * client and updates sync marks only after success.
     */
    @Override
    public void getWorkspaces(VZListItem item, final AsyncCallback acb) {
        // The cast happens before the request, so a non-VZFile item throws before anything is
        // sent.
        final VZFile file = (VZFile) item;
        wrappedClient.getWorkspaces(item, new AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                long currentTime = VZUtilities.currentTime();
                updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                // The root marks COLLABORATION_ROOT_SYNC. Other items get their own last sync time
                // saved, the same field that getAllFiles, getTrashFiles and getAllVersions use for
                // their age checks.
                if (file.isRootDir()) {
                    updateTimestamp(VZTimestamp.Timestamps.COLLABORATION_ROOT_SYNC, currentTime);
                }else {
                    file.setLast_sync_time(currentTime);
                    getDBDataStore().updateVZFile(file);
                }
                acb.onSuccess(result);
            }

            @Override
            public void onFailure(Exception exception) {
                if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                    long currentTime = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                }
                acb.onFailure(exception);
            }
        });
    }

    /**
     * Callback passed on unwrapped, so completing a handshake does not update LAST_SERVER_ACCESS
     * here.
     */
    @Override
    public VZAbstractCancellableTask handshake(String authConfig, AsyncCallback acb, OnCancelListener cl) { return wrappedClient.handshake(authConfig, acb, cl); }

    /**
     * Only the timestamp is recorded. Nothing here marks the parent listing stale, so any change
     * in cached listings is left to the wrapped client.
     */
    @Override
    public VZAbstractCancellableTask hideVZFile(VZFile parentFolder, VZFile fileToHide, final AsyncCallback cb) {
        return wrappedClient.hideVZFile(parentFolder, fileToHide, new AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                long currentTime = VZUtilities.currentTime();
                updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                cb.onSuccess(result);
            }

            @Override
            public void onFailure(Exception exception) {
                if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                    long currentTime = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                }
                cb.onFailure(exception);
            }
        });
    }

    @Override
    public void init() {
        wrappedClient.init();
    }

    @Override
    public boolean isInitialized() {
        return wrappedClient.isInitialized();
    }

    /**
     * LINK_SHARE_ROOT_SYNC is not reset, so the root share list can still be served from
     * DBDataStore, showing whatever the store then holds, until its age passes 30000.
     */
    @Override
    public VZAbstractCancellableTask linkUnshare(LinkShare selectedFile, final AsyncCallback acb, OnCancelListener cancelListener) {
        return wrappedClient.linkUnshare(selectedFile, new AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                long currentTime = VZUtilities.currentTime();
                updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                acb.onSuccess(result);
            }

            @Override
            public void onFailure(Exception exception) {
                if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                    long currentTime = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                }
                acb.onFailure(exception);
            }
        }, cancelListener);
    }

    /**
     * Like handshake, the callback is forwarded unwrapped and no timestamp is written on
     * completion.
     */
    @Override
    public VZAbstractCancellableTask login(TelvobexAuthData au, AsyncCallback acb) {
        return wrappedClient.login(au, acb);
    }

    @Override
    public void logout(AsyncCallback acb) {
        wrappedClient.logout(acb);
    }

    @Override
    public VZAbstractCancellableTask multiFactorAuth(TelvobexAuthData au, AsyncCallback acb) {
        return wrappedClient.multiFactorAuth(au, acb);
    }

    /**
     * The caller's callback is wrapped by getProgressListenerForDownload, while pl and
     * cancelListener go to the delegate untouched.
     */
    @Override
    public VZAbstractSyncableCancellableTask openFile(VZFile item, int openModeView, AsyncCallback cb, OnProgressListener pl, OnCancelListener cancelListener) {
        return wrappedClient.openFile(item, openModeView, getProgressListenerForDownload(item, cb), pl, cancelListener);
    }

    /**
     * acb is captured by the inner callback, so it must stay effectively final within this method.
     */
    @Override
    public VZAbstractCancellableTask passthroughAuthentication(VZFile file, String username, String password, AsyncCallback acb) {
        return wrappedClient.passthroughAuthentication(file, username, password, new AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                long currentTime = VZUtilities.currentTime();
                updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                acb.onSuccess(result);
            }

            @Override
            public void onFailure(Exception exception) {
                if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                    long currentTime = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                }
                acb.onFailure(exception);
            }
        });
    }

    /**
     * COLLABORATION_ROOT_SYNC is not touched, but getWorkspaces never reads a cache, so the next
     * listing reflects the server.
     */
    @Override
    public VZAbstractCancellableTask reject(VZFile workspaceFolder, final AsyncCallback acb, OnCancelListener cancelListener) {
        return wrappedClient.reject(workspaceFolder, new AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                long currentTime = VZUtilities.currentTime();
                updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                acb.onSuccess(result);
            }

            @Override
            public void onFailure(Exception exception) {
                if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                    long currentTime = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                }
                acb.onFailure(exception);
            }
        }, cancelListener);
    }

    /**
     * Same bookkeeping as reject; no workspace or folder sync mark is changed here.
     */
    @Override
    public VZAbstractCancellableTask removeWorkspace(VZFile selectedFile, final AsyncCallback acb) {
        return wrappedClient.removeWorkspace(selectedFile, new AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                long currentTime = VZUtilities.currentTime();
                updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                acb.onSuccess(result);
            }

            @Override
            public void onFailure(Exception exception) {
                if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                    long currentTime = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                }
                acb.onFailure(exception);
            }
        });
    }

    /**
     * The rename's effect on cached listings is left to the wrapped client; only
     * LAST_SERVER_ACCESS is recorded here.
     */
    @Override
    public VZAbstractCancellableTask renameVZFile(VZFile selectedFile, String newName, final AsyncCallback cb) {
        return wrappedClient.renameVZFile(selectedFile, newName, new AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                long currentTime = VZUtilities.currentTime();
                updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                cb.onSuccess(result);
            }

            @Override
            public void onFailure(Exception exception) {
                if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                    long currentTime = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                }
                cb.onFailure(exception);
            }
        });
    }

    /**
     * Callback passed on unwrapped, so a resent code does not update LAST_SERVER_ACCESS.
     */
    @Override
    public VZAbstractCancellableTask resendOTP(AsyncCallback acb) { return wrappedClient.resendOTP(acb); }

    @Override
    public void resetSecret(String secret) { wrappedClient.resetSecret(secret); }

    @Override
    public void resume() {
        wrappedClient.resume();
    }

    @Override
    public VZAbstractCancellableTask sendCrashLogToTelvobexSupport(Activity current, AsyncCallback acb) {
        return wrappedClient.sendCrashLogToTelvobexSupport(current, acb);
    }

    @Override
    public VZAbstractCancellableTask sendDebugLogToTelvobexSupport(Activity current, AsyncCallback acb) { return wrappedClient.sendDebugLogToTelvobexSupport(current, acb); }

    /**
     * The registration id is forwarded as given; only the timestamp bookkeeping is added.
     */
    @Override
    public void sendNotificationRegIdToVaultBackend(String registrationId, final AsyncCallback acb) {
        wrappedClient.sendNotificationRegIdToVaultBackend(registrationId, new AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                long currentTime = VZUtilities.currentTime();
                updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                acb.onSuccess(result);
            }

            @Override
            public void onFailure(Exception exception) {
                if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                    long currentTime = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                }
                acb.onFailure(exception);
            }
        });
    }

    @Override
    public void setContext(Context context) {
        wrappedClient.setContext(context);
    }

    /**
     * Changes the store behind getDBDataStore for every later cache check and for
     * getAccountDetails.
     */
    @Override
    public void setDBDataStore(DBDataStore db) {
        wrappedClient.setDBDataStore(db);
    }

    @Override
    public void setInitialized(boolean value) {
        wrappedClient.setInitialized(value);
    }

    /**
     * Callback passed on unwrapped, so this call records no server access here.
     */
    @Override
    public VZAbstractCancellableTask setLocale(Locale locale, AsyncCallback acb) {
        return wrappedClient.setLocale(locale, acb);
    }

    @Override
    public void setLogger(Logger logger) {
        wrappedClient.setLogger(logger);
    }

    @Override
    public void setOnVersionChangedListener(OnVersionChangedListener ovcl) { wrappedClient.setOnVersionChangedListener(ovcl); }

    @Override
    public void setUrl(String serverURL) {
        wrappedClient.setUrl(serverURL);
    }

    @Override
    public void setUser(User user) {
        wrappedClient.setUser(user);
    }

    @Override
    public void setUserDidEnterSecret(boolean value) {
        wrappedClient.setUserDidEnterSecret(value);
    }

    @Override
    public void setUserDidLogin(boolean value) {
        wrappedClient.setUserDidLogin(value);
    }

    @Override
    public void shutdownClient() { wrappedClient.shutdownClient(); }

    @Override
    public void suspendClient() {
        wrappedClient.suspendClient();
    }

    @Override
    public VZAbstractCancellableTask unhideVZFile(VZFile file, final AsyncCallback acb) {
        return wrappedClient.unhideVZFile(file, new AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                long currentTime = VZUtilities.currentTime();
                updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                acb.onSuccess(result);
            }

            @Override
            public void onFailure(Exception exception) {
                if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                    long currentTime = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                }
                acb.onFailure(exception);
            }
        });
    }

    /**
     * Both flags are forwarded unchanged, and no link-share or workspace sync mark is reset here.
     */
    @Override
    public VZAbstractCancellableTask unshareAll(VZFile file, boolean unshareLinks, boolean unshareWorkspace, final AsyncCallback cb) {
        return wrappedClient.unshareAll(file, unshareLinks, unshareWorkspace, new AsyncCallback() {
            @Override
            public void onSuccess(Object result) {
                long currentTime = VZUtilities.currentTime();
                updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                cb.onSuccess(result);
            }

            @Override
            public void onFailure(Exception exception) {
                if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                    long currentTime = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                }
                cb.onFailure(exception);
            }
        });
    }

    /**
     * The choice between the two callbacks uses isOffline at call time. A file not yet offline
     * only gets cached on success, with no timestamp update. A file already offline also records
     * LAST_SERVER_ACCESS on success and on failures the server answered.
     */
    @Override
    public void updateOfflineData(VZListItem item, AsyncCallback acb, OnProgressListener pl, OnCancelListener canel) {
        // The item must be a VZFile; other list items throw here before the delegate is called.
        final VZFile file = (VZFile) item;
        AsyncCallback cb;
        if (!file.isOffline()) {
            cb = new AsyncCallback() {
                @Override
                public void onSuccess(Object result) {
                    // Caches the stored row by file id after the wrapped client finishes, so the
                    // cache sees what the store holds at that point.
                    VZCacheManager.getInstance().addToCache(getDBDataStore().getVZFile(file.getFile_id()));
                    acb.onSuccess(result);
                }

                @Override
                public void onFailure(Exception exception) { acb.onFailure(exception); }
            };
        } else {
            cb = new AsyncCallback() {
                @Override
                public void onSuccess(Object result) {
                    long currentTime = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                    VZCacheManager.getInstance().addToCache(getDBDataStore().getVZFile(file.getFile_id()));
                    acb.onSuccess(result);
                }

                @Override
                public void onFailure(Exception exception) {
                    if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                        long currentTime = VZUtilities.currentTime();
                        updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, currentTime);
                    }
                    acb.onFailure(exception);
                }
            };
        }
        // pl and canel go straight to the delegate; only the completion callback is replaced.
        wrappedClient.updateOfflineData(file, cb, pl, canel);
    }

    /**
     * Every LAST_SERVER_ACCESS and root-sync write in this class goes through here to the wrapped
     * client. The root ages in getAllFiles, getTrashFiles and getLinkShares, however, are read
     * from VZTimestamp.getInstance() rather than through this method.
     */
    @Override
    public void updateTimestamp(VZTimestamp.Timestamps ts, long value) { wrappedClient.updateTimestamp(ts, value); }

    @Override
    public void updateUser(User user) { wrappedClient.updateUser(user); }

    @Override
    public void updateVZSettings(VZSettings settings) {
        wrappedClient.updateVZSettings(settings);
    }

    @Override
    public boolean userDidEnterSecret() { return wrappedClient.userDidEnterSecret(); }

    @Override
    public boolean userDidLogin() {
        return wrappedClient.userDidLogin();
    }
}
