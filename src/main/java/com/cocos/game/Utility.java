/*
 * Static helpers the game calls for device and app facts, clipboard copy and running JavaScript in
 * the Cocos engine. Several of them use an Activity captured in a static field when the class is
 * first initialized, so they hold whatever getAppActivity() returned at that moment.
 * callJavaScript instead reads AppActivity.instance on every call. It posts the script to the UI
 * thread and returns before the script runs.
 */
package com.cocos.game;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.cocos.lib.CocosJavascriptJavaBridge;

import java.lang.reflect.Method;

public class Utility {
    /**
     * Captured once at class initialization; if that happens before the activity exists, this
     * field stays null.
     */
    private static Activity activity = AppActivity.getAppActivity();

    // 获取震动服务（不会真正震动）
    private static void vibratePhone(int duration) {
        if (duration == 0)
            return;
        Vibrator vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
    }

    // 在UI线程执行JavaScript代码
    public static void callJavaScript(final String str) {
        AppActivity app = AppActivity.instance;
        // The final parameter lets the anonymous Runnable capture str; evaluation happens later on
        // the UI thread.
        app.runOnUiThread(new Runnable() {
            public void run() {
                Log.d("======callJavaScript=", str);
                CocosJavascriptJavaBridge.evalString(str);
            }
        });
    }

    // 复制到剪切板
    public static void copyToClipboard(String text) {
        ClipboardManager cm = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        // The label only describes the clip; the pasted content is the plain text.
        ClipData mClipData = ClipData.newPlainText("Label", text);
        cm.setPrimaryClip(mClipData);
    }

    // 获取Android ID
    private static String getAndroidID() {
        return Settings.System.getString(activity.getContentResolver(), "android_id");
    }

    public static String getDeviceBrand() {
        return android.os.Build.BRAND;
    }

    private static String getIMEI() throws SecurityException {
        String imeis = "";
        try {
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            // Before Lollipop, the single-ID call is used; from Lollipop on, getImei(int) is
            // called by reflection for slots 0 and 1.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                imeis = tm.getDeviceId();
            } else {
                Class clazz = tm.getClass();
                Method method = clazz.getMethod("getImei", int.class);
                imeis = (String) method.invoke(tm, 0);
                String imei = (String) method.invoke(tm, 1);
                // If slot 1 has no ID, slot 0's value is returned as it stands, even if empty.
                if (TextUtils.isEmpty(imei)) {
                    return imeis;
                }
                if (!TextUtils.isEmpty(imeis)) {
                    // When both slots have IDs, the lexically greater one is kept. For example,
                    // slot 0 "111" against slot 1 "222" compares negative, so slot 1's ID wins;
                    // equal strings also keep slot 1's.
                    int comp = imeis.compareTo(imei);
                    if (comp <= 0) {
                        imeis = imei;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is caught here, including a missing method or a refused permission
            // wrapped by invoke; the value found so far, possibly empty, is returned.
            e.printStackTrace();
        }
        return imeis;
    }

    // 获取包名
    public static String getPackageName() {
        return activity.getPackageName();
    }

    // 获取手机型号
    public static String getPhoneModel() {
        return android.os.Build.MODEL;
    }

    // 获取系统版本号
    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }

    // 纬度
    public static double latitude = 0.0;
    // 经度
    public static double longtitude = 0.0;
}
