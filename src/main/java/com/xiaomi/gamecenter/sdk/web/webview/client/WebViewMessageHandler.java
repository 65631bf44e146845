/*
 * Runs bridge messages on this Handler's thread and holds the owning WebViewClient only weakly, so
 * the handler does not keep it alive. A dispatch message schedules a FetchQueueTask on the main
 * handler 50 ms later, which asks the page for its queue. A fetch-queue message carries that queue
 * Base64-encoded. It is decoded into a JSON array, and each entry becomes a reflective call on a
 * public method of the client named by the entry's "func" field.
 */
package com.xiaomi.gamecenter.sdk.web.webview.client;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.utils.Base64Util;
import com.xiaomi.gamecenter.sdk.web.webview.MainHandlerHolder;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收Webview sdk给webview的消息，并且invoke WebViewClient中对应的方法
 */
public class WebViewMessageHandler extends Handler {
    public static PatchBridge incrementalChange;

    private WeakReference<WebViewClient> clientRef;

    public WebViewMessageHandler(WebViewClient baseWebViewClient) {
        clientRef = new WeakReference<WebViewClient>(baseWebViewClient);
    }

    @Override
    public void handleMessage(Message msg) {
        if (PatchRuntime.invoke(new Object[]{msg}, this, incrementalChange, false, 2022, new Class[]{Message.class}, void.class).matched) return;
        super.handleMessage(msg);
        // Once the client has been collected, every message is dropped.
        if (clientRef.get() == null) return;
        if (msg == null) return;
        switch (msg.what) {
            case JsBridgeHelper.MSG_DISPATCH_MESSAGE:
                WebView webView = (WebView) msg.obj;
                if (webView != null) {
                    // Scheduled on MainHandlerHolder's handler, not on this one.
                    MainHandlerHolder.getHandler().postDelayed(new FetchQueueTask(this, webView), 50L);
                }
                break;
            case JsBridgeHelper.MSG_DISPATCH_FETCHQUEUE:
                webView = (WebView) msg.obj;
                String url = msg.getData().getString("url");
                try {
                    // Example: the entry
                    // {"__msg_type":"call","func":"f","__callback_id":"7","params":{}} becomes
                    // f(webView, "callback", "7", params) on the client.
                    String jsonString = new String(Base64Util.decode(url));
                    JSONArray messageQueue = new JSONArray(jsonString);
                    Logger.d(messageQueue.toString());
                    int length = messageQueue.length();
                    Class actionClass = clientRef.get().getClass();
                    for (int i = 0; i < length; i++) {
                        JSONObject message = messageQueue.getJSONObject(i);
                        Logger.d(message.toString());
                        String messageType = message.optString("__msg_type");
                        Logger.d(messageType);
                        // These calls sit outside the inner try. A missing "func" or "params"
                        // throws JSONException to the outer catch, which aborts the remaining
                        // entries of the queue.
                        String action = message.getString("func");
                        JSONObject paramsJSONObject = message.getJSONObject("params");
                        try {
                            // getMethod finds only public methods, including inherited ones, and
                            // the parameters must be exactly (WebView, String, String,
                            // JSONObject).
                            Method method = actionClass.getMethod(action, new Class[]{WebView.class, String.class, String.class, JSONObject.class});
                            method.setAccessible(true);
                            // An entry whose type is neither call nor event resolves its method
                            // but invokes nothing.
                            if (JsBridgeHelper.MSG_TYPE_CALL.equalsIgnoreCase(messageType)) {
                                String callbackId = message.optString("__callback_id");
                                Logger.d("callbackId:" + callbackId);
                                method.invoke(clientRef.get(),
                                        new Object[]{webView, "callback", callbackId,
                                                paramsJSONObject});
                            } else if (JsBridgeHelper.MSG_TYPE_Event.equalsIgnoreCase(messageType)) {
                                String eventId = message.optString("__event_id");
                                Logger.d("eventId:" + eventId);
                                method.invoke(clientRef.get(),
                                        new Object[]{webView, "callback", eventId,
                                                paramsJSONObject});
                            }
                        } catch (Throwable exception) {
                            Log.w("", "", exception);
                        }
                    }
                } catch (JSONException e) {
                    Log.w("", "", e);
                }

                break;
            default:
                break;
        }
    }
}
