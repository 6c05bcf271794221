package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v2.client.model.VZConfig;

import java.io.IOException;

/**
 * Unregisters from Google Cloud Messaging off the main thread, so no more pushes arrive after
 * logout.
 */
public class GcmUnregisterTask extends AsyncTask<Void, Void, Void> {

    public final Context context;

    public GcmUnregisterTask(Context context) {
        this.context = context;
    }

    @Override
    public Void doInBackground(Void... params) {
        try {
            GoogleCloudMessaging.getInstance(context).unregister();
            Log.i(VZConfig.APP_TAG, "Unregistered from Google Backend");
        } catch (IOException ex) {
            // A failed unregistration is only logged.
            Log.e(VZConfig.APP_TAG, "Error" + ex.getMessage());
        }
        return null;
    }
}
