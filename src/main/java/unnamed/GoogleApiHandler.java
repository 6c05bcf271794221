/*
 * Dispatches messages for a zaaw client on the given looper by message.what. Case 1 runs
 * client.a() when client.b() returns true, case 2 calls zaaw.a, and any other id is logged as
 * unknown.
 */
package unnamed;

import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.android.gms.common.api.internal.zaaw;
import com.google.android.gms.internal.base.zap;

public final class GoogleApiHandler extends zap {

    public final zaaw apiClient;

    public GoogleApiHandler(zaaw apiClient, Looper looper) {
        super(looper);
        this.apiClient = apiClient;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                zaaw client = this.apiClient;
                // The lock is taken before the check so the check and client.a() run as one step
                // under it; finally releases it on both returns and on any exception.
                client.b.lock();
                try {
                    if (client.b()) {
                        client.a();
                        return;
                    }
                    return;
                } finally {
                    client.b.unlock();
                }
            case 2:
                zaaw.a(this.apiClient);
                return;
            default:
                // Capacity 31 is only a sizing hint; longer text still grows the builder.
                Log.w("GoogleApiClientImpl", new StringBuilder(31).append("Unknown message id: ").append(message.what).toString());
                return;
        }
    }

}
