package com.cocos.game;

import android.app.Application;

import app.stats.StatsTracker;

import com.evteria.gamecenter.report.ReportManager;
import com.xiaomi.gamecenter.sdk.AppContext;
import com.xiaomi.gamecenter.sdk.anti.AntiAddictionApi;
import com.xiaomi.gamecenter.sdk.entry.AppConfig;
import com.xiaomi.gamecenter.sdk.init.SdkInitializer;

/** The program's start: starts the parts the game and the SDK need. */
public class MyApplication extends Application {
    public static MyApplication myApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        myApplication = this;
        AppConfig config = AppContext.init(this).getConfig();
        AntiAddictionApi.init(this);
        StatsTracker.init(this, null);
        ReportManager.init(this, null);
        SdkInitializer.init(this, config.getAppId(), config.getAppKey());
    }
}
