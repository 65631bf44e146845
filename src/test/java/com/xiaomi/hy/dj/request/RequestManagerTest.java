/*
 * Sends three requests through RequestManager.sendRequest to a local LoopbackPeer and records
 * every callback in one list. The first gets a body, the second a 500 status, and the third goes
 * to a closed peer. The expected list shows each outcome reported once, followed by onComplete,
 * and each on the main looper.
 */
package com.xiaomi.hy.dj.request;

import static app.LoopbackPeer.await;
import static org.junit.Assert.assertEquals;

import android.os.Looper;

import app.LoopbackPeer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {
    /**
     * Shared by all three sends, so the last assertion sees the whole order of callbacks.
     */
    private final List<String> calls = new CopyOnWriteArrayList<>();

    private void send(String url, Map<String, String> params) throws InterruptedException {
        int before = calls.size();
        RequestManager.sendRequest(url, params, new RequestCallback() {
            @Override
            public void onSuccess(String response) {
                calls.add("success " + response + " " + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void onFailure(String error) {
                calls.add("failure " + error + " " + (Looper.myLooper() == Looper.getMainLooper()));
            }

            @Override
            public void onComplete() {
                calls.add("complete");
            }
        });
        // Each request must add exactly two entries, its outcome and then complete, before the
        // next send starts.
        await(() -> calls.size() == before + 2);
    }

    @Test
    public void postsSortedParamsAndCallsBackOnTheMainThread() throws Exception {
        Map<String, String> params = new HashMap<>();
        params.put("orderId", "o1");
        params.put("amount", "6");
        params.put("empty", "");
        params.put("zone", "cn");
        String url;
        try (LoopbackPeer peer = new LoopbackPeer()) {
            url = peer.url() + "/pay";
            peer.body = "paid";
            send(url, params);
            // The keys arrive sorted, and the key with an empty value is left out of the body.
            assertEquals("POST /pay amount=6&orderId=o1&zone=cn", peer.requests.get(0));
            peer.status = 500;
            send(url, params);
        }
        send(url, params);  // the peer is gone: no response
        // With the peer closed, the error text shows null where the status code would be.
        assertEquals("[success paid true, complete, failure request error 500 true, complete, "
                + "failure request error null true, complete]", calls.toString());
    }
}
