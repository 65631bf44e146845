/*
 * Gives a boot-relative clock that changes to the wall clock do not affect.
 */
package com.xiaomi.gamecenter.sdk;

import android.content.Context;
import android.os.SystemClock;

public class DeviceUtils {
    /**
     * Milliseconds since boot, sleep included.
     */
    public static long getUptime(Context context) {
        return SystemClock.elapsedRealtime();
    }
}
