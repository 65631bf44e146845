package com.xiaomi.gamecenter.sdk.anti;

import com.xiaomi.gamecenter.sdk.anti.h.heartbeat.UsageStats;

/**
 * Told of each anti-addiction state; called from the main looper and from the watcher thread.
 */
public interface AntiCallback {
    /**
     * This may run on either thread, so implementations must move any UI work to the main looper
     * themselves.
     */
    void onStateChanged(String packageName, MiAntiState state, UsageStats stats);
}
