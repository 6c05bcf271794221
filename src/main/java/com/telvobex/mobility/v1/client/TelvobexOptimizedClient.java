/*
 * Gives callers the full TelvobexClient interface while answering some listing requests from the
 * local database instead of the network. For folder, trash, version and root link-share listings,
 * a method first reads the DBDataStore and measures how long ago that list was synced, using a
 * named VZTimestamp for root folders and the stored row's last_sync_time otherwise. It calls the
 * delegate only when the cached list is null, empty or older than 30000 ms, and only while the
 * policy manager is not in offline mode. Calls that reach the server hand the delegate a
 * replacement AsyncCallback, which records timestamps, sometimes refreshes a DB row or
 * VZCacheManager entry, and then passes the same result or exception on. The store, policy
 * manager, network manager and timestamp writes are all reached through the delegate's getters, so
 * this class holds no cache of its own.
 */
package com.telvobex.mobility.v1.client;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.telvobex.mobility.client.OnVersionChangedListener;
import com.telvobex.mobility.client.VZCookieManager;
import com.telvobex.mobility.client.VZSettings;
import com.telvobex.mobility.framework.ElapsedTime;
import com.telvobex.mobility.framework.VZNetworkManager;
import com.telvobex.mobility.framework.event.VZEventHub;
import com.telvobex.mobility.framework.logger.Logger;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.OnCancelListener;
import com.telvobex.mobility.framework.task.OnProgressListener;
import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;
import com.telvobex.mobility.framework.task.VZAbstractSyncableCancellableTask;
import com.telvobex.mobility.v2.client.VZPolicyManager;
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

/**
 * Decorator over another TelvobexClient. Every call is forwarded to the delegate. Server calls are
 * wrapped so that LAST_SERVER_ACCESS is stamped whenever the server answered. Folder, version,
 * trash and link-share listings are served from the local DBDataStore while the cached copy is
 * fresh.
 */
public class TelvobexOptimizedClient implements TelvobexClient {

    /**
     * Read afresh on every call, including from inside callbacks that have already been handed
     * out, so swapping this field later redirects both new calls and the timestamp and network
     * checks of callbacks still pending.
     */
    public TelvobexClient delegate = null;

    /**
     * Static, so it is one timer shared by every instance; in this class it is reset only when an
     * addFileToVault upload succeeds.
     */
    public static ElapsedTime elapsedTime = null;

    public TelvobexOptimizedClient(TelvobexClient delegate) {

        this.delegate = delegate;

        // Assigning the static here means constructing a second wrapper replaces the timer the
        // first wrapper's uploads were resetting.
        elapsedTime = new ElapsedTime();
    }

