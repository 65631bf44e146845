package com.xiaomi.gamecenter.sdk;

/**
 * Result of a real-name verification request: the screen's onSuccess/onCancel, plus onError when
 * the request cannot start and onComplete when the server has answered.
 */
public interface VerifyCallback extends com.xiaomi.gamecenter.sdk.verify.VerifyCallback {
    /**
     * Same simple name as its parent in the verify package; the import decides which type a caller
     * gets.
     */
    void onError();

    void onComplete();
}
