package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.config.SessionStore;

/**
 * The current login as stored by SessionStore: its uid (fuid) and session id.
 */
public class SessionInfo {
    /**
     * Returns 0 when no one is logged in or the stored uid is not a number.
     */
    public static long getFuid() {
        SessionStore store = SessionStore.getCurrent();
        try {
            // Long.parseLong throws NumberFormatException on a null uid too, so that case also
            // gives 0.
            return store == null ? 0L : Long.parseLong(store.getUid());
        } catch (NumberFormatException e) {
            return 0L;
        }
    }

    public static String getSessionId() {
        SessionStore store = SessionStore.getCurrent();
        // Returns null, not "", when there is no login.
        return store == null ? null : store.getSessionId();
    }

    /**
     * Extra login data; this SDK keeps none beyond uid and session id.
     */
    public static String getExtra() {
        return "";
    }
}
