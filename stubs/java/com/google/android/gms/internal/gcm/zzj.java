/*
 * Stand-in for play-services-gcm's internal Handler base (com.google.android.gms.internal.gcm.zzj),
 * which unnamed.GcmMessageHandler extends; play-services-gcm is not served. A plain Handler on the
 * given looper.
 */
package com.google.android.gms.internal.gcm;

import android.os.Handler;
import android.os.Looper;

public class zzj extends Handler {

    public zzj(Looper looper) {
        super(looper);
    }
}
