// Stand-in for the ad mediation SDK: a loaded rewarded video; showing it plays shown, complete,
// reward and closed, or an error; with {@link #skipped} set, shown, skipped and closed.
package com.xiaomi.ad.mediation.rewardvideoad;

import android.app.Activity;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

public class MMRewardVideoAd {
    /** Set by a test or run: the user skips the video and closes it before the reward. */
    public static boolean skipped;
    private RewardVideoAdInteractionListener listener;

    public void setInteractionListener(RewardVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        MMAdError error = MiMoNewSdk.error;
        boolean skip = skipped;
        MiMoNewSdk.answer(() -> {
            if (error != null) {
                listener.onAdError(this, error);
                return;
            }
            if (skip) {
                listener.onAdShown(this);
                listener.onAdVideoSkipped(this);
                listener.onAdClosed(this);
                return;
            }
            listener.onAdShown(this);
            listener.onAdVideoComplete(this);
            listener.onAdReward(this, new MMAdReward());
            listener.onAdClosed(this);
        });
    }

    public interface RewardVideoAdInteractionListener {
        void onAdShown(MMRewardVideoAd ad);

        void onAdError(MMRewardVideoAd ad, MMAdError error);

        void onAdVideoComplete(MMRewardVideoAd ad);

        void onAdVideoSkipped(MMRewardVideoAd ad);

        void onAdReward(MMRewardVideoAd ad, MMAdReward reward);

        void onAdClosed(MMRewardVideoAd ad);

        void onAdClicked(MMRewardVideoAd ad);
    }
}
