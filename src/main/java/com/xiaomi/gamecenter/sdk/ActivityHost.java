package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;

/**
 * How the SDK reaches the host's activities.
 */
public class ActivityHost {
    /**
     * AppContext keeps one implementation, returned by getActivityApi.
     */
    public interface ActivityApi {
        Activity getActivity();

        long getUptime();

        void clearActivities();

        void showDialog(Context context, String title, String content);
    }
}
