/*
 * Runnable that logs a package going to the background. It then passes the package to the
 * watcher's listener as the background name, with null for the foreground name. Both steps are
 * skipped when PatchRuntime.invoke reports a match.
 */
package com.xiaomi.gamecenter.sdk.anti.lifecycle;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.log.Logger;

public class GoBackgroundTask implements Runnable {
    public static PatchBridge callSite;
    /**
     * Captured at construction because the watcher's appName is already cleared.
     */
    final String packageName;
    final AppStateListener owner;

    GoBackgroundTask(AppStateListener listener, String packageName2) {
        this.owner = listener;
        this.packageName = packageName2;
    }

    public void run() {
        if (!PatchRuntime.invoke(new Object[0], this, callSite, false, 415, new Class[0], Void.TYPE).matched) {
            Logger.log("MiAntiSDK", this.packageName + " go background");
            this.owner.store.getListener().onAppEvent(this.packageName, null);
        }
    }
}
