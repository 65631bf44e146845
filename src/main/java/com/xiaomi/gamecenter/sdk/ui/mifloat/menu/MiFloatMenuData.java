package com.xiaomi.gamecenter.sdk.ui.mifloat.menu;

import org.json.JSONObject;

/**
 * One item of the float menu: its title, icon and the page it opens.
 */
public class MiFloatMenuData {
    public final String title;
    public final String iconUrl;
    public final String url;

    public MiFloatMenuData(JSONObject json) {
        // optString gives "" for a missing key, so these fields are never null.
        title = json.optString("title");
        iconUrl = json.optString("icon");
        url = json.optString("url");
    }
}
