/*
 * Constants and static helpers shared by the WebView client classes. They cover the bridge's URL
 * prefixes and message codes, a host check that gates script injection and fetch-queue handling, a
 * whitelist test, and the native-to-page send path. That path Base64-encodes a JSON string into a
 * javascript: call. Each method first lets PatchRuntime.invoke supply the answer.
 */
package com.xiaomi.gamecenter.sdk.web.webview.client;

import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.log.LogConfig;
import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.utils.Base64Util;

public class JsBridgeHelper {
    public static PatchBridge incrementalChange;

    //需要判断url进行拦截的情况
    public final static String PROTOCOL_JSBRIDGE_URL_AND = "migamecenter://private/setresult/";

    public final static String SHOULD_OVERRIDE_URL_NEED_FETCHQUEUE = "javascript:JsBridge._fetchQueue();";

    /**
     * These are the Message.what codes switched on in WebViewMessageHandler.handleMessage.
     */
    public final static int MSG_DISPATCH_MESSAGE = 256;
    public final static int MSG_DISPATCH_FETCHQUEUE = 257;

    public static final String PROTOCOL_DISPATCH_MESSAGE = "migamecenter://dispatch_message/";
    public static final String PREFIX_DISPATCH_FETCHQUEUE = "migamecenter://private/setresult/SCENE_FETCHQUEUE&";

    public static final String MSG_TYPE_CALL = "call";
    public static final String MSG_TYPE_Event = "event";

    /**
     * Returns false only when url starts with a whitelist entry. Each entry includes its full
     * query, so a URL with the same parameters in another order is still treated as not
     * whitelisted. A null url throws on startsWith.
     */
    public static boolean isNotWhitelisted(String url) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{url}, null, incrementalChange, true, 2070, new Class[]{String.class}, boolean.class);
        if (patchResult.matched)
            return (Boolean) patchResult.value;
        if (whitelistUrls.length > 0) {
            for (String string : whitelistUrls) {
                if (url.startsWith(string)) {
                    return false;
                }
            }
        }
        return true;
    }

    private final static String[] whitelistUrls = {
            "https://support.kefu.company.example/page/index/v2?tag=cn&token=TOKEN_PLACEHOLDER&encry=none",
    };

    /**
     * Blank or whitespace-only URLs are rejected. In debug mode any other URL passes. Otherwise
     * the parsed host must end with one of the listed dot-prefixed suffixes or equal one of the
     * two bare domains. The leading dot means "a.company.example" passes but "xcompany.example"
     * does not. Parse failures and missing hosts give false.
     */
    public static boolean isTrustedHost(String url) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{url}, null, incrementalChange, true, 2073, new Class[]{String.class}, boolean.class);
        if (patchResult.matched)
            return (Boolean) patchResult.value;
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        url = url.trim();
        if (TextUtils.isEmpty(url)) {
            return false;
        }

        if (LogConfig.isDebugMode()) {
            return true;
        }
        try {
            Uri uri = Uri.parse(url);
            String host = uri.getHost();
            if (TextUtils.isEmpty(host)) {
                return false;
            }
            Logger.d("webkit host=" + host);
            return host.endsWith(".company.example")
                    || host.endsWith(".corp.example")
                    || host.endsWith(".studio.example")
                    || host.endsWith(".corpnet.example")
                    || host.endsWith(".reader.example")
                    || host.endsWith(".osportal.example")
                    || host.endsWith(".payments.example")
                    || host.endsWith(".tvbox.example")
                    || TextUtils.equals(host, "company.example")
                    || TextUtils.equals(host, "corp.example");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The JSON is Base64-encoded so that quotes or newlines in it cannot break the single-quoted
     * JavaScript string literal. getBytes() uses the platform default charset. A null webview
     * sends nothing. A null json, or errors such as OutOfMemoryError, are only printed, so the
     * send never throws to its caller.
     */
    public static void sendMessageToJs(WebView webview, String json) {
        if (PatchRuntime.invoke(new Object[]{webview, json}, null, incrementalChange, true, 2072, new Class[]{WebView.class, String.class}, void.class).matched) return;
        if (webview != null) {
            try {
                Logger.print("load javascript string:" + json);
                StringBuilder stringBuilder = new StringBuilder();
                stringBuilder.append("javascript:JsBridge._handleMessageFromClient('")
                        .append(Base64Util.encode(json.getBytes()))
                        .append("');");
                webview.loadUrl(stringBuilder.toString());
                Logger.d("load javascript url:" + stringBuilder.toString());
                // The debug-only log shows the readable form of the call. It is never loaded into
                // the page.
                if (LogConfig.isDebugMode()) {
                    stringBuilder.delete(0, stringBuilder.length());
                    Logger.print("load javascript:" + stringBuilder.append("javascript:JsBridge._handleMessageFromClient('")
                            .append(json)
                            .append("');").toString());
                }
            } catch (NoClassDefFoundError e) {
                e.printStackTrace();
            } catch (NoSuchFieldError e) {
                e.printStackTrace();
            } catch (NoSuchMethodError e) {
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
