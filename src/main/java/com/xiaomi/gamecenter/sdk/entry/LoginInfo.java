package com.xiaomi.gamecenter.sdk.entry;

/**
 * The signed-in account as the sign-in service reports it.
 */
public class LoginInfo {
    private final String openId;
    private final String sessionId;

    /**
     * Both values are stored as given and never change.
     */
    public LoginInfo(String openId, String sessionId) {
        this.openId = openId;
        this.sessionId = sessionId;
    }

    public String getOpenId() {
        return openId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
