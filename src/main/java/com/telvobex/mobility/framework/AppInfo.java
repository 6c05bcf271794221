/*
 * Holds one app choice as a plain mutable record: the Intent to fire, the ResolveInfo of the
 * activity that handles it, and a VIEW or SEND tag. The fields are public, so the accessors are
 * optional.
 */
package com.telvobex.mobility.framework;

import android.content.Intent;
import android.content.pm.ResolveInfo;

public class AppInfo {
    public enum AppAction {VIEW, SEND};

    public AppAction appAction;
    public ResolveInfo resolveInfo;
    public Intent intent;

    public AppAction getAction() {
        return appAction;
    }

    public Intent getIntent() {
        return intent;
    }

    public ResolveInfo getResolveInfo() {
        return resolveInfo;
    }

    public void setAppAction(AppAction appAction) {
        this.appAction = appAction;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setResolveInfo(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }
}
