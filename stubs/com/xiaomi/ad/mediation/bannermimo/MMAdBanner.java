// Stand-in for the ad mediation SDK: a banner loader.
package com.xiaomi.ad.mediation.bannermimo;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import java.util.Collections;
import java.util.List;

public class MMAdBanner {
    public final String tagId;

    public MMAdBanner(Context context, String tagId) {
        this.tagId = tagId;
    }

    public void onCreate() {
    }

    public void load(MMAdConfig config, BannerAdListener listener) {
        MMAdError error = MiMoNewSdk.error;
        MiMoNewSdk.answer(() -> {
            if (error != null) listener.onBannerAdLoadError(error);
            else listener.onBannerAdLoaded(Collections.singletonList(new MMBannerAd()));
        });
    }

    public interface BannerAdListener {
        void onBannerAdLoadError(MMAdError error);

        void onBannerAdLoaded(List<MMBannerAd> ads);
    }
}
