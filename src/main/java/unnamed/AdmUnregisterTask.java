package unnamed;

import android.content.Context;
import android.os.AsyncTask;

import com.amazon.device.messaging.ADM;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v2.client.model.VZConfig;

/**
 * Unregisters from Amazon Device Messaging off the main thread, so no more pushes arrive after
 * logout.
 */
public class AdmUnregisterTask extends AsyncTask<Void, Void, Void> {

    public final Context context;

    public AdmUnregisterTask(Context context) {
        this.context = context;
    }

    @Override
    public Void doInBackground(Void... params) {
        Log.i(VZConfig.APP_TAG, "Unregistering from ADM");
        new ADM(context).startUnregister();
        return null;
    }
}
