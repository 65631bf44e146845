/*
 * Abstract pair of hooks: failure with a message, or completion.
 */
package com.xiaomi.gamecenter.sdk.deviceinfo;

public abstract class StatCallback {
    public abstract void onFailed(String message);

    public abstract void onFinished();
}
