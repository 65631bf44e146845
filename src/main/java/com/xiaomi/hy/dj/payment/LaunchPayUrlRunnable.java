/*
 * Runnable that opens the pay URL with an ACTION_VIEW intent from the handler's host fragment,
 * blocks on the host's lock until another thread notifies it, then posts a result query for the
 * host's order to the UI thread.
 */
package com.xiaomi.hy.dj.payment;

import android.content.Intent;
import android.net.Uri;

public class LaunchPayUrlRunnable implements Runnable {

    final BasePayFragment.LaunchHandler handler;
    final String payUrl;

    LaunchPayUrlRunnable(BasePayFragment.LaunchHandler handler, String url) {
        this.handler = handler;
        payUrl = url;
    }

    public void run() {
        try{
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(
                    payUrl));
            handler.host.startActivity(intent);
        }
        catch(Exception exception){
            exception.printStackTrace();
            // Launch errors report 175 on the UI thread and end the runnable: there is no
            // return to wait for and no order to query.
            handler.host.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    handler.host.notifyPayResult(175);
                }
            });
            return;
        }

        //接下来等待结果
        synchronized (handler.host.lock){
            try{
                handler.host.lock.wait();
            }catch(InterruptedException exception) {
                exception.printStackTrace();
                handler.host.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        handler.host.notifyPayResult(175);
                    }
                });
            }
        }
        //交易结果查询
        handler.host.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                handler.host.queryPayResult(handler.host.orderId, 4000L, 1000L);
            }
        });
    }
}
