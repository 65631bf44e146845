/*
 * Handles the result of one notice, then either moves on to the next queued item or finishes.
 * onResult records the notice state in NoticeStore under key and the notice id. While pending
 * still has entries, it asks the shared StatTask.Callback to run the next one and signals onBegin.
 * Once the queue is empty, it clears the callback's key and pending and reports onSuccess and
 * onFinished; both owner hooks are optional.
 */
package com.xiaomi.gamecenter.sdk.deviceinfo;

import java.util.Queue;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.protocol.result.NoticeResult;
import com.xiaomi.gamecenter.sdk.ui.notice.callback.NoticeResultListener;
import com.xiaomi.gamecenter.sdk.ui.notice.manager.NoticeStore;

public class StatNoticeListener implements NoticeResultListener {
    public static PatchBridge patchRegistry;
    final String key;
    final Queue pending;
    final StatTask.Callback state;

    StatNoticeListener(StatTask.Callback callback, String key, Queue queue) {
        this.state = callback;
        this.key = key;
        this.pending = queue;
    }

    @Override // com.xiaomi.gamecenter.sdk.ui.notice.callback.NoticeResultListener
    public void onResult(NoticeResult noticeResult, boolean flag) {
        // A registered patch may take over this call.
        if (PatchRuntime.invoke(new Object[]{noticeResult, new Byte(flag ? (byte) 1 : (byte) 0)}, this, patchRegistry, false, 840,
                new Class[]{NoticeResult.class, Boolean.TYPE}, void.class).matched) {
            return;
        }
        // Stores the inverse of flag, so a true flag records false for this key and notice id.
        NoticeStore.getInstance().setNoticeState(this.key, noticeResult.getId(), !flag);
        if (this.pending.size() > 0) {
            this.state.runNext(this.pending);
            if (this.state.owner.listener != null) {
                this.state.owner.listener.onBegin();
                return;
            }
            return;
        }
        StatTask.Callback callback = this.state;
        // Clearing the key and queue before the completion hooks run leaves the callback holding
        // no leftover work when onSuccess and onFinished are called.
        callback.key = null;
        callback.pending = null;
        if (callback.owner.listener != null) {
            this.state.owner.listener.onSuccess();
        }
        if (this.state.owner.finishCallback != null) {
            this.state.owner.finishCallback.onFinished();
        }
    }
}
