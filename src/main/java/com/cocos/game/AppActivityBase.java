package com.cocos.game;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.cocos.lib.CocosActivity;

import java.util.ArrayList;

public class AppActivityBase extends CocosActivity {
    /**
     * Set by AppActivity.onCreate before the engine starts.
     */
    public static AppActivityBase appActivity;

    /**
     * Tells the game an ad result: message 14 (reward earned) or 15 (no reward); obj holds script
     * literals that are passed on as they are.
     */
    public static Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            // Other message codes are ignored.
            if (msg.what == 14 || msg.what == 15) {
                // The literals are joined with commas into the argument list, so ["1", "'a'"]
                // becomes callBack(1,'a').
                Utility.callJavaScript("xiaomiAD.callBack(" + String.join(",", (ArrayList<String>) msg.obj) + ")");
            }
        }
    };
}
