package com.xiaomi.hy.dj.payment;

import static app.LoopbackPeer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;

import app.LoopbackPeer;

import com.alipay.pay.PaySdk;
import com.xiaomi.hy.dj.callback.ResultCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AliPayFragmentTest {
    private final List<Integer> codes = new CopyOnWriteArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final AliPayFragment fragment = new AliPayFragment();

    private void startAliPay() {
        fragment.setResultCallback(new ResultCallback() {
            public void onCode(int code) {
                codes.add(code);
            }

            public void onError(int code, String message, String data) {
            }

            public void onEvent(String event, String value, String extra) {
            }

            public void onFinish() {
            }

            public void onMessage(String message) {
            }
        });
        activity.getFragmentManager().beginTransaction().add(fragment, "pay").commitNow();
        fragment.startAliPay("o1", "payinfo", "ref");
    }

    @After
    public void unpaid() {
        PaySdk.setAnswer(PaySdk.Result.UNPAID);
    }

    @Test
    public void unpaidEndsIn185() throws Exception {
        startAliPay();
        await(() -> !codes.isEmpty());
        assertEquals("[185]", codes.toString());
        assertNull(activity.getFragmentManager().findFragmentByTag("pay"));
    }

    @Test
    public void paidThenTradeSuccessEndsIn169() throws Exception {
        try (LoopbackPeer peer = new LoopbackPeer().asProxy()) {
            peer.body = "{\"trade_status\":\"TRADE_SUCCESS\"}";
            PaySdk.setAnswer(PaySdk.Result.PAID);
            startAliPay();
            await(() -> !codes.isEmpty());
            assertEquals("[169]", codes.toString());
            String query = peer.requests.get(0);
            assertTrue(query, query.startsWith("POST http://staging.order-service.example/order-manager/order/v3/queryReceiptStatus "));
            assertTrue(query, query.contains("&orderId=o1&"));
        }
    }

    @Test
    public void backKeyEndsIn185() throws Exception {
        PaySdk.setAnswer(PaySdk.Result.PAID);
        startAliPay();
        await(() -> fragment.payTask != null);
        fragment.dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("[185]", codes.toString());
        assertTrue(!fragment.dialog.isShowing());
    }
}
