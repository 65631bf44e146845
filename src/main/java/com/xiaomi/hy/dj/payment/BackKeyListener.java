/*
 * Treats a released Back key as a user cancel: cancels the host's pay task, reports event 178 and
 * notifies result 185.
 */
package com.xiaomi.hy.dj.payment;

import android.view.KeyEvent;
import android.view.View;

import com.xiaomi.gamecenter.sdk.utils.EventReporter;

public class BackKeyListener implements View.OnKeyListener {

    final BasePayFragment owner;

    BackKeyListener(BasePayFragment host) {
        owner = host;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only ACTION_UP acts, so one press fires once; returning true consumes the key.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            owner.payTask.cancel();
            EventReporter.getInstance().report(178);
            owner.notifyPayResult(185);
            return true;
        }
        return false;
    }
}
