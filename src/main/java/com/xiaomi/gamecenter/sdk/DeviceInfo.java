/*
 * Gathers device identifiers into static strings and answers lookups for the channel, the network
 * type, package versions and the Android id. The fields start as "" and nonNull keeps them
 * non-null after init, so readers such as MyApplication.getValue do not get null from them. The
 * lookup methods ask the system on every call and do not depend on init.
 */
package com.xiaomi.gamecenter.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.xiaomi.gamecenter.sdk.utils.Md5Util;

import app.channel.apk.ChannelReader;

/**
 * Device facts, filled once by init (from AppContext.init). Ids the system does not give out stay
 * "".
 */
public class DeviceInfo {
    public static final String servicePackage = "com.xiaomi.gamecenter.sdk.service";
    public static String imei = "";
    public static String imeiMd5 = "";
    public static String imeiSha1 = "";
    public static String imsi = "";
    public static String oaid = "";
    public static String userAgent = "";
    public static String deviceNo = "";
    public static String carrier = "";
    public static String carrierInfo = "";

    @SuppressLint({"MissingPermission", "HardwareIds"})
    static void init(Context context) {
        String agent = System.getProperty("http.agent");
        userAgent = agent == null ? "" : agent;
        deviceNo = getDeviceId(context);
        // Without a telephony service, the carrier and id fields keep their earlier values.
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            carrier = nonNull(tm.getNetworkOperatorName());
            carrierInfo = nonNull(tm.getSimOperator());
            // Both reads share one try, so if getDeviceId throws, imsi is not read either.
            try {
                imei = nonNull(tm.getDeviceId());
                imsi = nonNull(tm.getSubscriberId());
            } catch (RuntimeException e) {
                // no phone-state permission, or ids withheld from apps
            }
        }
        // These run after the try, so they also run when the ids were withheld and imei is still
        // "".
        imeiMd5 = Md5Util.hash("MD5", imei);
        imeiSha1 = Md5Util.hash("SHA-1", imei);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /**
     * The APK's channel, as the channel reader finds it.
     */
    public static String getChannel(Context context) {
        return ChannelReader.getChannel(context);
    }

    public static String getChannelId(Context context) {
        return getChannel(context);
    }

    /**
     * "WIFI", "MOBILE" and so on, "" without a connection.
     */
    @SuppressLint("MissingPermission")
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            return info == null || !info.isConnected() ? "" : info.getTypeName();
        } catch (RuntimeException e) {
            // A RuntimeException, such as a SecurityException when the network-state permission is
            // missing, also gives "".
            return "";
        }
    }

    /**
     * The host app's version name.
     */
    public static String getClientVersion(Context context) {
        return getPackageVersion(context, context.getPackageName());
    }

    /**
     * Version name of an installed package, "" when it is absent.
     */
    public static String getPackageVersion(Context context, String packageName) {
        try {
            // versionName can be null when the manifest declares none; nonNull turns that into "".
            return nonNull(context.getPackageManager().getPackageInfo(packageName, 0).versionName);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return "";
        }
    }

    @SuppressLint("HardwareIds")
    public static String getDeviceId(Context context) {
        // A null setting becomes "", like the other fields.
        return nonNull(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
    }
}
