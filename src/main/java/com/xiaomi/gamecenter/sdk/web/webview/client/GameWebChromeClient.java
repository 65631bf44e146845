/*
 * Forwards progress, title, icon and JavaScript alert and confirm events from the WebView to a
 * WebViewCallback, adding no logic of its own. Each override first lets PatchRuntime.invoke handle
 * the call. A match ends the method, and for the two dialog hooks the matched value becomes the
 * returned flag. The SdkWebView passed to the constructor is not stored.
 */
package com.xiaomi.gamecenter.sdk.web.webview.client;

import android.graphics.Bitmap;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.web.webview.SdkWebView;

public class GameWebChromeClient extends WebChromeClient {
    public static PatchBridge incrementalChange;

    /**
     * Must be non-null, because every forwarding method dereferences it without a check.
     */
    private WebViewCallback listener;

    public GameWebChromeClient(SdkWebView webView, WebViewCallback listener) {
        this.listener = listener;
    }

    /**
     * 监控进度
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (PatchRuntime.invoke(new Object[]{view, new Integer(newProgress)}, this, incrementalChange, false, 2025, new Class[]{WebView.class, int.class}, void.class).matched) return;
        listener.onProgress(view, newProgress);
    }

    /**
     * 监控标题
     */
    @Override
    public void onReceivedTitle(WebView view, String title) {
        if (PatchRuntime.invoke(new Object[]{view, title}, this, incrementalChange, false, 2026, new Class[]{WebView.class, String.class}, void.class).matched) return;
        listener.onTitleReceived(view, title);
    }

    /**
     * 监控ICON
     */
    @Override
    public void onReceivedIcon(WebView view, Bitmap icon) {
        if (PatchRuntime.invoke(new Object[]{view, icon}, this, incrementalChange, false, 2029, new Class[]{WebView.class, Bitmap.class}, void.class).matched) return;
        listener.onIconReceived(view, icon);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{view, url, message, result}, this, incrementalChange, false, 2027, new Class[]{WebView.class, String.class, String.class, JsResult.class}, boolean.class);
        // The matched value is unboxed as a Boolean. Returning true tells WebView that the app
        // handles the alert itself and will confirm or cancel the JsResult.
        if (patchResult.matched)
            return (Boolean) patchResult.value;
        return listener.onJsAlert(view, url, message, result);
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message,
                               JsResult result) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{view, url, message, result}, this, incrementalChange, false, 2028, new Class[]{WebView.class, String.class, String.class, JsResult.class}, boolean.class);
        if (patchResult.matched)
            return (Boolean) patchResult.value;
        // The listener's answer becomes WebView's answer, so false lets WebView show its default
        // confirm dialog.
        return listener.onJsConfirm(view, url, message, result);
    }
}
