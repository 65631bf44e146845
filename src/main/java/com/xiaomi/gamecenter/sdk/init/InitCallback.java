/*
 * Receives either an error type with its message or a result string.
 */
package com.xiaomi.gamecenter.sdk.init;

public interface InitCallback {
    void onError(int errType, String errMsg);

    void onResult(String result);
}
