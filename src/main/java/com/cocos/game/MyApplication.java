/*
 * Starts the SDK and game services when the process starts and serves device values to the report
 * module. onCreate sets the static instance and then calls AppContext.init first: that call fills
 * DeviceInfo, which getValue reads, and its config supplies the app id and key that SdkInitializer
 * receives last. AntiAddictionApi, StatsTracker and ReportManager start in between; ReportManager
 * gets this object as its DataProvider.
 */
package com.cocos.game;

import android.app.Application;

import app.stats.StatsTracker;

import com.evteria.gamecenter.report.DataProvider;
import com.evteria.gamecenter.report.ReportManager;
import com.xiaomi.gamecenter.sdk.AppContext;
import com.xiaomi.gamecenter.sdk.DeviceInfo;
import com.xiaomi.gamecenter.sdk.anti.AntiAddictionApi;
import com.xiaomi.gamecenter.sdk.entry.AppConfig;
import com.xiaomi.gamecenter.sdk.init.SdkInitializer;

/** The program's start: starts the parts the game and the SDK need, and gives the reports their device values. */
public class MyApplication extends Application implements DataProvider {
    public static MyApplication myApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        myApplication = this;
        AppConfig config = AppContext.init(this).getConfig();
        AntiAddictionApi.init(this);
        StatsTracker.init(this, null);
        ReportManager.init(this, this);
        SdkInitializer.init(this, config.getAppId(), config.getAppKey());
    }

    @Override
    public String getValue(String key) {
        // Any key not listed returns an empty string, never null.
        switch (key) {
            case "ver":
                return DeviceInfo.getClientVersion(this);
            case "imei":
                return DeviceInfo.imei;
            case "carrier":
                return DeviceInfo.carrier;
            case "ua":
                return DeviceInfo.userAgent;
            default:
                return "";  // "gmac": the system gives apps no MAC address
        }
    }
}
