/*
 * Declares callbacks for a numeric code, an error with message and data, named events, messages
 * and a finish signal.
 */
package com.xiaomi.hy.dj.callback;

public interface ResultCallback {
    void onCode(int code);

    void onError(int code, String message, String data);

    void onEvent(String event, String value, String extra);

    void onFinish();

    void onMessage(String message);
}
