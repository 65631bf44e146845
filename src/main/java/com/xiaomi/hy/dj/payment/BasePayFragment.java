package com.xiaomi.hy.dj.payment;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.hy.dj.callback.ResultCallback;
import com.xiaomi.hy.dj.order.OrderUrls;
import com.xiaomi.hy.dj.request.RequestCallback;
import com.xiaomi.hy.dj.request.RequestManager;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The pay fragment: shows the progress dialog, polls the order status and hands the result code
 * (169 paid, 171 error, 175 pay URL not launched, 185 cancelled) to the ResultCallback.
 */
public abstract class BasePayFragment extends Fragment {
    ProgressDialog dialog;
    Timer payTask;
    /**
     * The monitor LaunchPayUrlRunnable waits on and onResume notifies.
     */
    final Object lock = new Object();
    String orderId;
    private ResultCallback callback;

    public abstract void onQueryResult(String tradeStatus);

    public abstract void startAliPay(String tradeOid, String payinfo, String reference);

    public void setResultCallback(ResultCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog cannot be cancelled, so back presses reach BackKeyListener only through the
        // key listener.
        final BackKeyListener backKey = new BackKeyListener(this);
        dialog = new ProgressDialog(getActivity());
        dialog.setMessage("正在支付...");
        dialog.setCancelable(false);
        // Every key event is handed to backKey, with a null view.
        dialog.setOnKeyListener((d, keyCode, event) -> backKey.onKey(null, keyCode, event));
        dialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Back from the pay app: wakes the LaunchPayUrlRunnable that waits to query the result.
        synchronized (lock) {
            lock.notifyAll();
        }
    }

    /** Asks the server for the order's status after delay ms, then every period ms. */
    public void queryPayResult(final String orderId, long delay, long period) {
        // Kept so the result handlers know which order they finish.
        this.orderId = orderId;
        final Context context = getActivity();
        // Daemon timer, so pending polls never keep the process alive; notifyPayResult cancels it.
        payTask = new Timer(true);
        payTask.schedule(new TimerTask() {
            @Override
            public void run() {
                // context was taken on the calling thread before the timer started.
                Map<String, String> params = RequestManager.getCommonParams(context);
                params.put("orderId", orderId);
                RequestManager.sendRequest(OrderUrls.getReceiptStatusUrl(), params, new RequestCallback() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            // Once notifyPayResult has cleared callback, late responses are
                            // ignored.
                            if (callback != null) {
                                // An absent trade_status reaches onQueryResult as "".
                                onQueryResult(new JSONObject(response).optString("trade_status"));
                            }
                        } catch (JSONException e) {
                            // A response that is not JSON is only logged; polling goes on at the
                            // next period.
                            Logger.info(Logger.TAG, "query pay result: " + e);
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        Logger.info(Logger.TAG, "query pay result: " + error);
                    }
                });
            }
        }, delay, period);
    }

    /** Opens the pay URL for the order, then queries the order once the user comes back. */
    public void launchPayUrl(String orderId, String payUrl) {
        this.orderId = orderId;
        // Sent through the main-looper handler, which then starts a thread, so the wait never runs
        // on the UI thread.
        new LaunchHandler(this).obtainMessage(0, payUrl).sendToTarget();
    }

    /** Ends the payment once: stops polling, closes the dialog, tells the callback, removes this fragment. */
    public void notifyPayResult(int code) {
        if (payTask != null) {
            payTask.cancel();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
        // Taken and cleared first, so a second call or a late poll never reports again.
        ResultCallback result = callback;
        callback = null;
        if (result != null) {
            result.onCode(code);
            result.onFinish();
        }
        // A fragment no longer added is not removed again.
        if (isAdded()) {
            // A result may come after state was saved, when a plain commit would throw.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }

    /** Launches the pay URL that a message carries, then waits for the user to come back. */
    static class LaunchHandler extends Handler {
        final BasePayFragment host;

        LaunchHandler(BasePayFragment host) {
            // Main looper, so messages are handled on the UI thread whichever thread sends them.
            super(Looper.getMainLooper());
            this.host = host;
        }

        @Override
        public void handleMessage(Message msg) {
            // A new thread per message, since LaunchPayUrlRunnable blocks waiting on lock.
            new Thread(new LaunchPayUrlRunnable(this, (String) msg.obj)).start();
        }
    }
}
