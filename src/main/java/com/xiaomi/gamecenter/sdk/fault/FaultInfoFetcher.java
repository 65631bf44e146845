/*
 * Fetches the current fault notice over HTTP and turns it into a FaultInfo. fetch builds a GET URL
 * from the app id and the identifiers in DeviceInfo, choosing the test or production host by the
 * debug flag read at construction. It reads the whole body on a 200 response and hands the parsed
 * JSON to FaultInfo.fromJson. Failures yield null rather than an exception, and the call blocks
 * the calling thread on network I/O.
 */
package com.xiaomi.gamecenter.sdk.fault;

import android.content.Context;

import com.xiaomi.gamecenter.sdk.DeviceInfo;
import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.entry.AppConfig;
import com.xiaomi.gamecenter.sdk.log.LogConfig;
import com.xiaomi.gamecenter.sdk.log.Logger;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONObject;

public class FaultInfoFetcher {
    public AppConfig appConfig;
    private boolean testServer = false;

    public static PatchBridge patchProxy;

    public FaultInfoFetcher(Context context, AppConfig appConfig) {
        this.appConfig = appConfig;
        // Read once here, so a later change of debug mode does not switch the host for this
        // instance.
        testServer = LogConfig.isDebugMode();
    }

    public FaultInfo fetch() {
        PatchResult patchResult = PatchRuntime.invoke(new Object[0], this, patchProxy, false, 905, new Class[0], FaultInfo.class);
        if (patchResult.matched) {
            return (FaultInfo) patchResult.value;
        }
        if (appConfig == null)
            return null;

        StringBuilder requestUrl = new StringBuilder();
        try {
            requestUrl.append(testServer ? "http://203.0.113.10:13101/gamesdk/notice/crash?" : "https://api.gamecenter.example/gamesdk/notice/crash?");
            requestUrl.append("devAppId=" + appConfig.getAppId());
            requestUrl.append("&imeiMd5=" + DeviceInfo.imeiMd5);
            requestUrl.append("&imeiSha1=" + DeviceInfo.imeiSha1);
            requestUrl.append("&sdkVersion=SDK_MI_SP_3.3.0.7");
            requestUrl.append("&sdkType=2");
            // Only the user agent is URL-encoded; any exception while building the URL makes fetch
            // return null.
            requestUrl.append("&ua=" + URLEncoder.encode(DeviceInfo.userAgent, "UTF-8"));
        } catch (Exception e) {
            return null;
        }

        Logger.log("Fault Info Request=" + requestUrl.toString());
        String responseStr = "";
        HttpURLConnection httpConn = null;
        try {
            URL url = new URL(requestUrl.toString());
            httpConn = (HttpURLConnection) url.openConnection();
            httpConn.setDoOutput(false);
            httpConn.setDoInput(true);
            httpConn.setRequestMethod("GET");
            httpConn.setUseCaches(true);
            httpConn.setInstanceFollowRedirects(true);
            // Only the connect timeout is set; reads use the connection's default.
            httpConn.setConnectTimeout(2000);
            httpConn.connect();
            int responseCode = httpConn.getResponseCode();
            // On any other code the body is not read, so parsing below fails and fetch returns
            // null.
            if (responseCode == HttpURLConnection.HTTP_OK) {
                BufferedReader reader = new BufferedReader(new InputStreamReader(httpConn.getInputStream()));
                String line = null;
                while ((line = reader.readLine()) != null) {
                    // Each line is re-terminated, since readLine strips the line break.
                    responseStr += line + "\n";
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Disconnecting on every path closes the stream and the socket.
            if (httpConn != null) {
                httpConn.disconnect();
            }
        }
        try {
            JSONObject jsObj = new JSONObject(responseStr);
            // Parse errors are printed and swallowed, ending in the null below.
            return FaultInfo.fromJson(jsObj);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
