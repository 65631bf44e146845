/*
 * Immutable pair of app id and app key, set in the constructor and returned unchanged by the
 * getters.
 */
package com.xiaomi.gamecenter.sdk.entry;

/**
 * The game's app id and app key.
 */
public class AppConfig {
    private final String appId;
    private final String appKey;

    public AppConfig(String appId, String appKey) {
        this.appId = appId;
        this.appKey = appKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppKey() {
        return appKey;
    }
}
