/*
 * Only the "data" array is read, one MiFloatMenuData per element in order; errCode is not checked
 * here. A missing array or a non-object element throws JSONException, so no partly built menu is
 * returned.
 */
package com.xiaomi.gamecenter.sdk.ui.mifloat.menu;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The float menu as the server sends it: {"errCode":200,"data":[{"title","icon","url"}, ...]}.
 */
public class FloatMenu {
    public final List<MiFloatMenuData> items = new ArrayList<>();

    public static FloatMenu fromJson(JSONObject json) throws JSONException {
        FloatMenu menu = new FloatMenu();
        JSONArray data = json.getJSONArray("data");
        for (int i = 0; i < data.length(); i++) {
            menu.items.add(new MiFloatMenuData(data.getJSONObject(i)));
        }
        return menu;
    }
}
