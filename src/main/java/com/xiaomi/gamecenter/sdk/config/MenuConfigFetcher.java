/*
 * Downloads the floating menu configuration for the app, caches it, and parses it into a
 * FloatMenu. fetchMenu builds a GET query from the app id and DeviceInfo fields and reads the
 * whole body with 2-second connect and read timeouts. It returns null when app info is missing,
 * when the query cannot be built, on a non-OK status, on an empty body or on a parse error. The
 * debug flag, read from LogConfig in the constructor, picks the host.
 */
package com.xiaomi.gamecenter.sdk.config;

import android.content.Context;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.DeviceInfo;
import com.xiaomi.gamecenter.sdk.entry.AppConfig;
import com.xiaomi.gamecenter.sdk.log.LogConfig;
import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.ui.menu.cache.MenuCacheStore;
import com.xiaomi.gamecenter.sdk.ui.mifloat.menu.FloatMenu;
import com.xiaomi.gamecenter.sdk.utils.Base64Util;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class MenuConfigFetcher {
    // set once a hot patch is loaded; every method checks it first
    public static PatchBridge dispatch;
    private static final String tag = (Logger.TAG + ".MiFloatMenuConfig");
    private boolean debugMode;
    private AppConfig appInfo;

    /**
     * The Context is not kept; only the app info and the debug flag are stored.
     */
    public MenuConfigFetcher(Context ctx, AppConfig info) {
        this.debugMode = false;
        this.appInfo = info;
        this.debugMode = LogConfig.isDebug();
    }

    public FloatMenu fetchMenu() {
        PatchResult patchResult = PatchRuntime.invoke(new Object[0], this, dispatch, false, 874,
                new Class[0], FloatMenu.class);
        if (patchResult.matched) {
            return (FloatMenu) patchResult.value;
        }
        // Without app info there is no app id for the query or for the cache key.
        if (this.appInfo == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        try {
            builder.append(this.debugMode ? "http://203.0.113.10/knights/contentapi/setting/sdk/menu/list?" : "https://app.menu.example/knights/contentapi/setting/sdk/menu/list?");
            builder.append("devAppId=" + this.appInfo.getAppId());
            builder.append("&imeiMd5=" + DeviceInfo.imeiMd5);
            builder.append("&imeiSha1=" + DeviceInfo.imeiSha1);
            builder.append("&sdkVersion=SDK_MI_SP_3.3.0.7");
            // URLEncoder.encode throws on a null user agent, and the catch turns that into a null
            // result before any network call.
            builder.append("&ua=" + URLEncoder.encode(DeviceInfo.userAgent, "UTF-8"));
        } catch (Exception e) {
            return null;
        }
        Logger.log(tag, "Menu Info request=" + builder.toString());
        String resp = "";
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(builder.toString()).openConnection();
            connection.setDoOutput(false);
            connection.setDoInput(true);
            connection.setRequestMethod("GET");
            connection.setUseCaches(true);
            connection.setInstanceFollowRedirects(true);
            connection.setConnectTimeout(2000);
            connection.setReadTimeout(2000);
            connection.connect();
            // Any other status leaves resp empty, which later yields null.
            if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()))) {
                    while (true) {
                        String line = reader.readLine();
                        if (line == null) {
                            break;
                        }
                        // Adds back a newline after each line, since readLine strips line
                        // terminators.
                        resp = resp + line + "\n";
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        Logger.log(tag, "Menu Info response = " + resp);
        try {
            if (TextUtils.isEmpty(resp)) {
                return null;
            }
            JSONObject json = new JSONObject(resp);
            // errCode is a field inside the JSON body, separate from the HTTP status. Only a 200
            // there is cached, but the menu is parsed and returned either way.
            if (json.optInt("errCode") == 200) {
                MenuCacheStore.save(this.appInfo.getAppId(), Base64Util.encode(resp.getBytes()));
            }
            Logger.log(tag, "Menu Info Result=" + json.toString());
            return FloatMenu.fromJson(json);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
