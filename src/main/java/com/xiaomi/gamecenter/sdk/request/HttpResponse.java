/*
 * Status code and body bytes of one HttpClient round trip; only the request package can build one,
 * and getData returns the same body.
 */
package com.xiaomi.gamecenter.sdk.request;

public class HttpResponse {
    private final int statusCode;
    private final byte[] body;

    HttpResponse(int statusCode, byte[] body) {
        this.statusCode = statusCode;
        this.body = body;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public byte[] getBody() {
        return body;
    }

    public byte[] getData() {
        return getBody();
    }
}
