/*
 * Receives the outcome of verification, either success or cancel.
 */
package com.xiaomi.gamecenter.sdk.verify;

public interface VerifyCallback {
    void onSuccess();

    void onCancel();
}
