/*
 * The constructor stacks a WebView filling the frame, with JavaScript and DOM storage on, under a
 * 2 dp progress bar that starts hidden. init() stores the listener and installs GameWebViewClient
 * and GameWebChromeClient, both given this view as their WebViewCallback. Each client event
 * therefore arrives at an override here and is passed on under the listener's name for it:
 * progress, page start and finish, favicon, JS dialogs, the pay result and payment URLs. The
 * current URL is only stored and returned here; callers set it.
 */
package com.xiaomi.gamecenter.sdk.web.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.xiaomi.gamecenter.sdk.entry.AppConfig;
import com.xiaomi.gamecenter.sdk.utils.DisplayUtils;
import com.xiaomi.gamecenter.sdk.web.webview.client.GameWebChromeClient;
import com.xiaomi.gamecenter.sdk.web.webview.client.GameWebViewClient;
import com.xiaomi.gamecenter.sdk.web.webview.client.WebHost;
import com.xiaomi.gamecenter.sdk.web.webview.client.WebViewCallback;

/**
 * A WebView with a progress bar on top. It hears the game web clients and hands what they report
 * on to the listener given to init().
 */
public class SdkWebView extends FrameLayout implements WebViewCallback {
    private final WebView webView;
    private final MiProgressView progressView;
    /**
     * Package-visible so that JsBridgeWebView.close() can reach it; null until init() runs.
     */
    com.xiaomi.gamecenter.sdk.web.webview.callback.WebViewCallback listener;
    private String currentUrl;

    public SdkWebView(Context context) {
        super(context);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Added first, so the progress bar added after it is drawn on top of the page.
        addView(webView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        progressView = new MiProgressView(context);
        // Hidden at first; onLoadError() hides it again.
        progressView.setVisibility(View.GONE);
        addView(progressView, new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dipToPx(context, 2.0f)));
    }

    public void init(com.xiaomi.gamecenter.sdk.web.webview.callback.WebViewCallback listener, WebHost host, String scene, AppConfig config) {
        // The listener is stored before the clients are installed, so the first event they report
        // already has a listener to go to.
        this.listener = listener;
        GameWebViewClient client = new GameWebViewClient(getContext(), this, host, this, config);
        // The scene is set before the client is installed on the WebView.
        client.setScene(scene);
        webView.setWebViewClient(client);
        webView.setWebChromeClient(new GameWebChromeClient(this, this));
    }

    /** Keys go to the focused inner WebView, so a key listener set here is set there as well. */
    @Override
    public void setOnKeyListener(OnKeyListener listener) {
        super.setOnKeyListener(listener);
        webView.setOnKeyListener(listener);
    }

    public void loadPage(String url) {
        // Before init() the page still loads, but no event reaches the listener.
        webView.loadUrl(url);
    }

    public WebView getWebView() {
        return webView;
    }

    public MiProgressView getProgressView() {
        return progressView;
    }

    public String getCurrentUrl() {
        return currentUrl;
    }

    public void setCurrentUrl(String url) {
        currentUrl = url;
    }

    /** Nothing on this view follows the page state beyond the progress bar, which the listener drives. */
    public void refreshState() {
    }

    public void onLoadError() {
        // Only the progress bar is hidden; the listener is not told of the error here.
        progressView.setVisibility(View.GONE);
    }

    public void setCornerRadius(final float radius) {
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // The outline is built from the view's size each time it is asked for, so the
                // rounded corners follow a resize.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        // Clips the WebView and the bar, as children of this frame, to the rounded outline.
        setClipToOutline(true);
    }

    @Override
    public void onPayResult(String result) {
        listener.onJsResult(result);
    }

    @Override
    public void onProgress(WebView view, int newProgress) {
        listener.onProgressChanged(view, newProgress);
        // Every report of 100 also gives onPageLoadDone with the WebView's own current URL, so it
        // fires as often as the client reports 100.
        if (newProgress >= 100) {
            listener.onPageLoadDone(view, view.getUrl());
        }
    }

    @Override
    public void onBeforeExternalLaunch() {
        // Called before an outside app is launched; the listener hears it as a page reset.
        listener.onPageReset();
    }

    @Override
    public void onPageLoaded(WebView view, String url) {
        listener.onPageFinished(view, url);
    }

    @Override
    public void onExternalOpened() {
        // After an outside app has opened, the owner is asked to close, the same call that
        // JsBridgeWebView.close() makes.
        listener.onCloseRequested();
    }

    @Override
    public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
        // The listener's answer is passed back to the chrome client unchanged.
        return listener.onJsConfirm(view, url, message, result);
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return listener.onJsAlert(view, url, message, result);
    }

    @Override
    public void onIconReceived(WebView view, Bitmap icon) {
        listener.onFaviconReceived(view, icon);
    }

    @Override
    public void onTitleReceived(WebView view, String title) {
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        listener.onPageStarted(view, url, favicon);
    }

    @Override
    public void onPaymentUrl(WebView view, String url) {
        // A payment URL reaches the listener as onUrlLoading.
        listener.onUrlLoading(view, url);
    }
}
