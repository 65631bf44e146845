/*
 * Starts background POST requests and builds their parameter text. sendRequest calls onStart on
 * the caller's thread, then runs a RequestTask on a new thread. That task encodes the map with
 * encodeParams and posts its outcome through the shared main-looper handler. getCommonParams
 * builds device, channel and SDK fields with a fresh nonce and timestamp.
 */
package com.xiaomi.hy.dj.request;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.DeviceInfo;
import com.xiaomi.gamecenter.sdk.log.LogConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class RequestManager {
    /**
     * RequestTask posts every result through this handler, so every callback after onStart runs on
     * the main thread.
     */
    static final Handler handler = new Handler(Looper.getMainLooper());
    private static volatile RequestManager instance;

    /**
     * Only the first call creates the instance; later calls keep it.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new RequestManager(context);
        }
    }

    public RequestManager(Context context) {
    }

    /**
     * Returns at once, and the new thread reads the map later, so the caller should leave it
     * unchanged.
     */
    public static void sendRequest(String url, Map<String, String> map, RequestCallback requestCallback) {
        requestCallback.onStart();
        new Thread(new RequestTask(map, requestCallback, url)).start();
    }

    // Joins the non-empty entries as key=value pairs, sorted by key and separated by '&'.
    public static String encodeParams(Map<String, String> map) {
        StringBuilder builder;
        String result = "";
        List<String> keys = new ArrayList<>(map.keySet());
        // Sorting keeps the output independent of the map's iteration order.
        Collections.sort(keys);
        for (int i = 0; i < keys.size(); i++) {
            String key = keys.get(i);
            String value = map.get(key);
            // isEmpty is true for null too, so a null or empty value drops its key as well.
            if (!TextUtils.isEmpty(value)) {
                // '&' goes before every pair but the first, so {a=1, b=""} gives "a=1".
                if (result.isEmpty()) {
                    builder = new StringBuilder().append(result).append(key).append("=").append(value);
                } else {
                    builder = new StringBuilder().append(result).append("&").append(key).append("=").append(value);
                }
                result = builder.toString();
            }
        }
        return result;
    }

    public static Map<String, String> getCommonParams(Context context) {
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("imei", DeviceInfo.imei);
        try {
            hashMap.put("imsi", DeviceInfo.imsi);
        } catch (Exception e) {
            e.printStackTrace();
        }
        hashMap.put("ua", DeviceInfo.userAgent);
        hashMap.put("clientType", "android");
        hashMap.put("carrierInfo", DeviceInfo.carrierInfo);
        hashMap.put("channelId", DeviceInfo.getChannelId(context));
        hashMap.put("sdkVersion", "SDK_MI_SP_3.3.0.7");
        // Each call makes a new random nonce and the current millisecond timestamp, so no two
        // results are equal.
        hashMap.put("nonceStr", UUID.randomUUID().toString());
        hashMap.put("timeStamp", "" + System.currentTimeMillis());
        hashMap.put("publishChannel", "mi");
        hashMap.put("oaid", DeviceInfo.oaid);
        // remoteIp is added only in debug logging mode.
        if (LogConfig.isDebug()) {
            hashMap.put("remoteIp", "203.0.113.10");
        }
        return hashMap;
    }
}
