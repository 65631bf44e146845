/*
 * Runnable reporting event 171, then notifying the owning task's fragment with that same 171 code.
 */
package com.xiaomi.hy.dj.payment;

import com.xiaomi.gamecenter.sdk.utils.EventReporter;

public class PayErrorRunnable implements Runnable {

    final AliPayTask owner;

    PayErrorRunnable(AliPayTask owner){
        this.owner = owner;
    }

    public void run() {
        EventReporter.getInstance().report(171);
        owner.fragment.notifyPayResult(171);
    }
}
