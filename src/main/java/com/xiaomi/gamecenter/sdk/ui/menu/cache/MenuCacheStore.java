package com.xiaomi.gamecenter.sdk.ui.menu.cache;

import android.content.Context;

import com.xiaomi.gamecenter.sdk.AppContext;

/**
 * Keeps the last good float-menu response (Base64 text) per app id.
 */
public class MenuCacheStore {
    static final String PREFS = "mio_float_menu_cache";

    public static void save(String appId, String base64Json) {
        // apply writes asynchronously; a save replaces any earlier response stored for the same
        // app id.
        AppContext.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().putString(appId, base64Json).apply();
    }
}
