// Stand-in for the ad mediation SDK: a loaded banner.
package com.xiaomi.ad.mediation.bannermimo;

public class MMBannerAd {
    public boolean destroyed;

    public void destroy() {
        destroyed = true;
    }
}
