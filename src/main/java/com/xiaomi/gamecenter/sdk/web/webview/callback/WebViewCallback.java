/*
 * SdkWebView calls these under its own names for the game web clients' events. onPageLoadDone
 * follows onProgressChanged whenever progress reaches 100. onCloseRequested comes from an opened
 * outside app or from JsBridgeWebView.close(), and onJsResult carries a pay result.
 */
package com.xiaomi.gamecenter.sdk.web.webview.callback;

import android.graphics.Bitmap;
import android.webkit.JsResult;
import android.webkit.WebView;

/**
 * What the owner of an SdkWebView hears from its page.
 */
public interface WebViewCallback {
    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onPageLoadDone(WebView view, String url);

    void onProgressChanged(WebView view, int newProgress);

    void onUrlLoading(WebView view, String url);

    void onFaviconReceived(WebView view, Bitmap icon);

    /**
     * The boolean is handed back to the chrome client as it is.
     */
    boolean onJsAlert(WebView view, String url, String message, JsResult result);

    boolean onJsConfirm(WebView view, String url, String message, JsResult result);

    void onJsResult(String result);

    void onCloseRequested();

    void onPageReset();
}
