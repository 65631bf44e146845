/*
 * Runs a package's notice dialogs one at a time. start drops from the caller's queue every view
 * that NoticeStore has switched off. When none is left it calls only finishCallback. Otherwise it
 * shows the first view through a Callback, which passes a StatNoticeListener the rest of the
 * queue.
 */
package com.xiaomi.gamecenter.sdk.deviceinfo;

import com.xiaomi.gamecenter.sdk.ui.notice.dialog.NoticeContentView;
import com.xiaomi.gamecenter.sdk.ui.notice.keyevent.BaseNoticeView;
import com.xiaomi.gamecenter.sdk.ui.notice.manager.NoticeStore;

import java.util.Queue;

/**
 * Shows the notice views of one package one after another, skipping those switched off in
 * NoticeStore; listener hears each start and the end, finishCallback the end.
 */
public class StatTask {
    StatListener listener;
    StatCallback finishCallback;

    public StatTask(StatListener listener, StatCallback finishCallback) {
        this.listener = listener;
        this.finishCallback = finishCallback;
    }

    public void start(String packageName, Queue<BaseNoticeView> views) {
        // removeIf changes the queue that was passed in, so the caller sees the filtered views
        // too.
        views.removeIf(v -> !NoticeStore.getInstance().isNoticeEnabled(packageName, v.getResult().getId()));
        if (views.isEmpty()) {
            if (finishCallback != null) {
                finishCallback.onFinished();
            }
            return;
        }
        new Callback(this, packageName, views).runNext(views);
        if (listener != null) {
            listener.onBegin();
        }
    }

    static class Callback {
        final StatTask owner;
        String key;
        Queue pending;

        Callback(StatTask owner, String key, Queue pending) {
            this.owner = owner;
            this.key = key;
            this.pending = pending;
        }

        /**
         * Needs a non-empty queue: poll takes the head, and on an empty queue it gives null.
         */
        void runNext(Queue queue) {
            BaseNoticeView view = (BaseNoticeView) queue.poll();
            view.setResultCallback(new StatNoticeListener(this, key, queue));
            NoticeContentView dialog = new NoticeContentView(view.getContext(), view);
            view.setContentView(dialog);
            dialog.show();
        }
    }
}
