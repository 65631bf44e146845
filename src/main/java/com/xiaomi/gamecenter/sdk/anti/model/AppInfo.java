/*
 * Immutable game description for the anti-addiction service: developer app id, package name and
 * the force-real-name and single-SDK flags, each fixed by the constructor and only read
 * afterwards.
 */
package com.xiaomi.gamecenter.sdk.anti.model;

/**
 * The game as the anti-addiction service knows it.
 */
public class AppInfo {
    private final String devAppId;
    private final String packageName;
    private final boolean forceRealName;
    private final boolean singleSdk;

    /**
     * Arguments go in the order id, package, real-name flag, single-SDK flag.
     */
    public AppInfo(String devAppId, String packageName, boolean isForceRealName, boolean isSingleSdk) {
        this.devAppId = devAppId;
        this.packageName = packageName;
        this.forceRealName = isForceRealName;
        this.singleSdk = isSingleSdk;
    }

    public String getDevAppId() {
        return this.devAppId;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public boolean isForceRealName() {
        return this.forceRealName;
    }

    public boolean isSingleSdk() {
        return this.singleSdk;
    }
}
