/*
 * Static entry point for event tracking that forwards work to StatsCore and keeps one shared
 * DeviceInfo. init stores the Application and, given a non-null DeviceInfo, replaces the default
 * instance before initialising StatsCore. loadDeviceInfo fills the shared instance from a
 * ParamReader. trackClick and trackView fix the event type and take the current screen name from
 * StatsCore before delegating through trackEvent.
 */
package app.stats;

import android.app.Application;

import app.model.base.DeviceInfo;
import app.model.base.EventContext;
import app.model.base.SessionToken;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class StatsTracker {
    public static Application application;
    /**
     * Created eagerly so getDeviceInfo returns an object even before init or loadDeviceInfo runs.
     */
    private static DeviceInfo deviceInfo = new DeviceInfo();

    public static void setDebugMode(boolean debug) {
        StatsCore.setDebugMode(debug);
    }

    public static void trackClick(SessionToken session, ConcurrentLinkedQueue<SessionToken> queue, EventContext eventContext, List<Object> items) {
        // The screen name is read at call time, so it reflects whatever StatsCore reports when the
        // click is tracked.
        trackEvent(session, queue, eventContext, "EVENT_CLICK", StatsCore.getScreenName(), items);
    }

    public static void trackEvent(SessionToken session, ConcurrentLinkedQueue<SessionToken> queue, EventContext eventContext, String eventType, String screenName, List<Object> items) {
        StatsCore.trackEvent(session, queue, eventContext, eventType, screenName, items);
    }

    public static void trackView(SessionToken session, ConcurrentLinkedQueue<SessionToken> queue, EventContext eventContext, List<Object> items) {
        trackEvent(session, queue, eventContext, "EVENT_VIEW", StatsCore.getScreenName(), items);
    }

    public static DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    public static void init(Application application, DeviceInfo deviceInfo) {
        StatsTracker.application = application;
        // A null argument keeps the existing instance, whether that is the default or one set
        // earlier.
        if (deviceInfo != null) {
            StatsTracker.deviceInfo = deviceInfo;
        }
        StatsCore.init(application);
    }

    public static void loadDeviceInfo(ParamReader paramReader) {
        if (deviceInfo == null) {
            deviceInfo = new DeviceInfo();
        }
        // Mutates the shared instance in place, so any reference obtained earlier from
        // getDeviceInfo sees the new imeiSha1 and oaid.
        deviceInfo.load(paramReader);
    }

    public static void setLogEnabled(boolean enabled) {
        StatsCore.setLogEnabled(enabled);
    }

    public static void flush() {
        StatsCore.flush();
    }
}
