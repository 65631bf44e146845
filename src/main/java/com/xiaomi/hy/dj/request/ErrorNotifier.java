/*
 * Posted to the main-thread handler by RequestTask when its body bytes are null; it reports
 * onFailure, then onComplete, to that task's callback.
 */
package com.xiaomi.hy.dj.request;

public class ErrorNotifier implements Runnable {
    final RequestTask task;

    ErrorNotifier(RequestTask task) {
        this.task = task;
    }

    public void run() {
        this.task.callback.onFailure("http \u9519\u8bef");
        this.task.callback.onComplete();
    }
}
