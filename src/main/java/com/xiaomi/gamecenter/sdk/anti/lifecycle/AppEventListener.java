package com.xiaomi.gamecenter.sdk.anti.lifecycle;

public interface AppEventListener {
    /**
     * Receives the package that went to the background and/or the one that came to the foreground;
     * either may be null.
     */
    void onAppEvent(String backgroundName, String foregroundName);
}
