/*
 * Foreground counterpart of BackgroundTask. When run on the manager's handler, it reports
 * STATE_APP_FOREGROUND for its package through the owner's anti callback, with new UsageStats
 * built for that package. Nothing is reported when PatchRuntime.invoke reports a match.
 */
package com.xiaomi.gamecenter.sdk.anti.lifecycle;

import com.xiaomi.gamecenter.sdk.anti.MiAntiState;
import com.xiaomi.gamecenter.sdk.anti.h.heartbeat.UsageStats;
import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;

public class ForegroundTask implements Runnable {
    public static PatchBridge callSite;
    final String packageName;
    final StateChangeDispatcher owner;

    ForegroundTask(StateChangeDispatcher dispatcher, String packageName2) {
        this.owner = dispatcher;
        this.packageName = packageName2;
    }

    public void run() {
        if (!PatchRuntime.invoke(new Object[0], this, callSite, false, 406, new Class[0], Void.TYPE).matched) {
            // The chain owner.owner reaches the manager that holds the callback.
            this.owner.owner.antiCallback.onStateChanged(this.packageName, MiAntiState.STATE_APP_FOREGROUND, new UsageStats(this.packageName));
        }
    }
}
