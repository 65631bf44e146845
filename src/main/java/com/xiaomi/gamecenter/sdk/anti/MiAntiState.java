package com.xiaomi.gamecenter.sdk.anti;

/**
 * Anti-addiction states; the code is the int kept in StatsHolder.type.
 */
public enum MiAntiState {
    STATE_UNKNOWN(0),
    STATE_APP_FOREGROUND(1),
    STATE_APP_BACKGROUND(2),
    /** The server limits play time and some is left (UsageStats.leftMillis). */
    STATE_TIME_LIMIT(3),
    /** No play time left: the game must close. */
    STATE_FORCE_EXIT(4);

    /**
     * Codes are stored as ints, so existing values must not be renumbered.
     */
    private final int code;

    MiAntiState(int code) {
        this.code = code;
    }

    public int getCode() {
        return this.code;
    }

    public static MiAntiState fromInt(int code) {
        for (MiAntiState state : values()) {
            if (state.code == code) {
                return state;
            }
        }
        // Any other code, such as 7, maps to STATE_UNKNOWN instead of throwing.
        return STATE_UNKNOWN;
    }
}
