/*
 * Runnable reporting event 170, then notifying the owning task's fragment with 185, the code
 * BackKeyListener also sends on cancel.
 */
package com.xiaomi.hy.dj.payment;

import com.xiaomi.gamecenter.sdk.utils.EventReporter;

public class PayCloseRunnable implements Runnable {
    final AliPayTask owner;

    PayCloseRunnable(AliPayTask owner){
        this.owner = owner;
    }

    public void run() {
        EventReporter.getInstance().report(170);
        owner.fragment.notifyPayResult(185);
    }
}
