/*
 * Contract that AntiManager uses to watch app state, find the top activity and finish activities.
 */
package com.xiaomi.gamecenter.sdk.anti.lifecycle;

import android.app.Activity;

public interface AppStateWatcher {
    void finishAll();

    String getAppName();

    Activity getTopActivity();

    void setListener(AppEventListener appEventListener);

    boolean startWatching();
}
