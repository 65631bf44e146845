/*
 * Builds a JSON string describing the host game, the device and the current session. buildStatInfo
 * fills a top-level object with app id, package, channel, model and game version data. It then
 * nests a second object under statInfo with network, OS, locale, time zone, time and session
 * fields, and serializes both. Values come from static state in DeviceInfo, SessionInfo and
 * AppContext, so that state must be set before the call. nullToEmpty keeps a key present when its
 * source is null, because JSONObject.put with a null value removes the key instead of storing it.
 */
package com.xiaomi.gamecenter.sdk.deviceinfo;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.AppContext;
import com.xiaomi.gamecenter.sdk.DeviceInfo;
import com.xiaomi.gamecenter.sdk.SessionInfo;
import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.utils.OSUtils;

import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

public class StatInfoBuilder {
    public static PatchBridge patchRegistry;

    public static String buildStatInfo(Context context) throws JSONException {
        // A registered patch may supply the result instead of this body.
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{context}, null, patchRegistry, true, 828, new Class[]{Context.class}, String.class);
        if (patchResult.matched) {
            return (String) patchResult.value;
        }
        JSONObject json = new JSONObject();
        // Long.parseLong throws NumberFormatException when the app id is null or not numeric;
        // nothing here catches it, so the caller receives it.
        json.put("devAppId", Long.parseLong(AppContext.SdkContext.getAppId()));
        json.put("deviceNo", nullToEmpty(DeviceInfo.deviceNo));
        json.put("gamePackageName", context.getPackageName());
        json.put("channel", nullToEmpty(DeviceInfo.getChannel(context)));
        json.put("fuid", SessionInfo.getFuid());
        json.put("sdkType", 2);
        json.put("sdkVersion", "SDK_MI_SP_3.3.0.7");
        json.put("unionId", "");
        json.put("model", Build.MODEL);
        // Not passed through nullToEmpty, so a null userAgent leaves the ua key out.
        json.put("ua", DeviceInfo.userAgent);
        PackageManager packageManager = context.getPackageManager();
        // If the package lookup fails, the stack trace is printed and both game version keys are
        // left out, while the rest of the JSON is still built.
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            int versionCode = packageInfo.versionCode;
            String versionName = packageInfo.versionName;
            json.put("gameVersionCode", versionCode);
            json.put("gameVserionName", nullToEmpty(versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        JSONObject statInfo = new JSONObject();
        statInfo.put("ua", DeviceInfo.userAgent);
        statInfo.put("network", nullToEmpty(DeviceInfo.getNetworkType(context)));
        statInfo.put("android", Build.VERSION.RELEASE);
        OSUtils.ROM rom = OSUtils.getRom();
        // Joins the ROM enum name with an optional base version and version, each after a bar. A
        // base version of 12 and a version "V1" give NAME|12|V1, while a negative base version and
        // a null version give just NAME.
        statInfo.put("os", rom.name() + (rom.getBaseVersion() < 0 ? "" : "|" + rom.getBaseVersion()) + (rom.getVersion() != null ? "|" + rom.getVersion() : ""));
        Locale locale = context.getResources().getConfiguration().locale;
        statInfo.put("region", locale.getCountry());
        statInfo.put("lang", locale.getLanguage());
        statInfo.put("carrier", nullToEmpty(DeviceInfo.carrier));
        // Short display name of the default time zone, without daylight saving.
        statInfo.put("timezone", nullToEmpty(TimeZone.getDefault().getDisplayName(false, TimeZone.SHORT)));
        // Converted to a string here, while the top-level fuid is stored as getFuid returns it.
        statInfo.put("fuid", String.valueOf(SessionInfo.getFuid()));
        statInfo.put("clientVersion", DeviceInfo.getClientVersion(context));
        statInfo.put("localTime", String.valueOf(System.currentTimeMillis()));
        // Unlike the top-level channel, cid skips nullToEmpty, so a null channel drops this key.
        statInfo.put("cid", DeviceInfo.getChannel(context));
        statInfo.put("devAppId", Long.parseLong(AppContext.SdkContext.getAppId()));
        statInfo.put("sdkType", 2);
        statInfo.put("sdkJarVersion", "SDK_MI_SP_3.3.0.7");
        statInfo.put("sdkServiceVersion", DeviceInfo.getPackageVersion(context, DeviceInfo.servicePackage));
        statInfo.put("extra", nullToEmpty(SessionInfo.getExtra()));
        statInfo.put("sessionId", nullToEmpty(SessionInfo.getSessionId()));
        statInfo.put("unionId", nullToEmpty(SessionInfo.getSessionId()));
        json.put("statInfo", statInfo);
        return json.toString();
    }

    private static String nullToEmpty(String str) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{str}, null, patchRegistry, true, 829, new Class[]{String.class}, String.class);
        if (patchResult.matched) {
            return (String) patchResult.value;
        }
        // TextUtils.isEmpty treats null and zero length alike, so the fallback path never returns
        // null.
        return TextUtils.isEmpty(str) ? "" : str;
    }
}
