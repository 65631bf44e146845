/*
 * Drives page navigation for an SdkWebView. It reports the load lifecycle to a WebViewCallback,
 * injects a bundled JsBridge script into pages from trusted hosts once they finish, and serves
 * that script from app assets when the page requests it. It also routes custom-scheme URLs.
 * Page-to-native traffic runs in a fixed order: the dispatch-message URL posts
 * MSG_DISPATCH_MESSAGE to messageHandler, which later loads _fetchQueue(). URLs with the
 * fetch-queue prefix carry a Base64 queue, which is posted as MSG_DISPATCH_FETCHQUEUE and
 * reflected onto public methods of this class. Native-to-page events leave through
 * dispatchSysEvent.
 */
package com.xiaomi.gamecenter.sdk.web.webview.client;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.entry.AppConfig;
import com.xiaomi.gamecenter.sdk.log.LogConfig;
import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.ui.UiUtils;
import com.xiaomi.gamecenter.sdk.ui.web.launcher.ActivityLauncher;
import com.xiaomi.gamecenter.sdk.web.webview.JsBridgeWebView;
import com.xiaomi.gamecenter.sdk.web.webview.SdkWebView;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Stack;

import org.json.JSONException;
import org.json.JSONObject;

public class GameWebViewClient extends WebViewClient {
    public static PatchBridge incrementalChange;

    private Context context;
    private WebViewCallback callback;
    private SdkWebView webView;
    /**
     * Static, so it is shared by all instances. Each finished page overwrites it with its "infoid"
     * query parameter, or with null when that parameter is absent.
     */
    protected static String infoId;
    /**
     * Read by popUrl, whose result depends on stackEnabled and peekOnly.
     */
    private Stack<String> urlStack = new Stack<String>();
    private boolean peekOnly = false;
    private boolean stackEnabled = false;
    private String scene;
    private WebHost host;
    /**
     * When a finished page's URL equals this value, the back history is cleared once and the field
     * is reset.
     */
    private String clearHistoryUrl;

    protected WebViewMessageHandler messageHandler;

    public GameWebViewClient(Context context, WebViewCallback callback, WebHost host,
                             SdkWebView webView, AppConfig config) {
        this.context = context;
        this.callback = callback;
        this.host = host;
        this.webView = webView;
        // The handler keeps only a weak reference to this client. It is built without a Looper
        // argument, so the constructor must run on a thread that has one, normally the main
        // thread.
        messageHandler = new WebViewMessageHandler(this);
    }

    /**
     * Returns the URL left on top after discarding the current one, or null when the stack is
     * disabled or ends up empty. With peekOnly set, nothing is popped and the current top is
     * returned. Example: with [a, b], b is popped and a is returned. With [a], a is popped and
     * null is returned.
     */
    public String popUrl() {
        PatchResult patchResult = PatchRuntime.invoke(new Object[0], this, incrementalChange, false, 2036, new Class[0], String.class);
        if (patchResult.matched)
            return (String) patchResult.value;
        if (!stackEnabled) {
            return null;
        }
        if (urlStack.isEmpty()) {
            return null;
        }
        if (!peekOnly) {
            Logger.e("stack",
                    "pop : " + urlStack.pop());
        }
        if (urlStack.isEmpty()) {
            return null;
        }
        return urlStack.peek();
    }

