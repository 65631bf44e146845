/*
 * Saves and reads int, string and boolean values in one fixed private SharedPreferences file,
 * keyed by caller-supplied strings. Each save or get call with a non-empty key reopens the file
 * through the given Context and caches the handle in a static field. clear() reuses that cached
 * handle, so some earlier save or get call must have set it. Writes use commit(), which writes to
 * storage before the call returns.
 */
package com.cocos.game;

import android.content.Context;
import android.content.SharedPreferences;

public class Share {
    /**
     * Handle cached by the most recent save or get call with a non-empty key; clear() needs it
     * already set.
     */
    private static SharedPreferences mShareConfig;

    public static void saveIntByKey(Context aContext, String key, int value) {
        // An empty key is ignored, and nothing is written.
        if (key.length() <= 0) {
            return;
        }
        mShareConfig = aContext.getSharedPreferences("com.lovejiajiao.puzzle", Context.MODE_PRIVATE);
        if (mShareConfig != null) {
            SharedPreferences.Editor shareData = mShareConfig.edit();
            shareData.putInt(key, value);
            shareData.commit();
        }
    }

    public static int getIntByKey(Context aContext, String key) {
        if (key.length() <= 0) {
            // -1 is also the not-found default, so a stored -1 cannot be told apart from a missing
            // key.
            return -1;
        }
        mShareConfig = aContext.getSharedPreferences("com.lovejiajiao.puzzle", Context.MODE_PRIVATE);
        if (mShareConfig != null) {
            return mShareConfig.getInt(key, -1);
        }
        return -1;
    }

    public static void clear() {
        SharedPreferences.Editor editor = mShareConfig.edit();
        editor.clear();
        editor.commit();
    }

    public static void saveStringByKey(Context aContext, String key, String value) {
        if (key.length() <= 0) {
            return;
        }
        mShareConfig = aContext.getSharedPreferences("com.lovejiajiao.puzzle", Context.MODE_PRIVATE);
        if (mShareConfig != null) {
            SharedPreferences.Editor shareData = mShareConfig.edit();
            shareData.putString(key, value);
            shareData.commit();
        }
    }

    public static String getStringByKey(Context aContext, String key) {
        if (key.length() <= 0) {
            return null;
        }
        mShareConfig = aContext.getSharedPreferences("com.lovejiajiao.puzzle", Context.MODE_PRIVATE);
        if (mShareConfig != null) {
            return mShareConfig.getString(key, "");
        } else
            return null;
    }

    public static void saveBooleanByKey(Context aContext, String key, boolean value) {
        if (key.length() <= 0) {
            return;
        }
        mShareConfig = aContext.getSharedPreferences("com.lovejiajiao.puzzle", Context.MODE_PRIVATE);
        if (mShareConfig != null) {
            SharedPreferences.Editor shareData = mShareConfig.edit();
            shareData.putBoolean(key, value);
            shareData.commit();
        }
    }

    public static boolean getBooleanByKey(Context aContext, String key) {
        if (key.length() <= 0) {
            // false is returned for an empty key, for a missing key and for a stored false alike.
            return false;
        }
        mShareConfig = aContext.getSharedPreferences("com.lovejiajiao.puzzle", Context.MODE_PRIVATE);
        if (mShareConfig != null) {
            return mShareConfig.getBoolean(key, false);
        }
        return false;
    }

}
