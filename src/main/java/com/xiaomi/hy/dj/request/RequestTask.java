/*
 * Runs one POST request off the main thread. It encodes the params as UTF-8 key=value text, sends
 * that through HttpClient, and posts the response, or an encoding error, to the main-thread
 * handler for the callback.
 */
package com.xiaomi.hy.dj.request;

import com.xiaomi.gamecenter.sdk.request.HttpClient;
import com.xiaomi.gamecenter.sdk.request.QHttpRequest;

import java.io.UnsupportedEncodingException;
import java.util.Map;

public class RequestTask implements Runnable {
    final Map<String, String> params;
    final RequestCallback callback;
    final String url;

    RequestTask(Map<String, String> map, RequestCallback requestCallback, String url) {
        this.params = map;
        this.callback = requestCallback;
        this.url = url;
    }

    public void run() {
        byte[] bytes = null;
        try {
            bytes = RequestManager.encodeParams(this.params).getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
        }
        // The bytes stay null only when UTF-8 encoding throws; ErrorNotifier then reports failure
        // and nothing is sent.
        if (bytes == null) {
            RequestManager.handler.post(new ErrorNotifier(this));
            return;
        }
        // The encoded parameters form the POST body.
        QHttpRequest request = QHttpRequest.create(this.url, QHttpRequest.RequestMethod.POST, bytes, null, false);
        HttpClient client = new HttpClient();
        // The result is delivered to the callback on the main thread.
        RequestManager.handler.post(new ResponseNotifier(this, client.execute(request, false)));
    }
}
