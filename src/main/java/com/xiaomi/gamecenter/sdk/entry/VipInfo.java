package com.xiaomi.gamecenter.sdk.entry;

import org.json.JSONObject;

/**
 * The "data" object of a successful Vip info response.
 */
public class VipInfo {
    final JSONObject data;

    /**
     * The object is not copied, so later changes to it show through.
     */
    public VipInfo(JSONObject data) {
        this.data = data;
    }
}
