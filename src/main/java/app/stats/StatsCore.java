/*
 * Collects tracked events and uploads them in batches. init must run first: it creates the
 * EventStorage that trackEvent and flush use, and it records the simple class name of each resumed
 * activity as the current screen. trackEvent builds an EventPayload and appends it to storage.
 * flush, on a new thread, loads all stored events, posts them as one EventBatch with device info,
 * and on status 200 removes exactly as many as it sent.
 */
package app.stats;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import app.model.base.EventBatch;
import app.model.base.EventContext;
import app.model.base.EventPayload;
import app.model.base.SessionToken;

import com.xiaomi.gamecenter.sdk.log.LogConfig;
import com.xiaomi.gamecenter.sdk.request.HttpClient;
import com.xiaomi.gamecenter.sdk.request.HttpResponse;
import com.xiaomi.gamecenter.sdk.request.QHttpRequest;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stores tracked events and sends them as one EventBatch on flush.
 */
class StatsCore {
    private static final String TAG = "StatsCore";
    private static boolean debugMode;
    private static boolean logEnabled;
    /**
     * Volatile because the lifecycle callback writes it on the main thread while other threads may
     * read it.
     */
    private static volatile String screenName;
    static EventStorage storage;

    static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    static String getScreenName() {
        return screenName;
    }

    static String getUploadUrl() {
        // LogConfig.isDebug selects the staging endpoint instead of the production one.
        return LogConfig.isDebug() ? "http://staging.stats.example/stats/upload" : "https://stats.example/stats/upload";
    }

    static void init(Application application) {
        storage = new EventStorage(application);
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            public void onActivityResumed(Activity activity) {
                screenName = activity.getClass().getSimpleName();
            }

            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            public void onActivityStarted(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }

            public void onActivityStopped(Activity activity) {
            }

            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    static void trackEvent(SessionToken session, ConcurrentLinkedQueue<SessionToken> queue, EventContext eventContext,
                           String type, String screen, List<Object> items) {
        EventPayload payload = new EventPayload();
        payload.setSession(session);
        payload.setQueue(queue);
        payload.setParams(eventContext);
        payload.setName(type);
        payload.setScreen(screen);
        payload.setItems(items);
        try {
            // A failed write is only logged: the event is lost and the call still returns
            // normally.
            storage.add(payload);
        } catch (IOException e) {
            Log.e(TAG, "store event: " + e);
        }
        // Either switch turns on the debug log line for each event.
        if (debugMode || logEnabled) {
            Log.d(TAG, "tracked " + payload);
        }
    }

    /** Sends the stored events on a worker thread; they are dropped once the server answered 200. */
    static void flush() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    List<EventPayload> events = storage.load();
                    if (events.isEmpty()) {
                        return;
                    }
                    // The request body is the batch's toString text, encoded as UTF-8.
                    byte[] body = new EventBatch(StatsTracker.getDeviceInfo(), events).toString().getBytes(StandardCharsets.UTF_8);
                    HttpResponse response = new HttpClient().execute(
                            QHttpRequest.create(getUploadUrl(), QHttpRequest.RequestMethod.POST, body, null, false), false);
                    if (response != null && response.getStatusCode() == 200) {
                        // Removing by count rather than clearing the file keeps events that
                        // trackEvent appended after the load, since they come after the sent
                        // lines; with a null response or a status other than 200, all events stay
                        // for the next flush.
                        storage.remove(events.size());
                    }
                } catch (IOException e) {
                    // An IOException ends this flush with a log line, and events not yet removed
                    // stay stored.
                    Log.e(TAG, "flush: " + e);
                }
            }
        }).start();
    }
}
