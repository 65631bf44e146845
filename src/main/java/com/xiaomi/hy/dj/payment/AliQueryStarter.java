/*
 * Runnable that switches the owning task's fragment dialog to a querying message, then starts
 * polling the result for that task's order.
 */
package com.xiaomi.hy.dj.payment;

import com.xiaomi.gamecenter.sdk.log.Logger;

public class AliQueryStarter implements Runnable {
    final AliPayTask owner;

    AliQueryStarter(AliPayTask owner) {
        this.owner = owner;
    }

    public void run() {

        Logger.info(Logger.TAG, "开始查询ALI支付结果");

        owner.fragment.dialog.setMessage("正在查询支付结果...");

        owner.fragment.queryPayResult(owner.orderId, 4000L, 1000L);

    }
}