    /**
     * 是否是需要原生处理的特殊协议头
     */
    public static boolean isDispatchUrl(String url) {
        // Matches the whole dispatch URL, ignoring case. A URL with an extra path or query does
        // not match, and a null url gives false.
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{url}, null, incrementalChange, true, 2039, new Class[]{String.class}, boolean.class);
        if (patchResult.matched)
            return (Boolean) patchResult.value;
        return JsBridgeHelper.PROTOCOL_DISPATCH_MESSAGE.equalsIgnoreCase(url);
    }

    /**
     * Only the view parameter is checked for null. The message is sent to the WebView held by the
     * SdkWebView field. Example: event "resume" sends an object with __msg_type "event" and
     * __event_id "sys:resume".
     */
    public void dispatchSysEvent(final WebView view, String event) {
        if (PatchRuntime.invoke(new Object[]{view, event}, this, incrementalChange, false, 2056, new Class[]{WebView.class, String.class}, void.class).matched) return;
        if (view == null) {
            return;
        }
        JSONObject msgObj = new JSONObject();
        try {
            msgObj.put("__msg_type", JsBridgeHelper.MSG_TYPE_Event);
            msgObj.put("__event_id", "sys:" + event);
        } catch (Exception ignore) {
        }
        JsBridgeHelper.sendMessageToJs(webView.getWebView(), msgObj.toString());
    }

    /**
     * Appends a script element to the page body through a javascript: URL. scriptUrl is placed
     * unescaped between double quotes, so it must not contain a quote. With type 0, the script's
     * onload calls JsBridge._init with {"version":"SDK-103"}. Any other type only appends the
     * element.
     */
    public static void injectScript(WebView webview, String scriptUrl, int type) {
        if (PatchRuntime.invoke(new Object[]{webview, scriptUrl, new Integer(type)}, null, incrementalChange, true, 2038, new Class[]{WebView.class, String.class, int.class}, void.class).matched) return;
        StringBuilder buffer = new StringBuilder();
        buffer.append("var newscript = document.createElement(\"script\");");

        buffer.append("newscript.src=\"" + scriptUrl + "\";");

        // 脚本加载完成后调用 JsBridge._init 并传入版本信息
        if (type == 0) {
            buffer.append("newscript.onload=function(){window.JsBridge._init(");
            JSONObject jsonObj = new JSONObject();
            try {
                jsonObj.put("version", "SDK-103");
                buffer.append(jsonObj.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            buffer.append(");};");
        }
        buffer.append("document.body.appendChild(newscript);");
        try {
            String javaScript = buffer.toString();
            webview.loadUrl("javascript:" + javaScript);
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    /**
     * Runs in this order: the callback first, then the one-time history clear, the state refresh,
     * the infoId capture, and finally the script injection.
     */
    @Override
    public void onPageFinished(WebView view, String url) {
        if (PatchRuntime.invoke(new Object[]{view, url}, this, incrementalChange, false, 2030, new Class[]{WebView.class, String.class}, void.class).matched) return;
        callback.onPageLoaded(view, url);
        if (TextUtils.equals(url, clearHistoryUrl)) {
            view.clearHistory();
            clearHistoryUrl = null;
        }
        webView.refreshState();
        super.onPageFinished(view, url);
        Logger.e("GameCenterWebViewClient", "loading url=" + url);
        try {
            // getQueryParameter throws for opaque URIs such as "about:blank". That exception is
            // caught, leaving infoId unchanged.
            infoId = Uri.parse(url).getQueryParameter("infoid");
            Logger.e("GameCenterWebViewClient", "infoId = " + infoId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            String uri = null;
            // Injection happens only outside debug mode. The host check uses the raw URL and the
            // whitelist check uses the decoded one. A malformed percent escape makes decode throw,
            // the outer catch logs it, and no script is injected.
            if (!LogConfig.isDebugMode() && !TextUtils.isEmpty(url)) {
                uri = java.net.URLDecoder.decode(url, "UTF-8");
                if (JsBridgeHelper.isTrustedHost(url)) {
                    if (JsBridgeHelper.isNotWhitelisted(uri)) {
                        Logger.e("GameCenterWebViewClient", "注入JS:file:///android_asset/js/jsBridge-mix.js");
                        // The asset URL carries the marker prefix so that shouldInterceptRequest
                        // recognises the request and answers it from the app's assets.
                        injectScript(view, "**WXAILXAIMOMIinjection**file:///android_asset/js/jsBridge-mix.js", 0);
                    } else {
                        Logger.e("GameCenterWebViewClient", "无须注入 Jsbridget");
                    }
                }
            }
        } catch (Exception ex) {
            Log.w("", "", ex);
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        if (PatchRuntime.invoke(new Object[]{view, url, favicon}, this, incrementalChange, false, 2031, new Class[]{WebView.class, String.class, Bitmap.class}, void.class).matched) return;
        // The callback hears of the start before the SdkWebView records the new URL and refreshes
        // its state.
        callback.onPageStarted(view, url, favicon);
        webView.setCurrentUrl(url);
        webView.refreshState();
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public void onReceivedError(WebView webview, int errorCode, String description, String failingUrl) {
        if (PatchRuntime.invoke(new Object[]{webview, new Integer(errorCode), description, failingUrl}, this, incrementalChange, false, 2032, new Class[]{WebView.class, int.class, String.class, String.class}, void.class).matched) return;
        // Only the SdkWebView is told of the error; the WebViewCallback is not.
        webView.onLoadError();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{view, url}, this, incrementalChange, false, 2033, new Class[]{WebView.class, String.class}, WebResourceResponse.class);
        if (patchResult.matched)
            return (WebResourceResponse) patchResult.value;
        // The default response is null, which lets WebView fetch the URL itself. It is replaced
        // only for marker-prefixed asset URLs.
        WebResourceResponse response = super.shouldInterceptRequest(view, url);
        if (url != null && url.contains("**WXAILXAIMOMIinjection**") && url.contains("**WXAILXAIMOMIinjection**file:///android_asset/")) {
            int pathStart = url.indexOf("**WXAILXAIMOMIinjection**file:///android_asset/") + 47;
            String fileName = url.substring(pathStart, url.length());
            Logger.log("BaseWebViewClient", "assetPath=" + fileName);
            try {
                // If the asset cannot be opened, the default response is returned unchanged. On
                // success the stream is handed to WebView to read.
                InputStream ins = view.getContext().getAssets().open(fileName);
                response = new WebResourceResponse("application/javascript", "UTF8", ins);
            } catch (Exception e) {
                Log.w("", "", e);
            }
        }
        return response;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{view, url}, this, incrementalChange, false, 2034, new Class[]{WebView.class, String.class}, boolean.class);
        if (patchResult.matched)
            return (Boolean) patchResult.value;
        // Branch order matters. PREFIX_DISPATCH_FETCHQUEUE begins with PROTOCOL_JSBRIDGE_URL_AND,
        // so the fetch-queue test must come before the broader setresult test. Every branch except
        // a failing fallback returns true, which stops WebView's own navigation.
        UiUtils.SchemeType schemeType = UiUtils.getSchemeType(url);
        if (isDispatchUrl(url)) {
            // Posting the message defers the work until this callback has returned, rather than
            // calling back into the page from inside it.
            Message msg = messageHandler.obtainMessage(JsBridgeHelper.MSG_DISPATCH_MESSAGE, view);
            messageHandler.sendMessage(msg);
            return true;
        } else if (url.startsWith(JsBridgeHelper.PREFIX_DISPATCH_FETCHQUEUE)) {
            // The check uses the URL of the page currently shown, not the requested URL. Requests
            // from untrusted pages are swallowed.
            if (!JsBridgeHelper.isTrustedHost(view.getUrl())) {
                Logger.e("GameCenterWebViewClient", "fetchqueue ignored for page host");
                return true;
            }
            final int start = url.indexOf(JsBridgeHelper.PREFIX_DISPATCH_FETCHQUEUE)
                    + JsBridgeHelper.PREFIX_DISPATCH_FETCHQUEUE.length();
            Message messageMessage = messageHandler
                    .obtainMessage(JsBridgeHelper.MSG_DISPATCH_FETCHQUEUE, view);
            String message = url.substring(start);
            messageMessage.getData().putString("url", message);
            // DISPATCH MESSAGE
            messageHandler.sendMessage(messageMessage);
            return true;
        } else if (url.startsWith(JsBridgeHelper.PROTOCOL_JSBRIDGE_URL_AND)) {
            // Any other setresult URL is consumed without action.
            return true;
        } else if (schemeType == UiUtils.SchemeType.GAMECENTER) {
            Uri uri = Uri.parse(url);
            String action = uri.getQueryParameter("action");
            // Only action "mibi" while the scene set through setScene is "payment" goes to the
            // payment callback. Every other URL of this scheme is opened externally.
            if (!TextUtils.isEmpty(action) && action.equals("mibi")
                    && !TextUtils.isEmpty(scene) && scene.equals("payment")) {
                callback.onPaymentUrl(view, url);
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                // NEW_TASK lets the intent start from a non-Activity context. When no installed
                // app resolves the intent, the URL opens in the in-app launcher instead.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                if (intent.resolveActivity(context.getPackageManager()) != null) {
                    callback.onBeforeExternalLaunch();
                    view.getContext().startActivity(intent);
                } else {
                    ActivityLauncher.openUrl(view.getContext(), url, "游戏中心");
                }
            }
            return true;
        } else if (schemeType == UiUtils.SchemeType.MIBICENTER) {
            return true;
        } else if (schemeType == UiUtils.SchemeType.HTTP) {
            // HTTP links are reloaded explicitly in the same view, so they never leave the
            // WebView.
            view.loadUrl(url);
            return true;
        } else if (schemeType == UiUtils.SchemeType.MIGAMESDK) {
            Uri uri = Uri.parse(url);
            String fullUrl = uri.getQueryParameter("fullScreenWebUrl");
            // A non-empty fullScreenWebUrl takes precedence, and the result and prizeUrl
            // parameters are then ignored.
            if (!TextUtils.isEmpty(fullUrl)) {
                if (!TextUtils.isEmpty(fullUrl)) {
                    try {
                        // 解码结果不使用，打开的仍是原始参数
                        URLDecoder.decode(fullUrl, "UTF-8");
                    } catch (Throwable e) {
                        Logger.d("Full screen web url decode failed!!!");
                    }
                    ActivityLauncher.openUrl(view.getContext(),
                            fullUrl, "此");
                }
                return true;
            }
            String result = uri.getQueryParameter("result");
            String prizeUrl = uri.getQueryParameter("prizeUrl");
            try {
                if (!TextUtils.isEmpty(prizeUrl)) {
                    prizeUrl = URLDecoder.decode(prizeUrl, "UTF-8");
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The prize route needs a non-empty decoded prizeUrl, a callback that is a
            // JsBridgeWebView, and a context. It closes that view before opening the prize page.
            // Otherwise the result, possibly null, goes to onPayResult.
            if (!TextUtils.isEmpty(prizeUrl) && callback instanceof JsBridgeWebView && context != null) {
                ((JsBridgeWebView) callback).close();
                ActivityLauncher.openUrl(context, "miservicesdk://mifloat_web/" + prizeUrl, "verify");
                return true;
            }
            callback.onPayResult(result);
            return true;
        } else {
            try {
                // Unrecognised URLs go to the launcher. If that throws, false is returned so
                // WebView loads the URL itself.
                ActivityLauncher.openUrl(view.getContext(), url, "");
                callback.onExternalOpened();
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
    }
}
