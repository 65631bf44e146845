// Stand-in for the ad mediation SDK: a full-screen interstitial loader.
package com.xiaomi.ad.mediation.fullscreeninterstitial;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

public class MMAdFullScreenInterstitial {
    public final String tagId;

    public MMAdFullScreenInterstitial(Context context, String tagId) {
        this.tagId = tagId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, FullScreenInterstitialAdListener listener) {
        MMAdError error = MiMoNewSdk.error;
        MiMoNewSdk.answer(() -> {
            if (error != null) listener.onFullScreenInterstitialAdLoadError(error);
            else listener.onFullScreenInterstitialAdLoaded(new MMFullScreenInterstitialAd());
        });
    }

    public interface FullScreenInterstitialAdListener {
        void onFullScreenInterstitialAdLoadError(MMAdError error);

        void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad);
    }
}
