// Stand-in for the ad mediation SDK: the init result listener.
package com.xiaomi.ad.mediation.internal.config;

public interface IMediationConfigInitListener {
    void onFailed(int code);

    void onSuccess();
}
