package com.xiaomi.gamecenter.sdk.statistics;

import com.xiaomi.gamecenter.sdk.log.Logger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Asynchronous statistics sink: events are handed to one worker thread and written to the log, so
 * a report never blocks or throws on the caller's thread.
 */
public class StatManager {
    private static final StatManager instance = new StatManager();
    /**
     * One daemon thread runs reports in the order given; being a daemon, it never keeps the
     * process alive, so queued events may be lost at exit.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "stat-worker");
        thread.setDaemon(true);
        return thread;
    });

    public static StatManager getInstance() {
        return instance;
    }

    public void report(final StatEvent event) {
        // A null event is dropped without any report.
        if (event == null) {
            return;
        }
        worker.execute(() -> Logger.info(Logger.TAG, "stat event " + event.eventId + " at " + event.time));
    }
}
