/*
 * Fetches a user's level from a GET endpoint and wraps the response's data object in a LevelInfo.
 * The endpoint is picked by LogConfig.isStaging, and fuid plus the URL-encoded service token go in
 * the query string. The result is null when the request throws, the response or its body is
 * missing, code is not 200, or data is absent. A body that is not valid JSON escapes as
 * JSONException. Both methods first offer the call to PatchRuntime through instantChange.
 */
package com.xiaomi.gamecenter.sdk.user;

import android.content.Context;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.entry.LevelInfo;
import com.xiaomi.gamecenter.sdk.log.LogConfig;
import com.xiaomi.gamecenter.sdk.request.HttpClient;
import com.xiaomi.gamecenter.sdk.request.HttpResponse;
import com.xiaomi.gamecenter.sdk.request.QHttpRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

public class LevelInfoFetcher {

    public static PatchBridge instantChange;

    @SuppressWarnings("deprecation")
    public static LevelInfo fetchLevelInfo(Context context, long fuid, String serviceToken)
            throws UnsupportedEncodingException, JSONException {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{context, new Long(fuid), serviceToken}, null, instantChange, true, 824, new Class[]{Context.class, long.class, String.class}, LevelInfo.class);
        if (patchResult.matched) {
            return (LevelInfo) patchResult.value;
        }
        // For fuid 42 this gives the level URL + "?fuid=42&token=" + the encoded token. Encoding
        // keeps characters such as & or = in the token from splitting the query string.
        String url = getLevelUrl() + "?fuid=" + fuid + "&token="
                + URLEncoder.encode(serviceToken, "utf-8");
        QHttpRequest request = QHttpRequest.create(url, QHttpRequest.RequestMethod.GET, null, null, true);
        HttpClient client = new HttpClient();

        HttpResponse response;
        try {
            // Only failures inside execute are caught and turned into null; the JSON parsing below
            // is outside the try block.
            response = client.execute(request, false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (response != null && response.getData() != null) {
            // The body bytes are decoded with the platform default charset before parsing.
            JSONObject json = new JSONObject(new String(response.getData()));
            // A missing code reads as 0 and so fails the 200 check, which gives null.
            int code = json.optInt("code");
            if (code == 200) {
                JSONObject data = json.optJSONObject("data");
                if (data != null) {
                    return new LevelInfo(data);
                }
            }
        }
        return null;
    }

    @SuppressWarnings("deprecation")
    private static String getLevelUrl() {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{}, null, instantChange, true, 825, new Class[]{}, String.class);
        if (patchResult.matched) {
            return (String) patchResult.value;
        }
        // The staging flag picks between two fixed URLs that already include the full path.
        return LogConfig.isStaging() ? "http://test-two.vendor.example/vip/api/sdk/user/level"
                : "https://api.vendor.example/migcvip/api/sdk/user/level";
    }
}
