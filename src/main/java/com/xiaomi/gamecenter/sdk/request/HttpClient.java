/*
 * Sends one QHttpRequest over HttpURLConnection and wraps the status and body in an HttpResponse.
 * Headers are set first, then a POST body is written, then getResponseCode sends the request and
 * waits for the reply.
 */
package com.xiaomi.gamecenter.sdk.request;

import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.utils.ImageUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Blocking HttpURLConnection round trip; call it off the main thread. Returns null on an IO error.
 */
public class HttpClient {
    private static final int TIMEOUT_MS = 15000;

    public HttpClient() {
    }

    public HttpResponse execute(QHttpRequest request, boolean unused) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(request.url).openConnection();
            // Connecting and reading each have their own 15 s limit.
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setRequestMethod(request.method.name());
            if (request.headers != null) {
                for (Map.Entry<String, String> header : request.headers.entrySet()) {
                    conn.setRequestProperty(header.getKey(), header.getValue());
                }
            }
            // Only a POST with a body sets the form content type; a GET or a POST without a body
            // sends nothing.
            if (request.method == QHttpRequest.RequestMethod.POST && request.body != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = conn.getOutputStream();
                out.write(request.body);
                out.close();
            }
            int status = conn.getResponseCode();
            // From status 400 up getInputStream would throw, so the error body is read instead; a
            // missing stream becomes an empty body.
            InputStream in = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            return new HttpResponse(status, in == null ? new byte[0] : ImageUtils.readBytes(in));
        } catch (IOException | RuntimeException e) {
            Logger.error(Logger.TAG, "http " + request.url + " failed: " + e);
            return null;
        } finally {
            // Runs after both the success and the failure return.
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
