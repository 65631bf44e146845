package com.xiaomi.gamecenter.sdk.ui.web.launcher;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

/**
 * Opens a URL in whatever app handles it; a miservicesdk://mifloat_web/ link is opened as the web
 * address it wraps. The title is for an in-app page and is not shown by an outside app.
 */
public class ActivityLauncher {
    private static final String FLOAT_WEB_PREFIX = "miservicesdk://mifloat_web/";

    public static void openUrl(Context context, String url, String title) {
        // url must not be null. Only the prefix is stripped, so the rest must be a full URL with
        // its own scheme.
        if (url.startsWith(FLOAT_WEB_PREFIX)) {
            url = url.substring(FLOAT_WEB_PREFIX.length());
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // NEW_TASK lets a non-activity context start the activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.w("ActivityLauncher", "no app opens " + url, e);
        }
    }
}
