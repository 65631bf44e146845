package com.xiaomi.gamecenter.sdk.utils;

import com.xiaomi.gamecenter.sdk.AppContext;
import com.xiaomi.gamecenter.sdk.DeviceInfo;

public class VersionUtils {
    /**
     * Version name of the game-service package, "" when it is not installed.
     */
    public static String getGameVersion() {
        // Nothing is cached here; each call asks DeviceInfo again.
        return DeviceInfo.getPackageVersion(AppContext.getContext(), DeviceInfo.servicePackage);
    }
}
