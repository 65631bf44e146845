/*
 * Tests AliPayFragment's payment paths. Each test adds the fragment to a Robolectric activity with
 * a callback that records only onCode, starts a pay through PaySdk's set answer or through a pay
 * URL, waits for the result from another thread, and asserts the single code that ends the flow.
 * Paid flows query the order status through LoopbackPeer, where a TRADE_SUCCESS body ends in 169;
 * unpaid or Back end in 185, and a pay URL no app can open ends in 175. PaySdk's answer is static,
 * so it is reset to UNPAID after each test.
 */
package com.xiaomi.hy.dj.payment;

import static app.LoopbackPeer.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import app.LoopbackPeer;

import com.alipay.pay.PaySdk;
import com.xiaomi.hy.dj.callback.ResultCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class AliPayFragmentTest {
    /**
     * Written from pay threads and read by the test thread, hence a copy-on-write list.
     */
    private final List<Integer> codes = new CopyOnWriteArrayList<>();
    /**
     * Kept as a controller so a test can pause and resume the host.
     */
    private final ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
    private final Activity activity = host.get();
    private final AliPayFragment fragment = new AliPayFragment();

    private void addFragment() {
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
        // commitNow attaches the fragment at once, so a pay can start right after.
        activity.getFragmentManager().beginTransaction().add(fragment, "pay").commitNow();
    }

    private void startAliPay() {
        addFragment();
        // The order id o1 shows up in the order query of the paid test.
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
        // The fragment removes itself when the flow ends.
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
            // The order query is a POST carrying the order id among its form fields.
            assertTrue(query, query.startsWith("POST http://staging.order-service.example/order-manager/order/v3/queryReceiptStatus "));
            assertTrue(query, query.contains("&orderId=o1&"));
        }
    }

    @Test
    public void payUrlGoesOutAndTheReturnQueriesTheOrder() throws Exception {
        try (LoopbackPeer peer = new LoopbackPeer().asProxy()) {
            peer.body = "{\"trade_status\":\"TRADE_SUCCESS\"}";
            addFragment();
            // The fragment opens the pay URL with ACTION_VIEW, then waits for the user to come
            // back.
            fragment.launchPayUrl("o2", "https://pay.example/o2");
            await(() -> shadowOf(activity).peekNextStartedActivity() != null);
            Intent sent = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, sent.getAction());
            assertEquals("https://pay.example/o2", sent.getDataString());
            // the user comes back from the pay app (again until the launch thread waits for it)
            await(() -> {
                // Pause then resume is the return that triggers the order query.
                host.pause().resume();
                return !codes.isEmpty();
            });
            assertEquals("[169]", codes.toString());
            assertTrue(peer.requests.get(0), peer.requests.get(0).contains("&orderId=o2&"));
        }
    }

    @Test
    public void payUrlNoAppOpensEndsIn175AndStops() throws Exception {
        addFragment();
        // With checkActivities on, starting an intent no activity resolves fails, as when no app
        // can open the pay URL.
        shadowOf(activity.getApplication()).checkActivities(true);
        Thread launch = new Thread(new LaunchPayUrlRunnable(new BasePayFragment.LaunchHandler(fragment), "https://pay.example/o3"));
        launch.start();
        // Waits for the code and for the thread to end, so the runnable stops after the failure.
        await(() -> !codes.isEmpty() && !launch.isAlive());
        assertEquals("[175]", codes.toString());
    }

    @Test
    public void backKeyEndsIn185() throws Exception {
        PaySdk.setAnswer(PaySdk.Result.PAID);
        startAliPay();
        // Back is sent only once the pay task exists, while the payment is under way.
        await(() -> fragment.payTask != null);
        // The key goes straight to the dialog and its code is checked at once, with no wait, so
        // the cancel reports 185 synchronously.
        fragment.dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertEquals("[185]", codes.toString());
        assertTrue(!fragment.dialog.isShowing());
    }
}
