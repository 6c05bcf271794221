/*
 * Declares the v1 client contract for session state, shared managers, and file, workspace and
 * sharing requests. Its methods come in three kinds: getters and setters for state such as the
 * user, URL and login flags; operations that return a VZAbstractCancellableTask or
 * VZAbstractSyncableCancellableTask handle while also delivering their result to an AsyncCallback;
 * and void operations whose outcome reaches the caller only through the callback. The model types
 * it exchanges, including Workspace, User and VZFile, are imported from the v2 model package.
 */
package com.telvobex.mobility.v1.client;

import android.app.Activity;
import android.net.Uri;

import com.telvobex.mobility.client.VZCookieManager;
import com.telvobex.mobility.client.TelvobexNonVersionedClient;
import com.telvobex.mobility.framework.ContextAware;
import com.telvobex.mobility.framework.VZNetworkManager;
import com.telvobex.mobility.framework.event.VZEventHub;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.OnCancelListener;
import com.telvobex.mobility.framework.task.OnProgressListener;
import com.telvobex.mobility.framework.task.VZAbstractCancellableTask;
import com.telvobex.mobility.framework.task.VZAbstractSyncableCancellableTask;
import com.telvobex.mobility.v2.client.VZPolicyManager;
import com.telvobex.mobility.v2.client.cloud.VZCloudService;
import com.telvobex.mobility.v2.client.database.DBDataStore;
import com.telvobex.mobility.v2.client.model.CredentialManager;
import com.telvobex.mobility.v2.client.model.LinkShare;
import com.telvobex.mobility.v2.client.model.User;
import com.telvobex.mobility.v2.client.model.VZFile;
import com.telvobex.mobility.v2.client.model.VZListItem;
import com.telvobex.mobility.v2.client.model.VZParticipantList;
import com.telvobex.mobility.v2.client.model.VZTimestamp;
import com.telvobex.mobility.v2.client.model.TelvobexAuthData;
import com.telvobex.mobility.v2.client.model.Workspace;

import java.util.ArrayList;

