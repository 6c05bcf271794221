/*
 * Handles messages on a looper for a GoogleCloudMessaging instance, each one carrying an Intent in
 * obj. Registration intents are added to gcm.d. Any other intent for which GoogleCloudMessaging.a
 * returns false is broadcast again, limited to the package of gcm.a.
 */
package unnamed;

import android.content.Intent;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.internal.gcm.zzj;

public final class GcmMessageHandler extends zzj {

    public GcmMessageHandler(GoogleCloudMessaging gcm, Looper looper) {
        super(looper);
        this.gcm = gcm;
    }

    @Override
    public final void handleMessage(Message message) {
        // Null messages and those whose obj is not an Intent are logged and dropped, not thrown
        // on.
        if (message == null || !(message.obj instanceof Intent)) {
            Log.w("GCM", "Dropping invalid message");
            return;
        }
        Intent intent = (Intent) message.obj;
        if ("com.google.android.c2dm.intent.REGISTRATION".equals(intent.getAction())) {
            this.gcm.d.add(intent);
        } else if (!GoogleCloudMessaging.a(this.gcm, intent)) {
            // setPackage limits the broadcast to receivers in that one package.
            intent.setPackage(gcm.a.getPackageName());
            gcm.a.sendBroadcast(intent);
        }
    }

    public final GoogleCloudMessaging gcm;
}
