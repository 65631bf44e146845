/*
 * Tests ActivityLifecycleTracker's app-level events through a listener that records them as
 * strings: foreground, background and all activities destroyed. Per-activity events are ignored.
 * It also tests AppContext's activity API, which returns the top tracked activity and falls back
 * to AppContext.activity once the tracked ones are cleared.
 */
package com.xiaomi.gamecenter.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.xiaomi.gamecenter.sdk.lifecycle.ActivityLifecycleListener;
import com.xiaomi.gamecenter.sdk.lifecycle.ActivityLifecycleTracker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

/**
 * The tracker's app events and the activity provider's top activity.
 */
@RunWith(RobolectricTestRunner.class)
public class ActivityTrackingTest {

    @Test
    public void trackerTellsForegroundBackgroundAndAllDestroyed() {
        Application app = RuntimeEnvironment.getApplication();
        List<String> events = new ArrayList<>();
        ActivityLifecycleTracker tracker = ActivityLifecycleTracker.getInstance();
        // The tracker must be hooked to the application before any activity is built, or the first
        // resume would be missed.
        tracker.init(app);
        tracker.addListener(new ActivityLifecycleListener() {
            public void onAppForeground(String packageName) {
                events.add("foreground " + packageName);
            }

            public void onAppBackground(String packageName) {
                events.add("background " + packageName);
            }

            public void onAllActivitiesDestroyed() {
                events.add("all destroyed");
            }

            public void onActivityResumed(Activity activity) {
            }

            public void onActivityPaused(Activity activity) {
            }
        });
        String foreground = "foreground " + app.getPackageName(), background = "background " + app.getPackageName();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        // Recreating the only activity sends the app to background and back to foreground, which
        // is the second and third event.
        first.recreate(); // a configuration change destroys the only activity and creates it anew
        assertEquals(List.of(foreground, background, foreground), events);
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // Destroying one activity while another is resumed adds no event; the app stays in the
        // foreground.
        first.pause().stop().destroy();
        assertEquals(List.of(foreground, background, foreground), events);
        second.pause().stop();
        // The last activity going away gives background on stop and then all destroyed on destroy.
        second.destroy();
        assertEquals(List.of(foreground, background, foreground, background, "all destroyed"), events);
    }

    @Test
    public void providerGivesTopActivityUnlessItIsFinishing() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityLifecycleTracker.getInstance().init(app);
        ActivityHost.ActivityApi provider = AppContext.init(app).getActivityApi();
        ActivityController<Activity> top = Robolectric.buildActivity(Activity.class).setup();
        assertSame(top.get(), provider.getActivity());
        // Built but never set up, so the tracker never sees it and it can only come back as the
        // fallback.
        Activity fallback = Robolectric.buildActivity(Activity.class).get();
        AppContext.activity = fallback;
        // Clearing finishes every tracked activity, and a finishing activity is no longer
        // returned, so the fallback is.
        provider.clearActivities();
        assertTrue(top.get().isFinishing());
        assertSame(fallback, provider.getActivity());
        AppContext.activity = null;
        // Finishes the lifecycle so the tracked activity does not outlive the test.
        top.pause().stop().destroy();
    }
}
