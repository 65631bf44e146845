/*
 * Delayed task that asks the page's JsBridge to hand over its queued messages by loading a
 * javascript: URL into the stored WebView. WebViewMessageHandler schedules it 50 ms after a
 * dispatch-message URL is intercepted. The handler passed to the constructor is not kept.
 */
package com.xiaomi.gamecenter.sdk.web.webview.client;

import android.util.Log;
import android.webkit.WebView;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.log.Logger;

public class FetchQueueTask implements Runnable {
    public static PatchBridge incrementalChange;

    final WebView webView;

    FetchQueueTask(WebViewMessageHandler webViewMessageHandler, WebView webview) {
        webView = webview;
    }

    @Override
    public void run() {
        // When PatchRuntime.invoke reports a match, the task does nothing more.
        if (PatchRuntime.invoke(new Object[0], this, incrementalChange, false, 2023, new Class[0], void.class).matched) return;

        Logger.d("load:" + JsBridgeHelper.SHOULD_OVERRIDE_URL_NEED_FETCHQUEUE);
        // A null view is skipped, and a failing load is only logged, so the posting looper keeps
        // running.
        if (webView != null) {
            try {
                webView.loadUrl(JsBridgeHelper.SHOULD_OVERRIDE_URL_NEED_FETCHQUEUE);
            } catch (Exception e) {
                Log.w("", "", e);
            }
        }
    }
}
