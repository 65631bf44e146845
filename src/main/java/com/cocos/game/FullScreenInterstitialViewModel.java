/*
 * Loads one full-screen interstitial through the ad SDK and shows it. requestAd creates a fresh
 * loader for the slot held in VER_HALF_VIDEO_IMG_AD_TAG_ID and, when the load succeeds, publishes
 * the ad through the LiveData returned by getAd. showAd then shows the latest published ad over
 * the activity given to setActivity, so setActivity and a completed load must both come before
 * showAd.
 */
package com.cocos.game;

import android.app.Activity;
import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

public class FullScreenInterstitialViewModel extends AndroidViewModel {
    /** The interstitial ad slot; set before each request. */
    public static String VER_HALF_VIDEO_IMG_AD_TAG_ID = "";
    private final MutableLiveData<MMFullScreenInterstitialAd> mAd = new MutableLiveData<>();
    private Activity mActivity;

    public FullScreenInterstitialViewModel(Application application) {
        super(application);
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }

    public LiveData<MMFullScreenInterstitialAd> getAd() {
        return mAd;
    }

    /** The ad SDK answers on the main thread. */
    public void requestAd(boolean videoOnly, boolean preferVideo, boolean hideBadge) {
        MMAdFullScreenInterstitial loader = new MMAdFullScreenInterstitial(getApplication(), VER_HALF_VIDEO_IMG_AD_TAG_ID);
        loader.onCreate();
        MMAdConfig config = new MMAdConfig();
        // Lets the loaded ad open deep links.
        config.supportDeeplink = true;
        loader.load(config, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError error) {
                // nothing loaded: getAd() stays empty, so showInterstitialAd shows nothing
            }

            @Override
            public void onFullScreenInterstitialAdLoaded(MMFullScreenInterstitialAd ad) {
                // setValue must be called on the main thread, so this relies on where the SDK
                // delivers its callback.
                mAd.setValue(ad);
            }
        });
    }

    public void showAd() {
        getAd().getValue().showAd(mActivity);
    }
}
