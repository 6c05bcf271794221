/*
 * Registers the device with Google Cloud Messaging on a background thread and hands any non-empty
 * id to sendRegId. sendRegId skips the send when the credential manager already matches the id,
 * and otherwise routes it by activity type. storeRegId is a separate step that saves an accepted
 * id so the next sendRegId sees it as unchanged.
 */
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GcmReceiver;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v2.client.model.CredentialManager;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.view.AbstractVaultActivity;
import com.telvobex.mobility.v2.view.material.TelvobexBaseActivity;

import java.io.IOException;

public class GcmRegistrationTask extends AsyncTask<Void, Void, Void> {

    public final Activity activity;

    /**
     * Each constructor takes one of the two activity types that sendRegId can route to.
     */
    public GcmRegistrationTask(AbstractVaultActivity vaultActivity) {
        this.activity = vaultActivity;
    }

    public GcmRegistrationTask(TelvobexBaseActivity vaultActivity) {
        this.activity = vaultActivity;
    }

    /**
     * Sends the id through the activity that started the task, unless the credential manager
     * already holds that id, which the backend then has.
     */
    public static void sendRegId(Activity activity, String regid, Class<?> receiver) {
        CredentialManager credMgr = VZAppContext.getInstance().getClient().getCredMgr();
        // isInitialized is tested first so checkPushNotificationId is only asked of a set-up
        // manager; an uninitialized manager always leads to a send.
        if (credMgr.isInitialized() && credMgr.checkPushNotificationId(regid)) {
            Log.i(VZConfig.APP_TAG, "Reg Id not changed!");
        } else if (activity instanceof AbstractVaultActivity) {
            AbstractVaultActivity.sendRegIdForActivity((AbstractVaultActivity) activity, regid, receiver);
        } else {
            // Any activity that is not an AbstractVaultActivity is cast here, so callers must pass
            // one of the two types the constructors accept, or a ClassCastException is thrown.
            TelvobexBaseActivity.registerNotificationIdOf((TelvobexBaseActivity) activity, regid, receiver);
        }
    }

    /**
     * Keeps the id that the backend accepted, under the sec key that getPushNotificationId reads
     * it with, so sendRegId finds it unchanged on the next resume.
     */
    public static void storeRegId(String regid) {
        CredentialManager credMgr = VZAppContext.getInstance().getClient().getCredMgr();
        try {
            // Any exception from the store is logged and swallowed, so callers cannot tell a
            // failed store from a successful one.
            credMgr.storePushNotificationId(regid, credMgr.getSecKey());
        } catch (Exception e) {
            Log.e(VZConfig.APP_TAG, "Reg Id not stored: " + e.getMessage());
        }
    }

    @Override
    public Void doInBackground(Void... params)
    {
        String senderID="YOUR_GCM_SENDER_ID";
        try
        {
            Log.i(VZConfig.APP_TAG, "Registering to Google Backend");
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(activity);
            Log.d(VZConfig.APP_TAG, ">>>>>>>>>>>>>>> Sender Id : " + senderID);
            // register blocks on network I/O, which is why it runs in doInBackground, and it
            // throws IOException when registration fails.
            String regid = gcm.register(senderID);

            Log.d(VZConfig.APP_TAG, ">>>>>>\t>>>>>>>>> GCM Reg Id : " + regid);
            // A null or empty id is dropped with no send and no error log.
            if (!VZStringUtils.isNullOrEmpty(regid))
            {
                sendRegId(activity, regid, GcmReceiver.class);
            }
        }
        catch (IOException ex)
        {
            // A failure is only logged, with no retry, and the task returns null just as on
            // success.
            Log.e(VZConfig.APP_TAG, "Error" + ex.getMessage());
        }
        return null;
    }
}
