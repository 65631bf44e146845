/*
 * Receives one request's lifecycle: onStart, then onSuccess or onFailure, then onComplete; onStart
 * and onComplete do nothing by default.
 */
package com.xiaomi.hy.dj.request;

public abstract class RequestCallback {
    public abstract void onFailure(String error);

    public void onStart() {
    }

    public abstract void onSuccess(String response);

    public void onComplete() {
    }
}
