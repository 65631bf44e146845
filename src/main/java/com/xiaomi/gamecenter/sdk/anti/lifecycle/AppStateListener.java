/*
 * Turns activity-lifecycle callbacks into app foreground and background events for a
 * ServiceAppStateWatcher. Going to the foreground records the app name on the watcher, and going
 * to the background clears it. Each then posts a task to the watcher's watchHandler, and that task
 * later passes the event to the watcher's listener. Every override first offers the call to
 * PatchRuntime.invoke and runs its own body only when no match is reported.
 */
package com.xiaomi.gamecenter.sdk.anti.lifecycle;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.lifecycle.ActivityLifecycleListener;
import com.xiaomi.gamecenter.sdk.lifecycle.ActivityLifecycleTracker;

public class AppStateListener implements ActivityLifecycleListener {
    public static PatchBridge callSite;
    final ServiceAppStateWatcher store;

    AppStateListener(ServiceAppStateWatcher watcher) {
        this.store = watcher;
    }

    @Override // com.xiaomi.gamecenter.sdk.lifecycle.ActivityLifecycleListener
    public void onActivityResumed(Activity activity) {
    }

    @Override // com.xiaomi.gamecenter.sdk.lifecycle.ActivityLifecycleListener
    public void onAppForeground(String appName) {
        // The name must be stored before posting, because GoForegroundTask reads store.appName
        // when it runs, not when it is created.
        if (!PatchRuntime.invoke(new Object[]{appName}, this, callSite, false, 411, new Class[]{String.class}, Void.TYPE).matched) {
            this.store.appName = appName;
            this.store.watchHandler.post(new GoForegroundTask(this));
        }
    }

    @Override // com.xiaomi.gamecenter.sdk.lifecycle.ActivityLifecycleListener
    public void onActivityPaused(Activity activity) {
    }

    @Override // com.xiaomi.gamecenter.sdk.lifecycle.ActivityLifecycleListener
    public void onAppBackground(String appName) {
        if (!PatchRuntime.invoke(new Object[]{appName}, this, callSite, false, 412, new Class[]{String.class}, Void.TYPE).matched) {
            // The name is cleared at once, so it is handed to GoBackgroundTask directly instead of
            // being read from the watcher later.
            this.store.appName = null;
            this.store.watchHandler.post(new GoBackgroundTask(this, appName));
        }
    }

    @Override // com.xiaomi.gamecenter.sdk.lifecycle.ActivityLifecycleListener
    public void onAllActivitiesDestroyed() {
        if (!PatchRuntime.invoke(new Object[0], this, callSite, false, 413, new Class[0], Void.TYPE).matched) {
            ActivityLifecycleTracker.getInstance().exitApp();
        }
    }
}