public interface TelvobexClient
        extends ContextAware,
        TelvobexNonVersionedClient {

    void init();

    /**
     * The initialized flag has its own public setter, so its value is not bound to init by this
     * contract.
     */
    boolean isInitialized();

    void setInitialized(boolean isInitialized);

    String getUrl();

    void setUrl(String url);

    DBDataStore getDBDataStore();

    void setDBDataStore(DBDataStore db);

    User getUser();

    void setUser(User user);

    /**
     * Login and secret entry are tracked as two independent flags, each with its own setter, so
     * one can be set while the other is not.
     */
    void setUserDidLogin(boolean didLogin);

    boolean userDidLogin();

    void setUserDidEnterSecret(boolean didEnterSecret);

    boolean userDidEnterSecret();

    /**
     * resume, suspendClient and shutdownClient are lifecycle hooks alongside init; this interface
     * declares no order among them.
     */
    void resume();

    void suspendClient();

    void updateTimestamp(VZTimestamp.Timestamps key, long tm);

    VZCookieManager getCookieManager();

    VZNetworkManager getNetworkManager();

    CredentialManager getCredMgr();

    VZPolicyManager getPolicyManager();

    VZEventHub getEventHub();

    VZCloudService getCloudService();

    /**
     * Returns a cancellable task handle; the login result itself arrives through callback.
     */
    VZAbstractCancellableTask login(TelvobexAuthData telvobexAuthData, AsyncCallback callback);

    /**
     * username and password are passed as plain strings alongside the file.
     */
    VZAbstractCancellableTask passthroughAuthentication(VZFile file, String username,
                                                        String password, AsyncCallback asyncCallback);

    /**
     * Takes the response as a raw String rather than a parsed model object.
     */
    void commitLogin(String resp);

    void afterLogin(AsyncCallback asyncCallback);

    /**
     * Listing calls like this one return void, so the caller gets no task handle to cancel and
     * sees results only through the callback.
     */
    void getTrashFiles(VZListItem trashFolder, AsyncCallback asyncCallback);

    void getWorkspaces(VZListItem parent, AsyncCallback callback);

    void getRecentFiles(VZListItem parent, AsyncCallback callback);

    /**
     * addFileToVault and openFile return the syncable task type and take a progress listener and a
     * cancel listener in addition to the callback.
     */
    VZAbstractSyncableCancellableTask addFileToVault(VZFile vzFile, Uri uri,
                                                     AsyncCallback callback, OnProgressListener onProgressListener, OnCancelListener cancelCallback);

    /**
     * version is handed to the download task, which ignores it and fetches the latest version.
     */
    VZAbstractSyncableCancellableTask openFile(VZFile vzFile, int version,
                                               AsyncCallback callback, OnProgressListener onProgressListener, OnCancelListener cancelCallback);

    void getAllVersions(VZListItem parent, AsyncCallback callback);

    VZAbstractCancellableTask renameVZFile( VZFile vzFile, String newFileName,
                                            AsyncCallback callback);

    VZAbstractCancellableTask deleteVZFile( VZFile vzFile,
                                            AsyncCallback callback);

    /**
     * reject, linkUnshare and createFolder also take an OnCancelListener; the other methods
     * returning VZAbstractCancellableTask take only a callback.
     */
    VZAbstractCancellableTask reject(VZFile file, AsyncCallback callback,
                                     OnCancelListener mOnCancelListener);

    /**
     * unshareLinks and unshareWorkspace are independent flags that travel with the unshare request.
     */
    VZAbstractCancellableTask unshareAll(VZFile file, boolean unshareLinks,
                                         boolean unshareWorkspace, AsyncCallback callback);

    VZAbstractCancellableTask linkUnshare(LinkShare link,
                                          AsyncCallback callback, OnCancelListener mOnCancelListener);

    VZAbstractCancellableTask createWorkspace(
            VZListItem shareFolder, VZParticipantList
            participantList, AsyncCallback callback);

    VZAbstractCancellableTask removeWorkspace(VZFile vzFile,
                                              AsyncCallback callback);

    /**
     * Both log senders need an Activity in addition to the callback.
     */
    VZAbstractCancellableTask sendCrashLogToTelvobexSupport(Activity activity, AsyncCallback callback);

    VZAbstractCancellableTask sendDebugLogToTelvobexSupport(Activity activity, AsyncCallback callback);

    void sendNotificationRegIdToVaultBackend(String mRegId, AsyncCallback callback);

    VZAbstractCancellableTask unhideVZFile(VZFile vzFile,
                                           AsyncCallback callback);

    /**
     * hideVZFile takes a second VZFile, vzShareFile, besides the file to hide, while unhideVZFile
     * takes only the file.
     */
    VZAbstractCancellableTask hideVZFile(VZFile vzFile,
                                         VZFile vzShareFile, AsyncCallback callback);

    VZAbstractCancellableTask createFolder(VZFile vzFolder, AsyncCallback callback, OnCancelListener cancelCallback);

    /**
     * password and shareName are strings, while drmLinkShare and drmMaxOpenCount are int codes.
     */
    VZAbstractCancellableTask createLinkShare(VZListItem listItem, String password, String shareName,
                                              int drmLinkShare, int drmMaxOpenCount, AsyncCallback callback);

    /**
     * Returns void, so despite the name no task is handed back; the result reaches the caller only
     * through policyCallback.
     */
    void getFetchPolicyTaskForStorageProvider(AsyncCallback policyCallback);

    void getAllFiles(VZListItem folder, AsyncCallback asyncCallback);

    /**
     * asyncUpdateUser reports through a callback, while updateUser below takes none.
     */
    void asyncUpdateUser(User userData, AsyncCallback callback);

    void shutdownClient();

    void getOfflineData(VZListItem listItem, AsyncCallback asyncCallback);

    void updateOfflineData(VZListItem listItem, AsyncCallback asyncCallback,
                           OnProgressListener onProgressListener, OnCancelListener cancelCallback);

    void getLinkShares(VZListItem folderToQuery, AsyncCallback asyncCallback);

    /**
     * Reports the API version as an int; the v1 model's VZConfig defines 1 as its default.
     */
    int getAPIVersion();

    void resetSecret(String secret);

    void updateUser(User userData);

    void logout(AsyncCallback asyncCallback);

    void getUsersAndGroups(AsyncCallback asyncCallback);

    /**
     * The methods from here down return their data directly rather than through a callback.
     */
    VZParticipantList getWorkspaceParticipantsData(VZListItem workspace);

    int getNotificationCount(int event);

    /**
     * Returns the v2 Workspace type, per the imports, not the v1 Workspace model.
     */
    Workspace getWorkspace(VZFile sharedFolder);

    ArrayList<User> getUsers();

    User getAccountDetails();

    ArrayList<LinkShare> getLinkSharesForFile(VZFile file);

}
