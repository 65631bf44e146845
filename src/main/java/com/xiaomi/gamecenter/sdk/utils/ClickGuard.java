package com.xiaomi.gamecenter.sdk.utils;

import android.os.SystemClock;

public class ClickGuard {
    private static final long INTERVAL_MS = 500;
    /**
     * Shared by all callers: an accepted click anywhere blocks every other guarded click for 500
     * ms. 0 means no click yet, so the first call is always accepted.
     */
    private static long lastClick;

    /**
     * True when called again within 500 ms of the last accepted click; an accepted click is
     * recorded.
     */
    public static synchronized boolean isFastClick() {
        long now = SystemClock.elapsedRealtime();
        if (lastClick != 0 && now - lastClick < INTERVAL_MS) {
            return true;
        }
        lastClick = now;
        return false;
    }
}
