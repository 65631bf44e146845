package com.xiaomi.hy.dj.payment;

import com.alipay.pay.PaySdk;

/**
 * Runs the payment SDK off the main thread, then hands its result to the UI thread: a paid order
 * is queried on the server, a closed cashier is reported as cancelled, anything else as an error.
 */
public class AliPayTask implements Runnable {
    final BasePayFragment fragment;
    final String payinfo;
    final String orderId;

    AliPayTask(BasePayFragment fragment, String payinfo, String orderId) {
        this.fragment = fragment;
        this.payinfo = payinfo;
        this.orderId = orderId;
    }

    public void run() {
        // pay returns only when the cashier closes, which is why this runs off the main thread.
        PaySdk.Result result = PaySdk.pay(fragment.getActivity(), payinfo);
        Runnable next;
        if (result == PaySdk.Result.PAID) {
            next = new AliQueryStarter(this);
        } else if (result == PaySdk.Result.UNPAID) {
            next = new PayCloseRunnable(this);
        } else {
            next = new PayErrorRunnable(this);
        }
        // The follow-up runs on the UI thread, where the fragment's dialog and views live.
        fragment.getActivity().runOnUiThread(next);
    }
}
