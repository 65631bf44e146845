/*
 * Fragment for the Ali payment path: startAliPay hands the pay info and order id to an AliPayTask
 * on a new thread, and onQueryResult turns a queried trade status into a pay result.
 */
package com.xiaomi.hy.dj.payment;

import android.os.Bundle;

import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.utils.EventReporter;

/**
 * @brief 支付宝支付回调Fragment
 */
public class AliPayFragment extends BasePayFragment {

    /*
	 * @see com.xiaomi.hy.dj.payment.BasePayFragment#onQueryResult(java.lang.String)
	 */
    @Override
    public void onQueryResult(String trade_status) {
        //查询到交易结果
        Logger.info(Logger.TAG, "ALI支付查询支付结果" + trade_status);
        //TRADE_SUCCESS	买家付款成功
        if (trade_status.equals("TRADE_SUCCESS")) {
            // Only TRADE_SUCCESS is acted on; any other status is just logged and no result is
            // sent from here.
            Logger.info(Logger.TAG, "ALI支付成功");
            // The same code 169 is both reported as an event and passed to notifyPayResult.
            EventReporter.getInstance().report(169);
            notifyPayResult(169);
        }

    }

    /*
     * @see com.xiaomi.hy.dj.payment.BasePayFragment#startAliPay(java.lang.String, java.lang.String, java.lang.String)
	 */
    @Override
    public void startAliPay(String trade_oid, String payinfo, String reference) {

        Logger.debug(Logger.TAG, "准备支付宝支付中...payinfo = " + payinfo + "referer" + reference);
        // The task runs off the calling thread, so startAliPay returns at once; reference is only
        // logged.
        new Thread(new AliPayTask(this, payinfo, trade_oid)).start();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


}
