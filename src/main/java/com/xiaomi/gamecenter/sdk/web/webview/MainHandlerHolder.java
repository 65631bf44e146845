package com.xiaomi.gamecenter.sdk.web.webview;

import android.os.Handler;
import android.os.Looper;

/**
 * One handler on the main looper, shared by the web view classes.
 */
public class MainHandlerHolder {
    /**
     * Created at class load; runnables posted to it run on the UI thread.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static Handler getHandler() {
        return handler;
    }
}
