package com.xiaomi.hy.dj;

import android.content.Context;

import com.xiaomi.hy.dj.request.RequestManager;

/**
 * Entry of the payment part, started by the SDK's initializer.
 */
public class StatsAgent {
    public static void init(Context context, String appId, String appKey) {
        // appId and appKey are not used here; only the request layer is set up.
        RequestManager.init(context);
    }
}
