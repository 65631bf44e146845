package com.cocos.game;

import android.app.Application;

import com.xiaomi.gamecenter.sdk.AppContext;
import com.xiaomi.gamecenter.sdk.entry.AppConfig;

/** The program's start: starts the parts the game and the SDK need. */
public class MyApplication extends Application {
    public static MyApplication myApplication;

    @Override
    public void onCreate() {
        super.onCreate();
        myApplication = this;
        AppConfig config = AppContext.init(this).getConfig();
    }
}
