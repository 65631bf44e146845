/*
 * Runnable that logs the watcher's current appName going to the foreground. It then passes that
 * name to the listener as the foreground name, with null for the background name. Both steps are
 * skipped when PatchRuntime.invoke reports a match.
 */
package com.xiaomi.gamecenter.sdk.anti.lifecycle;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.log.Logger;

public class GoForegroundTask implements Runnable {
    public static PatchBridge callSite;
    final AppStateListener owner;

    GoForegroundTask(AppStateListener listener) {
        this.owner = listener;
    }

    public void run() {
        if (!PatchRuntime.invoke(new Object[0], this, callSite, false, 414, new Class[0], Void.TYPE).matched) {
            // appName is read at run time, so an onAppBackground handled before this runs leaves
            // it null.
            Logger.log("MiAntiSDK", this.owner.store.appName + " go foreground");
            this.owner.store.getListener().onAppEvent(null, this.owner.store.appName);
        }
    }
}
