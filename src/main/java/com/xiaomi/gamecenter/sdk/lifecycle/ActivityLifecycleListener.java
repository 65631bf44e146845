/*
 * Events that ActivityLifecycleTracker sends for app foreground and background, all activities
 * destroyed, and activity resume and pause.
 */
package com.xiaomi.gamecenter.sdk.lifecycle;

import android.app.Activity;

public interface ActivityLifecycleListener {

    void onAppForeground(String packageName);
    void onAppBackground(String packageName);

    void onAllActivitiesDestroyed();

    void onActivityResumed(Activity activity);
    void onActivityPaused(Activity activity);
}
