package com.cocos.game;

import android.os.Bundle;

public class AppActivity extends AppActivityBase {
    /**
     * Set in onCreate; a recreated activity replaces it, and it is null before the first one is
     * created.
     */
    public static AppActivity instance;

    public static AppActivity getAppActivity() {
        return instance;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before the engine starts, since the game's script calls the helpers that read them.
        instance = this;
        appActivity = this;
        super.onCreate(savedInstanceState);
    }
}