    /**
     * The delegate's task is returned unchanged, so progress and cancel listeners go straight to
     * the delegate and only completion is intercepted.
     */
    @Override
    public VZAbstractSyncableCancellableTask addFileToVault(VZFile vzFile, Uri uri, AsyncCallback asyncCallback, OnProgressListener progressListener, OnCancelListener cancelListener) {

        return delegate.addFileToVault(vzFile, uri, new AsyncCallback() {

            @Override
            public void onFailure(Exception exception) {

                // An error that is not classed as server-unreachable means the server did respond,
                // so it still counts as a server access; an unreachable error leaves
                // LAST_SERVER_ACCESS at its previous value.
                if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                    long now = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);
                }

                asyncCallback.onFailure(exception);
            }

            @Override
            public void onSuccess(Object response) {

                // Resetting the shared timer happens before the timestamp and before the caller is
                // told, so code run from the caller's onSuccess already sees the restarted timer.
                elapsedTime.reset();

                long now = VZUtilities.currentTime();
                updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);

                // The caller is notified last, so by the time its callback runs LAST_SERVER_ACCESS
                // already reflects this response.
                asyncCallback.onSuccess(response);
            }

        }, progressListener, cancelListener);
    }

    /**
     * Passed through with the caller's own callback, so post-login work does not stamp
     * LAST_SERVER_ACCESS in this class.
     */
    @Override
    public void afterLogin(AsyncCallback asyncCallback) {
        delegate.afterLogin(asyncCallback);
    }

    @Override
    public void asyncUpdateUser(User user, AsyncCallback asyncCallback) {
        delegate.asyncUpdateUser(user, asyncCallback);
    }

    /**
     * Plain forward; nothing here depends on the secret.
     */
    @Override
    public void commitLogin(String secretData) {
        delegate.commitLogin(secretData);
    }

    /**
     * The cancel listener is handed to the delegate unwrapped, while the completion callback is
     * wrapped to stamp the access time.
     */
    @Override
    public VZAbstractCancellableTask createFolder(VZFile vzFile, AsyncCallback asyncCallback, OnCancelListener cancelListener) {

        return delegate.createFolder(vzFile, new AsyncCallback() {
            @Override
            public void onFailure(Exception exception) {

                if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                    long now = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);

                }
                asyncCallback.onFailure(exception);
            }

            @Override
            public void onSuccess(Object response) {

                long now = VZUtilities.currentTime();
                updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);

                asyncCallback.onSuccess(response);
            }
        }, cancelListener);
    }

    /**
     * Only LAST_SERVER_ACCESS is stamped; LINK_SHARE_ROOT_SYNC is left as it was, so getLinkShares
     * keeps judging the root list's freshness by its last full fetch.
     */
    @Override
    public VZAbstractCancellableTask createLinkShare(VZListItem item, String password, String shareName, int drmLinkShare, int drmMaxOpenCount, AsyncCallback asyncCallback) {

        return delegate.createLinkShare(item, password, shareName, drmLinkShare, drmMaxOpenCount, new AsyncCallback() {

            @Override
            public void onFailure(Exception exception) {

                if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                    long now = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);
                }

                asyncCallback.onFailure(exception);
            }

            @Override
            public void onSuccess(Object response) {
                long now = VZUtilities.currentTime();
                updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);

                asyncCallback.onSuccess(response);
            }
        });
    }

    /**
     * Same wrapping as createFolder: the access time is stamped on success and on any failure
     * other than server-unreachable, then the caller gets the untouched result.
     */
    @Override
    public VZAbstractCancellableTask createWorkspace(VZListItem item, VZParticipantList participantList, AsyncCallback asyncCallback) {

        return delegate.createWorkspace(item, participantList, new AsyncCallback() {

            @Override
            public void onFailure(Exception exception) {

                if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                    long now = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);
                }

                asyncCallback.onFailure(exception);
            }

            @Override
            public void onSuccess(Object response) {

                long now = VZUtilities.currentTime();
                updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);

                asyncCallback.onSuccess(response);
            }
        });
    }

    /**
     * The stored listing and its sync times are not changed here, so a cached parent listing is
     * served as before until it ages past 30000 ms.
     */
    @Override
    public VZAbstractCancellableTask deleteVZFile(VZFile file, AsyncCallback asyncCallback) {

        return delegate.deleteVZFile(file, new AsyncCallback() {

            @Override
            public void onFailure(Exception exception) {

                if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                    long now = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);

                }
                asyncCallback.onFailure(exception);
            }

            @Override
            public void onSuccess(Object response) {

                long now = VZUtilities.currentTime();
                updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);

                asyncCallback.onSuccess(response);
            }
        });
    }

    @Override
    public int getAPIVersion() {
        return delegate.getAPIVersion();
    }

    /**
     * Answered from the local store rather than from the delegate's own getAccountDetails, so no
     * request is made.
     */
    @Override
    public User getAccountDetails() {
        return getDBDataStore().getAccountDetails();
    }

    /**
     * Serves a folder's children from the DB while fresh, otherwise fetches them and records when
     * the fetch happened.
     */
    @Override
    public void getAllFiles(VZListItem item, AsyncCallback asyncCallback) {

        // The item must be a VZFile; any other VZListItem fails here with ClassCastException
        // before the store is touched.
        VZFile file = (VZFile) item;

        // The user's hidden-file preference becomes 1 or 0 for the store query, so cached listings
        // obey the same visibility setting.
        boolean showHiddenFiles = getUser().showHiddenFiles();
        String userId = getUser().getUserId();

        // Read before the freshness check so that, on the cache branch, this exact list is what
        // the caller receives.
        final ArrayList<VZFile> children = getDBDataStore().getAllFiles(file, userId, showHiddenFiles == true ? 1 : 0);

        long timeSinceLastSync = 0;

        // Root folders have no DB row of their own, so their age comes from the MY_DATA_ROOT_SYNC
        // timestamp.
        if (file.isRootDir()) {
            timeSinceLastSync = VZUtilities.currentTime() - VZTimestamp.getInstance().getTimestamp(VZTimestamp.Timestamps.MY_DATA_ROOT_SYNC);
        } else {

            VZFile dbFile = getDBDataStore().getVZFile(file.getFile_id());
            // When the folder has no stored row, its age is taken as the whole current time, which
            // is far above 30000 ms and so forces a fetch unless offline mode is on.
            timeSinceLastSync = dbFile == null ? VZUtilities.currentTime() - 0 : VZUtilities.currentTime() - dbFile.getLast_sync_time();
        }

        // Cached entries older than 30 seconds are fetched again unless offline
        if (((children == null || children.size() == 0) || timeSinceLastSync > 30000L) && !getPolicyManager().offlineMode()) {

            // Worked case: last sync at 1000000 and now 1040000 gives 40000 > 30000, so a fetch
            // happens; at now 1020000 the age is 20000 and a non-empty list is served from the
            // store. In offline mode the cache branch is taken even when the list is empty.
            delegate.getAllFiles(file, new AsyncCallback() {
                @Override
                public void onFailure(Exception exception) {

                    if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                        long now = VZUtilities.currentTime();
                        updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);
                    }
                    asyncCallback.onFailure(exception);
                }

                @Override
                public void onSuccess(Object response) {

                    long now = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);

                    // Root freshness lives in a named timestamp; any other folder's freshness is
                    // saved on its DB row.
                    if (file.isRootDir()) {
                        updateTimestamp(VZTimestamp.Timestamps.MY_DATA_ROOT_SYNC, now);
                    } else {
                        // The caller's item is stamped and written back, so the next call's
                        // getVZFile lookup finds this sync time.
                        file.setLast_sync_time(now);
                        getDBDataStore().updateVZFile(file);
                    }

                    // The delegate's response object goes to the caller unchanged; this callback
                    // does not merge it into the cached children.
                    asyncCallback.onSuccess(response);
                }
            });
        } else {

            // The cache answer has the same BrowsingResponse shape as the server path and is
            // delivered synchronously, before getAllFiles returns.
            BrowsingResponse<VZFile> vzFileBrowsingResponse = new BrowsingResponse<>(file, children);
            asyncCallback.onSuccess(vzFileBrowsingResponse);
        }
    }

    /**
     * Freshness is the file row's last_sync_time, the same column getAllFiles uses for a non-root
     * folder, so a sync by either method makes the row look fresh to the other.
     */
    @Override
    public void getAllVersions(VZListItem item, AsyncCallback asyncCallback) {

        VZFile file = (VZFile) item;

        final VersionList children = getDBDataStore().getAllVersions(file);

        VZFile dbFile = getDBDataStore().getVZFile(file.getFile_id());
        // A file with no stored row is given an age equal to the current time, which forces a
        // fetch when the other conditions allow it.
        long timeSinceLastSync = dbFile == null ? VZUtilities.currentTime() - 0 : VZUtilities.currentTime() - dbFile.getLast_sync_time();

        // Directories never trigger a fetch; for them, and whenever offline mode is on, whatever
        // the store returned is delivered.
        if (!file.isDir() && (children == null || children.size() == 0 || timeSinceLastSync > 30000L) && !getPolicyManager().offlineMode()) {

            delegate.getAllVersions(file, new AsyncCallback() {
                @Override
                public void onFailure(Exception exception) {

                    if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                        long now = VZUtilities.currentTime();
                        updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);
                    }
                    asyncCallback.onFailure(exception);
                }

                @Override
                public void onSuccess(Object response) {

                    long now = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);

                    // Writing the sync time back is what lets the next call within 30000 ms be
                    // answered from the store.
                    file.setLast_sync_time(now);
                    getDBDataStore().updateVZFile(file);

                    asyncCallback.onSuccess(response);
                }
            });
        } else {
            // Unlike folder listings, the cached answer is the VersionList itself, not wrapped in
            // a BrowsingResponse.
            asyncCallback.onSuccess(children);
        }

    }

    @Override
    public ApiSettings getApiSettings() {
        return delegate.getApiSettings();
    }

    @Override
    public VZCloudService getCloudService() {
        return delegate.getCloudService();
    }

    @Override
    public Context getContext() {
        return delegate.getContext();
    }

    @Override
    public VZCookieManager getCookieManager() {
        return delegate.getCookieManager();
    }

    @Override
    public CredentialManager getCredMgr() {
        return delegate.getCredMgr();
    }

    /**
     * Every cache read and write in this class goes through this getter, so the store in use is
     * always the delegate's current one.
     */
    @Override
    public DBDataStore getDBDataStore() {
        return delegate.getDBDataStore();
    }

    @Override
    public void getDomainURL(String domain, AsyncCallback asyncCallback) {
        delegate.getDomainURL(domain, asyncCallback);
    }

    @Override
    public VZEventHub getEventHub() {
        return delegate.getEventHub();
    }

    @Override
    public void getFetchPolicyTaskForStorageProvider(AsyncCallback asyncCallback) {
        delegate.getFetchPolicyTaskForStorageProvider(asyncCallback);
    }

    /**
     * Root link shares are cached with a freshness check; a single share's files are answered
     * locally without a request.
     */
    @Override
    public void getLinkShares(VZListItem item, AsyncCallback asyncCallback) {

        // The item must be a LinkShare; any other VZListItem fails here with ClassCastException.
        LinkShare linkShare = (LinkShare) item;

        if (linkShare.isRootDir()) {

            // The root list's age comes from LINK_SHARE_ROOT_SYNC, which only the success path
            // below updates.
            long timeSinceLastSync = VZUtilities.currentTime() - VZTimestamp.getInstance().getTimestamp(VZTimestamp.Timestamps.LINK_SHARE_ROOT_SYNC);
            final ArrayList<LinkShare> children = getDBDataStore().getAllLinkShares();

            if (((children == null || children.size() == 0) || timeSinceLastSync > 30000L) && !getPolicyManager().offlineMode()) {

                delegate.getLinkShares(linkShare, new AsyncCallback() {
                    @Override
                    public void onFailure(Exception exception) {

                        if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                            long now = VZUtilities.currentTime();
                            updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);
                        }
                        asyncCallback.onFailure(exception);
                    }

                    @Override
                    public void onSuccess(Object response) {

                        long now = VZUtilities.currentTime();
                        updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);

                        // Stamped with the same instant as LAST_SERVER_ACCESS, so the root list
                        // counts as fresh for the next 30000 ms.
                        updateTimestamp(VZTimestamp.Timestamps.LINK_SHARE_ROOT_SYNC, now);

                        asyncCallback.onSuccess(response);
                    }
                });
            } else {
                // The cached root answer is the raw list of LinkShare objects, not a
                // BrowsingResponse.
                asyncCallback.onSuccess(children);
            }

        } else {
            // Files already attached to the share object are preferred; the store is queried only
            // when that list is null or empty.
            ArrayList<LinkSharedFile> children = linkShare.getFiles();

            if (children == null || children.isEmpty()) {
                children = getDBDataStore().getFilesForLinkShare(linkShare);
            }

            // Each file is given its share's creation time and owning device name in place, so the
            // caller's objects (or those the store returned) are changed.
            for (LinkSharedFile linkSharedFile : children) {
                linkSharedFile.setCreationTime(linkShare.getCreation_time());
                linkSharedFile.setDeviceName(linkShare.getOwning_device_name());
            }

            // Delivered synchronously, before getLinkShares returns; this branch never stamps
            // LAST_SERVER_ACCESS.
            asyncCallback.onSuccess(children);
        }
    }

    @Override
    public ArrayList<LinkShare> getLinkSharesForFile(VZFile file) {
        return delegate.getLinkSharesForFile(file);
    }

    @Override
    public Logger getLogger() {
        return delegate.getLogger();
    }

    /**
     * Used by every wrapped onFailure to decide whether an error means the server answered.
     */
    @Override
    public VZNetworkManager getNetworkManager() {
        return delegate.getNetworkManager();
    }

    @Override
    public int getNotificationCount(int notificationId) {
        return delegate.getNotificationCount(notificationId);
    }

    @Override
    public void getOfflineData(VZListItem item, AsyncCallback asyncCallback) {
        delegate.getOfflineData(item, asyncCallback);
    }

    /**
     * Its offlineMode() result gates every cache check in this class: when true, stored data is
     * served even if empty or old.
     */
    @Override
    public VZPolicyManager getPolicyManager() {
        return delegate.getPolicyManager();
    }

    /**
     * Builds the completion callback used by openFile; the choice between the two callbacks is
     * fixed when this method runs, not when the download finishes.
     */
    public AsyncCallback getDownloadCompletionCallback(VZFile file, AsyncCallback asyncCallback) {

        // The ternary has lower precedence than ||, so the first callback is used when the latest
        // version is already local or the file is marked offline; otherwise the second callback
        // also refreshes VZCacheManager.
        AsyncCallback completionCallback = VZUtilities.latestVersionAvailableLocally(file) || file.isOffline() ? new AsyncCallback() {

            @Override
            public void onFailure(Exception exception) {

                if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                    long now = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);
                }
                asyncCallback.onFailure(exception);
            }

            @Override
            public void onSuccess(Object response) {

                long now = VZUtilities.currentTime();
                updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);

                asyncCallback.onSuccess(response);
            }
        } : new AsyncCallback() {
            @Override
            public void onFailure(Exception exception) {

                if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                    long now = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);

                }
                asyncCallback.onFailure(exception);
            }

            @Override
            public void onSuccess(Object response) {

                long now = VZUtilities.currentTime();
                updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);

                // The row is re-read from the store instead of using the caller's file object, so
                // the cache receives the file as the store holds it when the download completes.
                VZFile serverUpdatedFile = getDBDataStore().getVZFile(file.getFile_id());
                VZCacheManager.getInstance().addToCache(serverUpdatedFile);

                asyncCallback.onSuccess(response);
            }
        };

        return completionCallback;
    }

    /**
     * Always forwarded; recent files get no local freshness check, only the access-time stamp.
     */
    @Override
    public void getRecentFiles(VZListItem item, AsyncCallback asyncCallback) {

        delegate.getRecentFiles(item, new AsyncCallback() {
            @Override
            public void onFailure(Exception exception) {

                if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                    long now = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);

                }
                asyncCallback.onFailure(exception);
            }

            @Override
            public void onSuccess(Object response) {

                long now = VZUtilities.currentTime();
                updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);

                asyncCallback.onSuccess(response);
            }
        });
    }

    /**
     * Mirrors getAllFiles for trashed items, using TRASH_ROOT_SYNC for the root and with no
     * hidden-file filter or user id in the query.
     */
    @Override
    public void getTrashFiles(VZListItem item, AsyncCallback asyncCallback) {

        VZFile file = (VZFile) item;
        final ArrayList<VZFile> children = getDBDataStore().getTrashed(file);

        long timeSinceLastSync = 0;

        if (file.isRootDir()) {
            timeSinceLastSync = VZUtilities.currentTime() - VZTimestamp.getInstance().getTimestamp(VZTimestamp.Timestamps.TRASH_ROOT_SYNC);
        } else {

            VZFile dbFile = getDBDataStore().getVZFile(file.getFile_id());
            // A trashed folder missing from the store gets an age equal to the current time, which
            // forces a fetch unless offline.
            timeSinceLastSync = dbFile == null ? VZUtilities.currentTime() - 0 : VZUtilities.currentTime() - dbFile.getLast_sync_time();
        }

        // Fetches when the cached trash is null, empty or older than 30000 ms, and only while not
        // in offline mode.
        if (((children == null || children.size() == 0) || timeSinceLastSync > 30000L) && !getPolicyManager().offlineMode()) {

            delegate.getTrashFiles(file, new AsyncCallback() {
                @Override
                public void onFailure(Exception exception) {

                    if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                        long now = VZUtilities.currentTime();
                        updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);

                    }
                    asyncCallback.onFailure(exception);
                }

                @Override
                public void onSuccess(Object response) {
                    long now = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);
                    // Root trash freshness goes to TRASH_ROOT_SYNC; for a subfolder the time is
                    // saved on its row, which getAllFiles also reads as its freshness.
                    if (file.isRootDir()) {
                        updateTimestamp(VZTimestamp.Timestamps.TRASH_ROOT_SYNC, now);
                    } else {
                        file.setLast_sync_time(now);
                        getDBDataStore().updateVZFile(file);
                    }
                    asyncCallback.onSuccess(response);
                }
            });
        } else {

            // Same shape as the folder cache answer: the file as parent and the stored trashed
            // children, delivered synchronously.
            BrowsingResponse<VZFile> vzFileBrowsingResponse = new BrowsingResponse<>(file, children);
            asyncCallback.onSuccess(vzFileBrowsingResponse);
        }
    }

    @Override
    public String getUrl() {
        return delegate.getUrl();
    }

    /**
     * Read by getAllFiles for the hidden-file flag and user id on every listing request.
     */
    @Override
    public User getUser() {
        return delegate.getUser();
    }

    @Override
    public ArrayList<User> getUsers() {
        return delegate.getUsers();
    }

    /**
     * Always forwarded; the wrapper only stamps the access time.
     */
    @Override
    public void getUsersAndGroups(AsyncCallback asyncCallback) {

        delegate.getUsersAndGroups(new AsyncCallback() {
            @Override
            public void onFailure(Exception exception) {

                if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                    long now = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);

                }
                asyncCallback.onFailure(exception);
            }

            @Override
            public void onSuccess(Object response) {

                long now = VZUtilities.currentTime();
                updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);

                asyncCallback.onSuccess(response);
            }
        });
    }

    @Override
    public VZSettings getVZSettings() {
        return delegate.getVZSettings();
    }

    @Override
    public Workspace getWorkspace(VZFile workspaceFile) {
        return delegate.getWorkspace(workspaceFile);
    }

    @Override
    public VZParticipantList getWorkspaceParticipantsData(VZListItem item) {
        return delegate.getWorkspaceParticipantsData(item);
    }

    /**
     * Always asks the delegate, with no cache check, but on success still records
     * COLLABORATION_ROOT_SYNC for the root or last_sync_time on the row.
     */
    @Override
    public void getWorkspaces(VZListItem item, AsyncCallback asyncCallback) {

        // Cast before the request, so a non-VZFile item fails before anything is sent.
        VZFile file = (VZFile) item;

        delegate.getWorkspaces(item, new AsyncCallback() {
            @Override
            public void onFailure(Exception exception) {

                if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                    long now = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);

                }
                asyncCallback.onFailure(exception);
            }

            @Override
            public void onSuccess(Object response) {

                long now = VZUtilities.currentTime();
                updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);

                // The caller's file object is stamped and saved; for the root, only the named
                // timestamp changes.
                if (file.isRootDir()) {
                    updateTimestamp(VZTimestamp.Timestamps.COLLABORATION_ROOT_SYNC, now);
                } else {
                    file.setLast_sync_time(now);
                    getDBDataStore().updateVZFile(file);
                }

                asyncCallback.onSuccess(response);
            }
        });

    }

    /**
     * Forwarded with the caller's callback, so a handshake does not stamp LAST_SERVER_ACCESS.
     */
    @Override
    public VZAbstractCancellableTask handshake(String url, AsyncCallback asyncCallback, OnCancelListener cancelListener) {
        return delegate.handshake(url, asyncCallback, cancelListener);
    }

    /**
     * Only the access time is recorded; the hidden-file state of cached listings is whatever the
     * store holds.
     */
    @Override
    public VZAbstractCancellableTask hideVZFile(VZFile hidden, VZFile parent, AsyncCallback asyncCallback) {

        return delegate.hideVZFile(hidden, parent, new AsyncCallback() {
            @Override
            public void onFailure(Exception exception) {

                if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                    long now = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);
                }

                asyncCallback.onFailure(exception);
            }

            @Override
            public void onSuccess(Object response) {

                long now = VZUtilities.currentTime();
                updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);

                asyncCallback.onSuccess(response);
            }
        });

    }

    @Override
    public void init() {
        delegate.init();
    }

    @Override
    public boolean isInitialized() {
        return delegate.isInitialized();
    }

    /**
     * The cancel listener goes to the delegate as given; LINK_SHARE_ROOT_SYNC is not touched.
     */
    @Override
    public VZAbstractCancellableTask linkUnshare(LinkShare linkShare, AsyncCallback asyncCallback, OnCancelListener cancelListener) {

        return delegate.linkUnshare(linkShare, new AsyncCallback() {
            @Override
            public void onFailure(Exception exception) {

                if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                    long now = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);
                }

                asyncCallback.onFailure(exception);
            }

            @Override
            public void onSuccess(Object response) {

                long now = VZUtilities.currentTime();
                updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);

                asyncCallback.onSuccess(response);
            }
        }, cancelListener);
    }

    /**
     * Unwrapped, so login results do not update LAST_SERVER_ACCESS in this class.
     */
    @Override
    public VZAbstractCancellableTask login(TelvobexAuthData telvobexAuthData, AsyncCallback asyncCallback) {
        return delegate.login(telvobexAuthData, asyncCallback);
    }

    @Override
    public void logout(AsyncCallback asyncCallback) {
        delegate.logout(asyncCallback);
    }

    /**
     * The completion callback is picked before the download starts, based on whether the file is
     * already local or offline at that moment.
     */
    @Override
    public VZAbstractSyncableCancellableTask openFile(final VZFile file, int version, AsyncCallback asyncCallback, OnProgressListener progressListener, OnCancelListener cancelListener) {

        return delegate.openFile(file, version, getDownloadCompletionCallback(file, asyncCallback), progressListener, cancelListener);
    }

    /**
     * Same stamping wrapper as the other server calls: the access time is recorded on success and
     * on failures other than server-unreachable.
     */
    @Override
    public VZAbstractCancellableTask passthroughAuthentication(VZFile file, String username, String password, AsyncCallback asyncCallback) {

        return delegate.passthroughAuthentication(file, username, password, new AsyncCallback() {
            @Override
            public void onFailure(Exception exception) {

                if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                    long now = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);

                }

                asyncCallback.onFailure(exception);
            }

            @Override
            public void onSuccess(Object response) {

                long now = VZUtilities.currentTime();
                updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);

                asyncCallback.onSuccess(response);
            }
        });
    }

    /**
     * Cancel listener forwarded directly; only completion is wrapped.
     */
    @Override
    public VZAbstractCancellableTask reject(VZFile file, AsyncCallback asyncCallback, OnCancelListener cancelListener) {

        return delegate.reject(file, new AsyncCallback() {
            @Override
            public void onFailure(Exception exception) {

                if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                    long now = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);

                }

                asyncCallback.onFailure(exception);
            }

            @Override
            public void onSuccess(Object response) {

                long now = VZUtilities.currentTime();
                updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);

                asyncCallback.onSuccess(response);
            }
        }, cancelListener);
    }

    /**
     * Stamps the access time only; workspace sync timestamps are left as they were.
     */
    @Override
    public VZAbstractCancellableTask removeWorkspace(VZFile file, AsyncCallback asyncCallback) {

        return delegate.removeWorkspace(file, new AsyncCallback() {
            @Override
            public void onFailure(Exception exception) {

                if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                    long now = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);

                }
                asyncCallback.onFailure(exception);
            }

            @Override
            public void onSuccess(Object response) {

                long now = VZUtilities.currentTime();
                updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);

                asyncCallback.onSuccess(response);
            }
        });
    }

    /**
     * The new name is not written to the cached listing here, so a fresh cached parent may still
     * list the old name until its next fetch.
     */
    @Override
    public VZAbstractCancellableTask renameVZFile(VZFile vzFile, String newName, AsyncCallback asyncCallback) {

        return delegate.renameVZFile(vzFile, newName, new AsyncCallback() {
            @Override
            public void onFailure(Exception exception) {

                if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                    long now = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);

                }
                asyncCallback.onFailure(exception);
            }

            @Override
            public void onSuccess(Object response) {

                long now = VZUtilities.currentTime();
                updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);

                asyncCallback.onSuccess(response);

            }
        });
    }

    /**
     * Plain forward.
     */
    @Override
    public void resetSecret(String newSecret) {
        delegate.resetSecret(newSecret);
    }

    @Override
    public void resume() {
        delegate.resume();
    }

    /**
     * Forwarded with the caller's callback, so log uploads do not count as server access here.
     */
    @Override
    public VZAbstractCancellableTask sendCrashLogToTelvobexSupport(Activity activity, AsyncCallback asyncCallback) {
        return delegate.sendCrashLogToTelvobexSupport(activity, asyncCallback);
    }

    @Override
    public VZAbstractCancellableTask sendDebugLogToTelvobexSupport(Activity activity, AsyncCallback asyncCallback) {
        return delegate.sendDebugLogToTelvobexSupport(activity, asyncCallback);
    }

    /**
     * Registration results stamp LAST_SERVER_ACCESS the same way as file operations.
     */
    @Override
    public void sendNotificationRegIdToVaultBackend(String registrationId, AsyncCallback asyncCallback) {

        delegate.sendNotificationRegIdToVaultBackend(registrationId, new AsyncCallback() {
            @Override
            public void onFailure(Exception exception) {

                if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                    long now = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);

                }
                asyncCallback.onFailure(exception);
            }

            @Override
            public void onSuccess(Object response) {

                long now = VZUtilities.currentTime();
                updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);

                asyncCallback.onSuccess(response);
            }
        });
    }

    @Override
    public void setContext(Context context) {
        delegate.setContext(context);
    }

    /**
     * Sets the store on the delegate; because this class reads it through getDBDataStore on each
     * call, cache reads switch to the new store at once.
     */
    @Override
    public void setDBDataStore(DBDataStore store) {
        delegate.setDBDataStore(store);
    }

    @Override
    public void setInitialized(boolean flag) {
        delegate.setInitialized(flag);
    }

    @Override
    public void setLogger(Logger logger) {
        delegate.setLogger(logger);
    }

    @Override
    public void setOnVersionChangedListener(OnVersionChangedListener onVersionChangedListener) {
        delegate.setOnVersionChangedListener(onVersionChangedListener);
    }

    @Override
    public void setUrl(String url) {
        delegate.setUrl(url);
    }

    @Override
    public void setUser(User user) {
        delegate.setUser(user);
    }

    @Override
    public void setUserDidEnterSecret(boolean userDidEnterSecret) {
        delegate.setUserDidEnterSecret(userDidEnterSecret);
    }

    @Override
    public void setUserDidLogin(boolean userDidLogin) {
        delegate.setUserDidLogin(userDidLogin);
    }

    @Override
    public void shutdownClient() {
        delegate.shutdownClient();
    }

    @Override
    public void suspendClient() {
        delegate.suspendClient();
    }

    /**
     * Same stamping wrapper as hideVZFile, with no change to stored sync times.
     */
    @Override
    public VZAbstractCancellableTask unhideVZFile(VZFile unhidden, AsyncCallback asyncCallback) {

        return delegate.unhideVZFile(unhidden, new AsyncCallback() {
            @Override
            public void onFailure(Exception exception) {

                if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                    long now = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);
                }

                asyncCallback.onFailure(exception);
            }

            @Override
            public void onSuccess(Object response) {

                long now = VZUtilities.currentTime();
                updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);

                asyncCallback.onSuccess(response);
            }
        });
    }

    /**
     * Both unshare flags go to the delegate unchanged; the wrapper only stamps the access time.
     */
    @Override
    public VZAbstractCancellableTask unshareAll(VZFile file, boolean unshareLinks, boolean unshareWorkspace, AsyncCallback asyncCallback) {

        return delegate.unshareAll(file, unshareLinks, unshareWorkspace, new AsyncCallback() {
            @Override
            public void onFailure(Exception exception) {

                if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                    long now = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);
                }

                asyncCallback.onFailure(exception);
            }

            @Override
            public void onSuccess(Object response) {

                long now = VZUtilities.currentTime();
                updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);

                asyncCallback.onSuccess(response);
            }
        });
    }

    /**
     * Refreshes VZCacheManager with the stored row after the delegate succeeds; whether the access
     * time is also stamped depends on the file's offline flag.
     */
    @Override
    public void updateOfflineData(VZListItem item, AsyncCallback asyncCallback, OnProgressListener progressListener, OnCancelListener cancelListener) {

        final VZFile file = (VZFile) item;

        // The flag is read once, here, so the callback kind does not change if the file's offline
        // state changes while the update runs.
        AsyncCallback newCallback = file.isOffline() ? new AsyncCallback() {

            @Override
            public void onFailure(Exception exception) {

                if (!VZUtilities.isServerNotReachableException(exception, getNetworkManager())) {
                    long now = VZUtilities.currentTime();
                    updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);
                }

                asyncCallback.onFailure(exception);
            }

            @Override
            public void onSuccess(Object response) {

                long now = VZUtilities.currentTime();
                updateTimestamp(VZTimestamp.Timestamps.LAST_SERVER_ACCESS, now);

                // The store is re-read so the cache gets the row as written by the time this
                // callback fires, not the object the caller passed in.
                VZFile serverUpdatedFile = getDBDataStore().getVZFile(file.getFile_id());
                VZCacheManager.getInstance().addToCache(serverUpdatedFile);

                asyncCallback.onSuccess(response);
            }
        } : new AsyncCallback() {

            // For files not marked offline, failures go straight to the caller with no timestamp
            // update.
            @Override
            public void onFailure(Exception exception) {

                asyncCallback.onFailure(exception);
            }

            @Override
            public void onSuccess(Object response) {

                // Only the cache refresh happens here; LAST_SERVER_ACCESS is left unchanged on
                // this path.
                VZFile serverUpdatedFile = getDBDataStore().getVZFile(file.getFile_id());
                VZCacheManager.getInstance().addToCache(serverUpdatedFile);

                asyncCallback.onSuccess(response);
            }
        };

        // The same file object that was cast above is sent, so the callbacks and the delegate
        // refer to one item.
        delegate.updateOfflineData(file, newCallback, progressListener, cancelListener);

    }

    /**
     * Every timestamp write in this class goes through here to the delegate, while the freshness
     * checks read values back through VZTimestamp.getInstance().
     */
    @Override
    public void updateTimestamp(VZTimestamp.Timestamps timeId, long time) {
        delegate.updateTimestamp(timeId, time);
    }

    @Override
    public void updateUser(User user) {
        delegate.updateUser(user);
    }

    @Override
    public void updateVZSettings(VZSettings settings) {
        delegate.updateVZSettings(settings);
    }

    @Override
    public boolean userDidEnterSecret() {
        return delegate.userDidEnterSecret();
    }

    @Override
    public boolean userDidLogin() {
        return delegate.userDidLogin();
    }
}
