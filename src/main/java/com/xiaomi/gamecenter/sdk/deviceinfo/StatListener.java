/*
 * Progress hooks that StatNoticeListener fires as queued notices advance and finish.
 */
package com.xiaomi.gamecenter.sdk.deviceinfo;

public interface StatListener {
    void onBegin();

    void onError();

    void onSuccess();
}
