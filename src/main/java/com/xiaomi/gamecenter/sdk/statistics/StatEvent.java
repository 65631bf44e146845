/*
 * Statistics event holding an id and a time.
 */
package com.xiaomi.gamecenter.sdk.statistics;

public class StatEvent {
    final int eventId;
    final long time;

    StatEvent(int eventId, long time) {
        this.eventId = eventId;
        this.time = time;
    }

    public static class Builder {
        private int eventId;

        public Builder setEventId(int eventId) {
            this.eventId = eventId;
            return this;
        }

        public StatEvent build() {
            // The time is wall-clock ms taken when build runs, not when the id was set.
            return new StatEvent(eventId, System.currentTimeMillis());
        }
    }
}
