package com.xiaomi.gamecenter.sdk.anti;

import android.app.Activity;
import android.content.Context;

import com.xiaomi.gamecenter.sdk.anti.lifecycle.AntiManager;
import com.xiaomi.gamecenter.sdk.anti.model.AppInfo;
import com.xiaomi.gamecenter.sdk.anti.model.DeviceInfo;
import com.xiaomi.gamecenter.sdk.anti.model.UserInfo;
import com.xiaomi.gamecenter.sdk.lifecycle.ActivityLifecycleTracker;

/**
 * Static entry of the anti-addiction part for the rest of the SDK; forwards to AntiManager.
 */
public class AntiAddictionApi {
    /** Sent to the anti-addiction service as "sdkVersion". */
    static final String SDK_VERSION = "SDK_MI_SP_3.3.0.7";

    /**
     * Called once from the SDK's start, no later than the first activity's onCreate: the tracker
     * first (the watcher registers with it), then the manager, then the device facts.
     */
    public static boolean init(Context context) {
        // The tracker is initialised first because the watcher registers with it when the manager
        // starts.
        ActivityLifecycleTracker.getInstance().init(context);
        // This method returns the manager's result, but the device facts below are set either way.
        boolean started = AntiManager.getInstance().init(context, SDK_VERSION, new AntiController.Builder());
        // These values are read from the SDK's static fields once, here. A later change to imei,
        // imsi, deviceNo or userAgent is not seen. The OAID is the exception, since it is read on
        // each use.
        AntiManager.getInstance().setDeviceInfo(new DeviceInfo(com.xiaomi.gamecenter.sdk.DeviceInfo.imei,
                com.xiaomi.gamecenter.sdk.DeviceInfo.imsi, com.xiaomi.gamecenter.sdk.DeviceInfo.deviceNo,
                com.xiaomi.gamecenter.sdk.DeviceInfo.userAgent));
        return started;
    }

    /**
     * The resumed activity; before init, the tracker's (null when it is not registered either).
     */
    public static Activity getTopActivity() {
        // A null callback is taken to mean the manager has not been initialised yet, so the
        // tracker answers instead.
        if (AntiManager.getInstance().getAntiCallback() == null) {
            return ActivityLifecycleTracker.getInstance().getResumedActivity();
        }
        return AntiManager.getInstance().getTopActivity();
    }

    /**
     * Same as getTopActivity; may be null.
     */
    public static Activity getActivity() {
        return getTopActivity();
    }

    /**
     * The top activity as a Context; null when there is none.
     */
    public static Context getActivityContext() {
        return getTopActivity();
    }

    public static UserInfo getUserInfo() {
        return AntiManager.getInstance().getUserInfo();
    }

    public static AppInfo getAppInfo() {
        return AntiManager.getInstance().getAppInfo();
    }

    public static void registerApp(AppInfo appInfo) {
        AntiManager.getInstance().setAppInfo(appInfo);
    }

    /**
     * Alias of registerApp.
     */
    public static void setAppInfo(AppInfo appInfo) {
        registerApp(appInfo);
    }

    public static void saveUserInfo(UserInfo userInfo) {
        AntiManager.getInstance().setUserInfo(userInfo);
    }

    /**
     * Alias of saveUserInfo.
     */
    public static void setUserInfo(UserInfo userInfo) {
        saveUserInfo(userInfo);
    }

    /**
     * Starts the reports for the package now that a user is known; its foreground event came
     * before the login and was intercepted.
     */
    public static void markPackageVerified(String packageName) {
        AntiManager.getInstance().onPackageResumed(packageName);
    }

    /**
     * Alias of markPackageVerified.
     */
    public static void start(String packageName) {
        markPackageVerified(packageName);
    }
}
