/*
 * Reads app-level facts: the distribution channel from manifest meta-data, whether the build is
 * debuggable, and the device model. The channel is looked up on first use and cached in a static
 * field, falling back to "dev" when the manifest has none. The helpers without a Context use the
 * MyApplication singleton, so it must exist before they are called.
 */
package com.cocos.game;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

public class Util {

    /**
     * Cached channel; while null or empty, the next getAppChannel call retries the manifest
     * lookup.
     */
    public static String app_channel = null;

    /**
     * 包渠道
     */
    public static String getAppChannel() {
        if (Util.app_channel == null || Util.app_channel.isEmpty()) {
            Util.app_channel = getAppMetaData(MyApplication.myApplication.getApplicationContext(), "APP_CHANNEL");
        }

        // Once set to "dev", the cache is non-empty, so later calls stop retrying the manifest.
        if (Util.app_channel == null || Util.app_channel.isEmpty()) {
            Util.app_channel = "dev";
        }
        return app_channel;
    }

    /**
     * 是否是调试状态
     */
    public static boolean isDev(Context mContext) {
        try {
            ApplicationInfo info = mContext.getApplicationInfo();
            // A bitwise test of the debuggable flag. For example, flags with that bit set give
            // true, and all other bits are ignored.
            return (info.flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        } catch (Exception e) {
            // Any failure while reading the flags counts as a debug build.
            return true;
        }
    }

    public static boolean isDev() {
        return Util.isDev(MyApplication.myApplication);
    }


    /**
     * 机型
     */
    public static String getModel() {
        return android.os.Build.MODEL;// 手机型号
    }


    /**
     * 获取位于 你的 manifest 中&lt;application&gt; 中带有 android:name 的 key 的数据
     *
     * @param ctx 上下文
     * @param key AndroidManifest.xml meta_data标签上退出的 key 属性的值
     * @return 对应的 key 的值 string
     */
    public static String getAppMetaData(Context ctx, String key) {
        if (ctx == null || TextUtils.isEmpty(key)) {
            return null;
        }
        String resultData = null;
        try {
            PackageManager packageManager = ctx.getPackageManager();
            if (packageManager != null) {
                // The meta-data bundle is only filled when GET_META_DATA is requested, and
                // getString gives null when the key is absent or its value is not a string.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null)
                        resultData = applicationInfo.metaData.getString(key);
                }
            }

        } catch (Exception e) {
        }
        // Any exception, such as the package not being found, is swallowed, so callers see null
        // for every failure.
        return resultData;

    }

}
