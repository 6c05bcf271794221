/*
 * Wraps a task's callback. When a failure means the server is unreachable and the user has a
 * domain name, it looks up that domain's addresses and reruns the task against each one in turn.
 * Each rerun reports to a FailoverCallback. The tasks shown build a new proxy in run, and that
 * proxy passes failures straight through, so the FailoverCallback decides when to give up.
 * failoverCount and switchingServer are static, so every proxy instance shares them.
 */
package com.telvobex.mobility.v2.client.tasks;

import com.telvobex.mobility.framework.ResponseString;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.framework.task.AsyncCallback;
import com.telvobex.mobility.framework.task.VZAbstractTask;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.model.User;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.utility.VZUtilities;

public class VZDomainLookUpProxyCallback implements AsyncCallback {

    public TelvobexClient client;
    public AsyncCallback delegate;
    /**
     * Starts as the client's versioned URL and is overwritten with each normalised address the
     * lookup returns.
     */
    public String currentUrl;
    public VZAbstractTask task;
    /**
     * Counts unreachable reruns. It resets to 0 once it exceeds the last address index or when a
     * failure of another kind arrives.
     */
    public static int failoverCount = 0;
    /**
     * Becomes true when a rerun succeeds or fails for a reason other than reachability. The
     * address loop checks it before each rerun and stops trying further addresses.
     */
    public static boolean switchingServer = false;

    /**
     * The callback a rerun reports to. A proxy whose delegate is one passes every failure on, so
     * that the failover counts it instead of starting another lookup.
     */
    public interface FailoverCallback extends AsyncCallback {
    }

    public VZDomainLookUpProxyCallback(TelvobexClient client, VZAbstractTask task) {
        this.client = client;
        this.task = task;
        this.delegate = this.task.getAsyncCallback();
        currentUrl = client.getVersionedUrl();
    }

    @Override
    public void onFailure(Exception e) {
        User user = client.getUser();

        // Other failures, a rerun's failure, or a missing user or domain name, pass straight through
        // to the delegate.
        if (!(delegate instanceof FailoverCallback) && user != null && !VZStringUtils.isNullOrEmpty(user.getDomainName()) && VZUtilities.isServerNotReachableException(e, client.getNetworkManager())) {
            Log.e(VZConfig.APP_TAG, "Exception received in VZAbstractTask..");

            // Cleared so that the address loop below is allowed to start rerunning.
            switchingServer = false;

            client.getDomainURL(client.getUser().getDomainName(), new AsyncCallback() {

                @Override
                public void onFailure(Exception e) {
                    // If the domain lookup itself fails, that error goes to the original callback.
                    delegate.onFailure(e);
                }

                @Override
                public void onSuccess(Object response) {
                    Log.i(VZConfig.APP_TAG, "URL response received!");
                    if (response instanceof ResponseString) {

                        String rS = ((ResponseString) response).getDelegate();
                        // Addresses arrive one per line. An empty response still gives one empty
                        // entry, so last is then 0.
                        String[] ipAddressList = rS.split("\n");
                        final int last = ipAddressList.length - 1;

                        for (String ipAddress : ipAddressList) {
                            Log.d(VZConfig.APP_TAG, "ip address received : " + ipAddress);

                            currentUrl = VZUtilities.normalisedUrl(ipAddress);

                            AsyncCallback intermediateCallback = new FailoverCallback() {

                                @Override
                                public void onFailure(Exception e) {
                                    boolean unreachable = false;
                                    if (VZUtilities.isServerNotReachableException(e, client
                                            .getNetworkManager())) {
                                        failoverCount++;
                                        switchingServer = false;
                                        unreachable = true;
                                    }

                                    // For example, with 3 addresses last is 2. Unreachable
                                    // failures raise the count to 1, 2 and then 3, and only at 3
                                    // does the count reset and the delegate receive the failure,
                                    // so the first two failures are absorbed.
                                    if (failoverCount > last || !unreachable) {
                                        failoverCount = 0;
                                        if (!unreachable)
                                            switchingServer = true;
                                        delegate.onFailure(e);
                                    }

                                }

                                @Override
                                public void onSuccess(Object response) {
                                    // A success marks the switch as done, so the loop tries no
                                    // further address, and the response goes to the original
                                    // callback.
                                    switchingServer = true;
                                    delegate.onSuccess(response);
                                }
                            };

                            // The callback is replaced before the switchingServer check, so the
                            // task keeps a FailoverCallback even when the loop breaks here.
                            task.setAsyncCallback(intermediateCallback);

                            if (switchingServer)
                                break;
                            else {
                                User user = client.getUser();
                                // The address is stored on the user and saved before the rerun.
                                user.setServerIp(currentUrl);
                                client.updateUser(user);
                                task.run();
                            }
                        }

                    }
                }
            });
        } else
            this.delegate.onFailure(e);
    }

    @Override
    public void onSuccess(Object response) {
        // Successes pass straight through, leaving the failover state untouched.
        this.delegate.onSuccess(response);
    }

}
