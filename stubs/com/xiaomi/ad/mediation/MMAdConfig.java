// Stand-in for the ad mediation SDK: the options of an ad request.
package com.xiaomi.ad.mediation;

import android.app.Activity;

public class MMAdConfig {
    public boolean supportDeeplink;
    public int imageWidth, imageHeight, viewWidth, viewHeight, rewardCount;
    public String rewardName, userId;
    public Activity activity;

    public void setBannerActivity(Activity activity) {
        this.activity = activity;
    }

    public void setRewardVideoActivity(Activity activity) {
        this.activity = activity;
    }
}
