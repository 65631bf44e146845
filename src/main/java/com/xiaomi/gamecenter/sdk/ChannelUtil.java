package com.xiaomi.gamecenter.sdk;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The channel that was current the first time the SDK ran for an app id, kept in preferences.
 */
public class ChannelUtil {
    /**
     * The first non-null channel is stored per app id and returned from then on, even if the APK's
     * channel changes later. Null is never stored, so the channel is read again on the next call.
     */
    public static synchronized String getFirstChannel(Context context, String appId) {
        SharedPreferences prefs = context.getSharedPreferences("sdk_first_channel", Context.MODE_PRIVATE);
        String key = "first_channel_" + appId;
        String channel = prefs.getString(key, null);
        if (channel == null) {
            channel = DeviceInfo.getChannel(context);
            if (channel != null) {
                prefs.edit().putString(key, channel).apply();
            }
        }
        return channel;
    }
}
