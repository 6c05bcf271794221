package unnamed;

import android.app.Activity;
import android.os.AsyncTask;

import com.amazon.device.messaging.ADM;
import com.telvobex.mobility.framework.VZStringUtils;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v2.client.model.VZADMMessageReceiver;
import com.telvobex.mobility.v2.client.model.VZConfig;
import com.telvobex.mobility.v2.view.AbstractVaultActivity;
import com.telvobex.mobility.v2.view.material.TelvobexBaseActivity;

/**
 * Registers with Amazon Device Messaging off the main thread, then passes the registration id on
 * through the activity. ADM may deliver a new id only later, to VZADMMessageHandler, which keeps
 * none; the id is read here instead, so it is sent on the first resume that finds it.
 */
public class AdmRegistrationTask extends AsyncTask<Void, Void, Void> {

    public final Activity activity;

    public AdmRegistrationTask(AbstractVaultActivity vaultActivity) {
        this.activity = vaultActivity;
    }

    public AdmRegistrationTask(TelvobexBaseActivity vaultActivity) {
        this.activity = vaultActivity;
    }

    @Override
    public Void doInBackground(Void... params) {
        Log.i(VZConfig.APP_TAG, "Registering to ADM");
        ADM adm = new ADM(activity);
        if (adm.getRegistrationId() == null) {
            adm.startRegister();
        }
        String regid = adm.getRegistrationId();
        Log.d(VZConfig.APP_TAG, ">>>>>>\t>>>>>>>>> ADM Reg Id : " + regid);
        if (!VZStringUtils.isNullOrEmpty(regid)) {
            GcmRegistrationTask.sendRegId(activity, regid, VZADMMessageReceiver.class);
        }
        return null;
    }
}
