package com.xiaomi.gamecenter.sdk.anti.h.heartbeat;

import android.content.Context;

import com.xiaomi.gamecenter.sdk.anti.model.AppInfo;
import com.xiaomi.gamecenter.sdk.anti.model.DeviceInfo;
import com.xiaomi.gamecenter.sdk.anti.model.UserInfo;

/**
 * One heartbeat (tick type 1 online, 2 tick, 0 offline) sent as a time report whose delta is the
 * time since the last reply; null on failure.
 */
public class HeartBeatSender {
    public static UsageStats requestHeartBeat(Context context, int tickType, UsageStats lastStats, UserInfo userInfo,
                                              DeviceInfo deviceInfo, AppInfo appInfo, String packageName) {
        // The delta is ms on the monotonic clock since the previous reply was seen. For example,
        // last seen at 10 000 and now 310 000 sends 300 000. The first heartbeat, with no reply
        // yet, sends 0.
        return AntiTimeReporter.submitTimeReport(context, lastStats, userInfo, deviceInfo, appInfo, packageName,
                lastStats == null ? 0 : System.nanoTime() / 1000000 - lastStats.getLastSeen());
    }
}
