// Stand-in for the ad mediation SDK: a granted reward.
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
}
