/*
 * Watcher that learns the resumed activity from the shared ActivityLifecycleTracker and finishes
 * activities by clearing that tracker. The constructor registers an AppStateListener with the
 * tracker, and startWatching starts a background HandlerThread whose handler is open to the
 * package.
 */
package com.xiaomi.gamecenter.sdk.anti.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;

import com.xiaomi.gamecenter.sdk.lifecycle.ActivityLifecycleListener;
import com.xiaomi.gamecenter.sdk.lifecycle.ActivityLifecycleTracker;
import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;

public class ServiceAppStateWatcher extends BaseAppStateWatcher {

    public static PatchBridge changeQuickRedirect;
    private ActivityLifecycleListener callback;
    /**
     * Null until startWatching runs; bound to the looper of watchThread.
     */
    Handler watchHandler;
    private HandlerThread watchThread;

    public ServiceAppStateWatcher(Context context) {
        super(context);
        this.callback = new AppStateListener(this);
        // Registration happens at construction, before AntiManager sets the listener and before
        // startWatching.
        ActivityLifecycleTracker.getInstance().addListener(this.callback);
    }

    @Override
    public boolean startWatching() {
        PatchResult patchResult = PatchRuntime.invoke(new Object[0], this, changeQuickRedirect, false, 408, new Class[0], Boolean.TYPE);
        if (patchResult.matched) {
            return ((Boolean) patchResult.value).booleanValue();
        }
        // Each call starts a new thread named service_watcher. The looper is read only after
        // start, since HandlerThread.getLooper needs a started thread.
        this.watchThread = new HandlerThread("service_watcher");
        this.watchThread.start();
        this.watchHandler = new Handler(this.watchThread.getLooper());
        return true;
    }

    @Override
    public void finishAll() {
        PatchResult patchResult = PatchRuntime.invoke(new Object[0], this, changeQuickRedirect, false, 409, new Class[0], Void.TYPE);
        if (patchResult.matched) {
            return;
        }
        // Makes the same call as ActivityProvider.clearActivities.
        ActivityLifecycleTracker.getInstance().clearActivities();
    }

    @Override
    public Activity getTopActivity() {
        PatchResult patchResult = PatchRuntime.invoke(new Object[0], this, changeQuickRedirect, false, 407, new Class[0], Activity.class);
        if (patchResult.matched) {
            return (Activity) patchResult.value;
        }
        return ActivityLifecycleTracker.getInstance().getResumedActivity();
    }
}
