/*
 * Lets an object be handed an Android Context and return it later.
 */
package com.telvobex.mobility.framework;

import android.content.Context;

public interface ContextAware {
    void setContext(Context context);
    Context getContext();
}
