/*
 * Resolves the app's channel string. It first reads the "cid" field embedded in the installed APK,
 * then falls back to the "source" parameter of the market referrer when the APK yields nothing.
 * The APK path comes from the application's sourceDir.
 */
package app.channel.apk;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

/**
 * Description: Get apk's channel
 */
public class ChannelReader {
    /**
     * Passes a null package name, so the referrer query is not filtered by package.
     */
    public static String getMarketChannel(Context context) {
        return ChannelUtil.getReferrerChannel(context, null);
    }

    public static String getChannel(Context context) {
        if (context == null) {
            ChannelUtil.logError("context must not be empty!");
            return null;
        } else {
            // getApkFile can return null; readApkField turns a null or missing file into "" rather
            // than failing.
            File apkFile = ChannelUtil.getApkFile(context);
            return getApkChannel(context, apkFile);
        }
    }

    public static String getApkChannel(Context context, File apkFile) {
        String channel = readApkField(context, apkFile, "cid");
        if (!TextUtils.isEmpty(channel)) {
            ChannelUtil.logDebug("Got the channel from apk,channel:" + channel);
        } else {
            ChannelUtil.logError("The apk's channel is null");
        }
        // Triggers the market fallback for both "" and null, so a channel missing from the APK
        // costs one content-provider query.
        if (TextUtils.isEmpty(channel)) {
            channel = getMarketChannel(context);
        }
        return channel;
    }

    /**
     * Returns "" on every failure path and never null: no context, missing file, any Throwable
     * from reading, or an empty value.
     */
    private static String readApkField(Context context, File apkFile, String key) {
        if (context == null) {
            ChannelUtil.logError("context must not be empty!");
            return "";
        }
        if (apkFile != null && apkFile.exists()) {
            String channel = null;
            try {
                channel = ChannelUtil.readApkInfoField(apkFile, key);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            if (TextUtils.isEmpty(channel)) {
                channel = "";
            }
            return channel;
        } else {
            ChannelUtil.logError("apk is not exist!");
            return "";
        }
    }

}
