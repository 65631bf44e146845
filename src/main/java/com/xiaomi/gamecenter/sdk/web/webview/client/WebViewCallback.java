/*
 * Hooks through which GameWebViewClient and GameWebChromeClient report page lifecycle, titles,
 * icons, dialogs, payment results and external launches to the hosting view. The two boolean
 * methods decide whether WebView shows its own dialog.
 */
package com.xiaomi.gamecenter.sdk.web.webview.client;

import android.graphics.Bitmap;
import android.webkit.JsResult;
import android.webkit.WebView;

public interface WebViewCallback {

	void onPayResult(String result);

	void onProgress(WebView webView, int newProgress);

	void onBeforeExternalLaunch();

	void onPageLoaded(WebView view, String url);

	void onExternalOpened();

	boolean onJsConfirm(WebView view, String url, String message, JsResult result);

	boolean onJsAlert(WebView view, String url, String message, JsResult result);

	void onIconReceived(WebView view, Bitmap icon);

	void onTitleReceived(WebView view, String title);

	void onPageStarted(WebView view, String url, Bitmap favicon);

	void onPaymentUrl(WebView view, String url);
}
