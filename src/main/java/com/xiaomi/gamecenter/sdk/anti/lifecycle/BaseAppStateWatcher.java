/*
 * Abstract watcher that holds the event listener and app name shared by concrete watchers, which
 * supply finishing, top-activity lookup and starting.
 */
package com.xiaomi.gamecenter.sdk.anti.lifecycle;

import android.content.Context;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;

public abstract class BaseAppStateWatcher implements AppStateWatcher {

    public static PatchBridge changeQuickRedirect;
    /**
     * Set by AntiManager.initWatcher and read only through getListener.
     */
    private AppEventListener listener;
    /**
     * Returned by getAppName; AntiManager compares resumed packages against it.
     */
    protected String appName;

    public BaseAppStateWatcher(Context context) {
        context.getApplicationContext();
    }

    @Override
    public void setListener(AppEventListener stateListener) {
        this.listener = stateListener;
    }

    @Override
    public String getAppName() {
        return this.appName;
    }

    /**
     * Throws IllegalStateException rather than returning null, so subclasses must not fire events
     * before setListener has run.
     */
    public AppEventListener getListener() {
        PatchResult patchResult = PatchRuntime.invoke(new Object[0], this, changeQuickRedirect, false, 383, new Class[0], AppEventListener.class);
        if (patchResult.matched) {
            return (AppEventListener) patchResult.value;
        }
        if (this.listener == null) {
            throw new IllegalStateException("should call setAppStateListener() before use it!");
        }
        return this.listener;
    }
}
