/*
 * Runnable posted on the manager's handler after an app goes to the background. It reports
 * STATE_APP_BACKGROUND for its package through the anti callback, which it reaches through the
 * dispatcher's owner. Nothing is reported when PatchRuntime.invoke reports a match.
 */
package com.xiaomi.gamecenter.sdk.anti.lifecycle;

import com.xiaomi.gamecenter.sdk.anti.MiAntiState;
import com.xiaomi.gamecenter.sdk.anti.h.heartbeat.UsageStats;
import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;

public class BackgroundTask implements Runnable {
    public static PatchBridge callSite;
    final String packageName;
    /**
     * Dispatcher whose owner holds the callback used in run.
     */
    final StateChangeDispatcher owner;

    BackgroundTask(StateChangeDispatcher dispatcher, String packageName2) {
        this.owner = dispatcher;
        this.packageName = packageName2;
    }

    public void run() {
        if (!PatchRuntime.invoke(new Object[0], this, callSite, false, 405, new Class[0], Void.TYPE).matched) {
            // Each run builds fresh UsageStats for the package rather than reusing the stored
            // stats.
            this.owner.owner.antiCallback.onStateChanged(this.packageName, MiAntiState.STATE_APP_BACKGROUND, new UsageStats(this.packageName));
        }
    }
}
