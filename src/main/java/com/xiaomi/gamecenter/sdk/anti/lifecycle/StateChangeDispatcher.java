/*
 * Reacts to app background and foreground events for an AntiManager. A background name stops both
 * report strategies, marks the session as backgrounded and queues a BackgroundTask. A foreground
 * name starts the secondary strategy and marks the session as foregrounded. Unless the interceptor
 * claims that package, it then reports the stored stats or starts the primary strategy, and queues
 * a ForegroundTask.
 */
package com.xiaomi.gamecenter.sdk.anti.lifecycle;

import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.anti.AntiSessionTracker;
import com.xiaomi.gamecenter.sdk.anti.MiAntiState;
import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;

public class StateChangeDispatcher implements AppEventListener {
    public static PatchBridge callSite;
    final AntiManager owner;

    StateChangeDispatcher(AntiManager manager) {
        this.owner = manager;
    }

    @Override // com.xiaomi.gamecenter.sdk.anti.lifecycle.AppEventListener
    public void onAppEvent(String backgroundName, String foregroundName) {
        // Either name may be null or empty; when both are set, the background branch runs first.
        if (!PatchRuntime.invoke(new Object[]{backgroundName, foregroundName}, this, callSite, false, 404, new Class[]{String.class, String.class}, Void.TYPE).matched) {
            if (!TextUtils.isEmpty(backgroundName)) {
                this.owner.getPrimaryStrategy().stopReport(false);
                this.owner.getSecondaryStrategy().stopReport(false);
                AntiSessionTracker.getInstance().onBackground();
                this.owner.handler.post(new BackgroundTask(this, backgroundName));
            }
            if (!TextUtils.isEmpty(foregroundName)) {
                this.owner.getSecondaryStrategy().startReport(foregroundName);
                AntiSessionTracker.getInstance().onForeground();
                // An intercepted package still gets the secondary strategy and the session update.
                // It gets no callback, no primary strategy and no ForegroundTask.
                if (!this.owner.interceptor.shouldIntercept(foregroundName)) {
                    // Stored stats with a positive duration are reported at once with the
                    // holder's state; otherwise the primary strategy starts instead.
                    boolean hasPackageStats = this.owner.statsHolder != null && this.owner.statsHolder.getStats().getDuration() > 0;
                    if (hasPackageStats) {
                        this.owner.antiCallback.onStateChanged(foregroundName, MiAntiState.fromInt(this.owner.statsHolder.getType()), this.owner.statsHolder.getStats());
                    } else {
                        // Example: a non-null statsHolder whose stats report a duration of 0 makes
                        // hasPackageStats false and takes this branch.
                        this.owner.getPrimaryStrategy().startReport(foregroundName);
                    }
                    this.owner.handler.post(new ForegroundTask(this, foregroundName));
                }
            }
        }
    }
}
