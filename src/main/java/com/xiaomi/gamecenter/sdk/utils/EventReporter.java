/*
 * Sends an event id to the stat sink: a StatEvent is built with the id and handed to StatManager,
 * which logs it on its worker thread.
 */
package com.xiaomi.gamecenter.sdk.utils;

import com.xiaomi.gamecenter.sdk.statistics.StatEvent;
import com.xiaomi.gamecenter.sdk.statistics.StatManager;

public class EventReporter {
    private static final EventReporter instance = new EventReporter();

    public static EventReporter getInstance() {
        return instance;
    }

    public void report(int eventId) {
        StatManager.getInstance().report(new StatEvent.Builder().setEventId(eventId).build());
    }
}
