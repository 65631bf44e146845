/*
 * Sends one play-time report for a package to a remote endpoint and maps the JSON reply onto a new
 * UsageStats. submitTimeReport builds a JSON object from the previous stats, user, device and app
 * info and the time delta, posts it as the body "p=" plus the JSON text in UTF-8 to the URL chosen
 * by getReportUrl, and reads the reply only on HTTP 200. A null response, any other status, or a
 * JSON or encoding error gives null, so callers see null as no fresh result. Both methods first
 * hand the call to the static PatchRuntime hook.
 */
package com.xiaomi.gamecenter.sdk.anti.h.heartbeat;

import android.content.Context;

import app.channel.apk.ChannelReader;

import com.xiaomi.gamecenter.sdk.anti.lifecycle.AntiManager;
import com.xiaomi.gamecenter.sdk.anti.model.AppInfo;
import com.xiaomi.gamecenter.sdk.anti.model.DeviceInfo;
import com.xiaomi.gamecenter.sdk.anti.model.UserInfo;
import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.log.LogConfig;
import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.request.HttpClient;
import com.xiaomi.gamecenter.sdk.request.HttpResponse;
import com.xiaomi.gamecenter.sdk.request.QHttpRequest;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class AntiTimeReporter {
    // hot-patch hook: when a patch is loaded, PatchBridge runs it instead of the method body
    public static PatchBridge patchRuntime;

    /**
     * 上报在线时长
     *
     * @param context     context
     * @param usageStats  usageStats
     * @param userInfo    userInfo
     * @param deviceInfo  deviceInfo
     * @param appInfo     appInfo
     * @param packageName packageName
     * @param deltaTime   deltaTime
     * @return UsageStats
     */
    public static UsageStats submitTimeReport(Context context, UsageStats usageStats, UserInfo userInfo, DeviceInfo deviceInfo, AppInfo appInfo,
                                            String packageName, long deltaTime) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{context, usageStats, userInfo, deviceInfo, appInfo,
                        packageName, Long.valueOf(deltaTime)}, null, patchRuntime, true, 455,
                new Class[]{Context.class, UsageStats.class, UserInfo.class, DeviceInfo.class, AppInfo.class,
                        String.class, long.class}, UsageStats.class);
        if (patchResult.matched) {
            return (UsageStats) patchResult.value;
        }

        JSONObject params = new JSONObject();
        try {
            // serviceTimeStamp sends back the server time kept in firstSeen from the previous
            // reply, or 0 when there is none.
            params.put("serviceTimeStamp", usageStats != null ? usageStats.getFirstSeen() : 0L);
            params.put("deltaTime", deltaTime);
            params.put("packageName", packageName);
            long fuid = 0;
            if (userInfo != null) {
                // fuid stays 0 with no user; a null or non-numeric account id makes parseLong
                // throw NumberFormatException, which the catch below does not cover, so it reaches
                // the caller.
                fuid = Long.parseLong(userInfo.getAccountId());
                params.put("fuid", fuid);
                params.put("openSession", userInfo.getOpenSession());
                params.put("openId", userInfo.getOpenId());
                params.put("pi", userInfo.getCode());
                params.put("visitor", userInfo.isVisitor() ? 1 : 0);
            }
            if (deviceInfo != null) {
                params.put("imei", deviceInfo.getImei());
                params.put("imsi", deviceInfo.getImsi());
                params.put("oaid", deviceInfo.getOaid());
                params.put("deviceNo", deviceInfo.getDeviceNo());
                params.put("ua", deviceInfo.getUa());
            }
            if (appInfo != null) {
                params.put("devAppId", appInfo.getDevAppId());
                params.put("isForceRealName", appInfo.isForceRealName());
                // The channel is read from the package only when appInfo is present.
                params.put("channel", ChannelReader.getChannel(context));
                params.put("isSingleSdk", appInfo.isSingleSdk());
            }
            params.put("sdkVersion", AntiManager.getInstance().getSdkVersion());
            params.put("clientTime", System.currentTimeMillis());
            // The JSON is appended to "p=" as is; this method does no URL encoding.
            String str = "p=" + params.toString();
            Logger.debug("MiAntiSDK", "report params for " + packageName);
            // getBytes with the named charset is the call that can throw
            // UnsupportedEncodingException.
            QHttpRequest request = QHttpRequest.create(getReportUrl(), QHttpRequest.RequestMethod.POST, str.getBytes("UTF-8"), null, true);
            HttpResponse httpResponse = new HttpClient().execute(request, false);
            if (httpResponse != null && httpResponse.getStatusCode() == 200) {
                // new String(byte[]) decodes with the platform default charset.
                String result = new String(httpResponse.getBody());
                Logger.debug("MiAntiSDK", "report response : " + result);
                JSONObject response = new JSONObject(result);
                UsageStats ret = new UsageStats(packageName);
                // lastUpdate carries the numeric account id, 0 without a user, not a time.
                ret.setLastUpdate(fuid);
                ret.setActive(false);
                // optInt and optLong give 0 when a key is missing, so kind, count and the times
                // default to 0.
                ret.setKind(response.optInt("retCode"));
                ret.setCount(response.optInt("limitType"));
                // nanoTime / 1,000,000 is monotonic milliseconds, comparable only with other
                // nanoTime-based values in this process, not with wall-clock times.
                ret.setLastSeen(System.nanoTime() / 1000000);
                ret.setLeftMillis(response.optLong("leftMillis"));
                ret.setFirstSeen(response.optLong("serverTimeStamp"));
                ret.setElapsed(response.optLong("totalMillis"));
                // With totalMillis 3,600,000 and leftMillis 600,000, duration becomes 3,000,000
                // ms.
                ret.setDuration(ret.getElapsed() - ret.getLeftMillis());
                return ret;
            }
        } catch (JSONException | UnsupportedEncodingException ignored) {
        }
        // Reached on any non-200 status, a null response or a caught exception.
        return null;
    }

    private static String getReportUrl() {
        PatchResult patchResult = PatchRuntime.invoke(new Object[0], null, patchRuntime, true, 456,
                new Class[0], String.class);
        if (patchResult.matched) {
            return (String) patchResult.value;
        }
        // LogConfig.isStaging() picks the plain-HTTP staging endpoint; otherwise the HTTPS
        // production one is used.
        if (LogConfig.isStaging()) {
            return "http://anti-addiction-staging.example/anti-addiction/timeReport";
        }
        return "https://anti-addiction.example/anti-addiction/timeReport";
    }
}
