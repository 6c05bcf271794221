package com.telvobex.mobility.framework;

import android.content.Intent;
import android.content.pm.ResolveInfo;

/**
 * Pairs an app that resolved for an intent with that intent and whether it views or sends.
 */
public class AppInfo {
    public enum AppAction {VIEW, SEND};

    /**
     * Public fields and setters hold the same values, so a direct write skips the setters.
     */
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

    public void setAppAction(AppAction vizAction) {
        this.appAction = vizAction;
    }

    public void setIntent(Intent vizIntent) {
        this.intent = vizIntent;
    }

    public void setResolveInfo(ResolveInfo resolveInfo) {
        this.resolveInfo = resolveInfo;
    }
}
