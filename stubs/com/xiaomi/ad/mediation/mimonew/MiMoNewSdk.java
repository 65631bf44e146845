// Stand-in for the ad mediation SDK: its init entry. Every answer comes on the main thread; loads and shows
// fail with {@link #error} when a test or run sets one.
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public class MiMoNewSdk {
    public static MMAdError error;
    public static MIMOAdSdkConfig config;

    public static void init(Context context, String appId, String appName, MIMOAdSdkConfig cfg, IMediationConfigInitListener listener) {
        config = cfg;
        answer(listener::onSuccess);
    }

    public static void answer(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
