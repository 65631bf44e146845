/*
 * Runs on the main thread with the HTTP result. Status 200 passes the body as a String to
 * onSuccess; any other status or a null response goes to onFailure; onComplete follows either way.
 */
package com.xiaomi.hy.dj.request;

import com.xiaomi.gamecenter.sdk.request.HttpResponse;

public class ResponseNotifier implements Runnable {
    final RequestTask task;
    final HttpResponse response;

    ResponseNotifier(RequestTask requestTask, HttpResponse response) {
        this.task = requestTask;
        this.response = response;
    }

    public void run() {
        if (this.response != null) {
            if (this.response.getStatusCode() == 200) {
                // new String decodes with the platform default charset.
                this.task.callback.onSuccess(new String(this.response.getBody()));
            } else {
                this.task.callback.onFailure("request error " + this.response.getStatusCode());
            }
        } else {
            this.task.callback.onFailure("request error " + this.response);
        }
        this.task.callback.onComplete();
    }
}
