package com.xiaomi.gamecenter.sdk.anti;

/**
 * Process-wide anti-addiction switches. Nothing in the SDK sets them; the host, a run or a test
 * does.
 */
public class AntiAddiction {
    /**
     * While false every package is intercepted and the play-time report never starts.
     */
    public static volatile boolean enabled = false;
    /**
     * Offers the visitor dialog on login; a visitor's UserInfo is marked as one.
     */
    public static volatile boolean visitorMode = false;
}
