package unnamed;

import android.os.AsyncTask;

import com.google.android.gms.gcm.GcmReceiver;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.view.AbstractVaultActivity;

import java.io.IOException;

/**
 * Registers with Google Cloud Messaging off the main thread, then passes the registration id on
 * through the activity.
 */
public class GcmRegistrationTask extends AsyncTask<Void, Void, Void> {

    public final AbstractVaultActivity activity;

    public GcmRegistrationTask(AbstractVaultActivity vaultActivity) {
        this.activity = vaultActivity;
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
            String regid = gcm.register(senderID);

            Log.d(VZConfig.APP_TAG, ">>>>>>\t>>>>>>>>> GCM Reg Id : " + regid);
            // A null or empty registration id is not forwarded.
            if (!VZStringUtils.isNullOrEmpty(regid))
            {
                AbstractVaultActivity.sendRegIdForActivity(activity, regid, GcmReceiver.class);
            }
        }
        catch (IOException ex)
        {
            // A failed registration is only logged; the task returns null either way.
            Log.e(VZConfig.APP_TAG, "Error" + ex.getMessage());
        }
        return null;
    }
}
