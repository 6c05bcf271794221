/*
 * Wraps another AsyncCallback around a policy request. A failure is logged and passed on
 * unchanged. A success parses the ResponseString's delegate into ApiSettings and saves the new
 * VZSettings with three local values kept. It then updates policies and the in-memory user once
 * per data store, stores the settings on the client and passes them on. A JSONException is passed
 * on as a failure.
 */
package unnamed;

import com.telvobex.mobility.client.VZSettings;
import com.telvobex.mobility.framework.ResponseString;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.v2.client.TelvobexClientImpl;
import com.telvobex.mobility.v2.client.database.DataStore;
import com.telvobex.mobility.v2.client.model.ApiSettings;
import com.telvobex.mobility.v2.client.model.User;
import com.telvobex.mobility.v2.client.model.VZConfig;

import org.json.JSONException;

/**
 * Turns the api_settings reply of a policy fetch into ApiSettings, merges it into the stores the
 * way the v1 client's createPoliciesTask does, and then hands the ApiSettings on.
 */
public class PolicyCallbackWrapper implements AsyncCallback
{
    public final TelvobexClientImpl client;
    public final AsyncCallback callback;

    public PolicyCallbackWrapper(TelvobexClientImpl client, AsyncCallback callback)
    {
        this.client = client;
        this.callback = callback;
    }

    @Override
    public void onFailure(Exception e)
    {
        Log.e(VZConfig.APP_TAG, "Policy service : Error response received! " + e.getMessage());
        callback.onFailure(e);
    }

    @Override
    public void onSuccess(Object o)
    {
        Log.d(VZConfig.APP_TAG, "Policy service : response received!");
        // The cast expects a ResponseString; any other type throws ClassCastException, which the
        // JSONException handler does not catch.
        ResponseString response = (ResponseString) o;
        try
        {
            ApiSettings receivedSettings = new ApiSettings();
            receivedSettings.setPropertiesFromString(response.getDelegate());
            User updatedUser = receivedSettings.getUser();
            VZSettings receivedVZSettings = receivedSettings.getVZSettings();
            // Server URL, authenticated flag and locale are local values, kept from the stored
            // settings.
            VZSettings oldVZSettings = client.dbDataStore.getVZSettings();
            receivedVZSettings.setServerUrl(oldVZSettings.getServerUrl());
            receivedVZSettings.setUserAuthenticated(oldVZSettings.userAuthenticated());
            receivedVZSettings.setUserSelectedLocale(oldVZSettings.getUserSelectedLocale());
            // This runs before the data-store loop, so settings are saved even when
            // client.dataStores is empty.
            client.updateVZSettings(receivedVZSettings);

            User user = client.user;
            // Each pass changes the same client.user object, so with several stores the same
            // values are written and updateUser runs once per store.
            for (DataStore dataStore : client.dataStores)
            {
                dataStore.updatePolicies(receivedSettings.getVaultProfile());
                // This is read inside the loop, so later passes see the limit already capped. With
                // a user limit of 500 and an admin limit of 200 the first pass sets 200, and every
                // later pass keeps 200.
                long userEditableDataLimit = user.getUserDefinedDataSyncLimit();
                long cellularDataSyncLimitPerMonth = client.policyManager.cellularDataSyncLimitPerMonth();
                // The smaller of the user and admin limits wins, as at login.
                user.setUserDefinedDataSyncLimit((cellularDataSyncLimitPerMonth < userEditableDataLimit) ? cellularDataSyncLimitPerMonth : userEditableDataLimit);
                // Usage figures always come from the server; the names only when it sends one.
                user.setQuota(updatedUser.getQuota());
                user.setActualUsage(updatedUser.getActualUsage());
                user.setUsage(updatedUser.getUsage());
                user.setLastBackupTime(updatedUser.getLastBackupTime());
                user.setLastAccessIp(updatedUser.getLastAccessIp());
                // A null or empty value from the server keeps the local one. The same rule holds
                // for the four fields below.
                if (!VZStringUtils.isNullOrEmpty(updatedUser.getTimezone()))
                {
                    user.setTimezone(updatedUser.getTimezone());
                }
                if (!VZStringUtils.isNullOrEmpty(updatedUser.getUserName()))
                {
                    user.setUserName(updatedUser.getUserName());
                }
                if (!VZStringUtils.isNullOrEmpty(updatedUser.getDisplayName()))
                {
                    user.setDisplayName(updatedUser.getDisplayName());
                }
                if (!VZStringUtils.isNullOrEmpty(updatedUser.getEmail()))
                {
                    user.setEmail(updatedUser.getEmail());
                }
                if (!VZStringUtils.isNullOrEmpty(updatedUser.getName()))
                {
                    user.setName(updatedUser.getName());
                }
                client.updateUser(user);
            }
            // This is set before the callback runs, so the callback can read the new settings from
            // the client.
            client.apiSettings = receivedSettings;
            callback.onSuccess(receivedSettings);
        } catch (JSONException e)
        {
            Log.e(VZConfig.APP_TAG, "Policy service : Error parsing JSON response! ");
            e.printStackTrace();
            // The assignment to client.apiSettings comes after everything that can throw, so on
            // this path it keeps its earlier value.
            callback.onFailure(e);
        }
    }
}
