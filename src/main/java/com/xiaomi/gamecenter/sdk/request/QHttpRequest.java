package com.xiaomi.gamecenter.sdk.request;

import java.util.Map;

/**
 * One HTTP request: url, method, an already form-encoded body (sent unchanged), extra headers.
 */
public class QHttpRequest {
    public enum RequestMethod { GET, POST }

    final String url;
    final RequestMethod method;
    final byte[] body;
    final Map<String, String> headers;
    /** Kept as given by the caller; the body is never re-encoded either way. */
    final boolean flag;

    private QHttpRequest(String url, RequestMethod method, byte[] body, Map<String, String> headers, boolean flag) {
        this.url = url;
        this.method = method;
        this.body = body;
        this.headers = headers;
        this.flag = flag;
    }

    /**
     * Nothing is copied, so callers must not change the body or headers after this call.
     */
    public static QHttpRequest create(String url, RequestMethod method, byte[] body, Map<String, String> headers, boolean flag) {
        return new QHttpRequest(url, method, body, headers, flag);
    }
}
