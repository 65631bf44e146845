package com.xiaomi.gamecenter.sdk.entry;

import org.json.JSONObject;

/**
 * The "data" object of a successful Level info response.
 */
public class LevelInfo {
    final JSONObject data;

    public LevelInfo(JSONObject data) {
        // The object is not copied, so later changes to it show through.
        this.data = data;
    }
}
