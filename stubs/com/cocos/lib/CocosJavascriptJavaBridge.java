// Stand-in for the Cocos Creator engine's Java-to-script bridge: instead of running the script
// it keeps and logs what the game is told.
package com.cocos.lib;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class CocosJavascriptJavaBridge {
    /** Every script string the game was told, in order. */
    public static final List<String> told = new ArrayList<>();

    public static void evalString(String script) {
        told.add(script);
        Log.i("CocosBridge", script);
    }
}
