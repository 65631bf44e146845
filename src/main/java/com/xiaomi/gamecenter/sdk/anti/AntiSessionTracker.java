package com.xiaomi.gamecenter.sdk.anti;

/**
 * Counts foreground play time between the watcher's foreground and background events; the
 * play-time report takes what was counted since its last round.
 */
public class AntiSessionTracker {
    private static final AntiSessionTracker INSTANCE = new AntiSessionTracker();
    /** Monotonic ms of the current foreground start, 0 while in the background. */
    private long foregroundSince;
    /** Foreground ms counted and not yet taken. */
    private long counted;

    public static AntiSessionTracker getInstance() {
        return INSTANCE;
    }

    private static long now() {
        // nanoTime is monotonic, so changes to the wall clock do not alter counted time; here it
        // is converted to ms.
        return System.nanoTime() / 1000000;
    }

    public synchronized void onForeground() {
        // A second foreground event keeps the first start, so time is not lost.
        if (this.foregroundSince == 0) {
            this.foregroundSince = now();
        }
    }

    public synchronized void onBackground() {
        // A background event with no foreground before it adds nothing.
        if (this.foregroundSince != 0) {
            this.counted += now() - this.foregroundSince;
            this.foregroundSince = 0;
        }
    }

    /**
     * Returns the foreground ms since the previous call and starts counting again from zero.
     */
    public synchronized long takePlayTime() {
        long time = this.counted;
        if (this.foregroundSince != 0) {
            long now = now();
            time += now - this.foregroundSince;
            // The open session restarts at now so the next take does not count it again. For
            // example, a foreground at 1000 and a take at 4000 return 3000, and counting resumes
            // from 4000.
            this.foregroundSince = now;
        }
        this.counted = 0;
        return time;
    }
}
