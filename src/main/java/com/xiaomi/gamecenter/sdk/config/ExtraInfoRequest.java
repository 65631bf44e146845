/*
 * Builds and sends the account-init request. The constructor assembles a query of app and device
 * fields, encrypts it with SessionConstants.requestKey, Base64-encodes and signs it, and stores
 * the form-encoded result in payload. requestExtraInfo then POSTs that payload to
 * AccountUrls.getAccountInitUrl and hands the reply to the inherited decryptResponse. The two
 * static helpers supply the optional service-package version name and the security-center version
 * code for the query. Each method first tries PatchRuntime.invoke with dispatchInfo2 and uses its
 * result when it reports a match.
 */
package com.xiaomi.gamecenter.sdk.config;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.ChannelUtil;
import com.xiaomi.gamecenter.sdk.DeviceInfo;
import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.entry.AppConfig;
import com.xiaomi.gamecenter.sdk.request.HttpClient;
import com.xiaomi.gamecenter.sdk.request.HttpResponse;
import com.xiaomi.gamecenter.sdk.request.QHttpRequest;
import com.xiaomi.gamecenter.sdk.utils.Base64Util;
import com.xiaomi.gamecenter.sdk.utils.CipherUtil;

import java.net.URLEncoder;

import org.json.JSONObject;

public class ExtraInfoRequest extends EncryptedRequest {
    public static PatchBridge dispatchInfo2;
    /**
     * Form body sent by requestExtraInfo; it stays null if any encoding step in the constructor
     * throws, and the request is then created with a null body.
     */
    byte[] payload;

    public ExtraInfoRequest(Context ctx, AppConfig appConfig) {
        this.payload = null;
        StringBuilder queryBuilder = new StringBuilder();
        String deviceImei = DeviceInfo.imei;
        // A missing IMEI is sent as an empty value instead of the text null that
        // StringBuilder.append would write.
        if (TextUtils.isEmpty(deviceImei)) {
            deviceImei = "";
        }
        String servicePkg = "com.xiaomi.gamecenter.sdk.service";
        String serviceVersion = getPackageVersionName(ctx, servicePkg);
        queryBuilder.append("devAppId=").append(appConfig.getAppId());
        queryBuilder.append("&packageName=").append(ctx.getPackageName());
        queryBuilder.append("&appKey=").append(appConfig.getAppKey());
        queryBuilder.append("&imei=").append(deviceImei);
        queryBuilder.append("&sdkVersion=").append("SDK_MI_SP_3.3.0.7");
        queryBuilder.append("&channel=").append(DeviceInfo.getChannel(ctx));
        queryBuilder.append("&ua=").append(DeviceInfo.userAgent);
        queryBuilder.append("&currentChannel=").append(DeviceInfo.getChannel(ctx));
        queryBuilder.append("&imeiMd5=").append(DeviceInfo.imeiMd5);
        queryBuilder.append("&firstChannel=").append(ChannelUtil.getFirstChannel(ctx, appConfig.getAppId()));
        queryBuilder.append("&oaid=").append(DeviceInfo.oaid);
        queryBuilder.append("&safeCenterVer=").append(getSafeCenterVersion(ctx));
        queryBuilder.append("&isMulti=").append(1);
        // extraSDKVersion is sent only when the service package is installed and reports a version
        // name; otherwise getPackageVersionName returns null.
        if (!TextUtils.isEmpty(serviceVersion)) {
            queryBuilder.append("&extraSDKVersion=").append("SDK_TY_" + serviceVersion);
        }
        try {
            String rawQuery = queryBuilder.toString();
            byte[] keyBytes = SessionConstants.requestKey.getBytes();
            byte[] encrypted = CipherUtil.encryptText(rawQuery, keyBytes);
            String base64Encoded = Base64Util.encode(encrypted);
            // The signature is computed over the Base64 text before URL encoding. Both p and sign
            // are URL-encoded afterwards because Base64 output can contain plus, slash and equals
            // characters.
            String sign = sign(base64Encoded.getBytes(), appConfig.getAppKey());
            String encodedP = URLEncoder.encode(base64Encoded, "UTF-8");
            String encodedSign = URLEncoder.encode(sign, "UTF-8");
            StringBuilder bodyBuilder = new StringBuilder();
            bodyBuilder.append("p=").append(encodedP);
            bodyBuilder.append("&devAppId=").append(appConfig.getAppId());
            bodyBuilder.append("&sign=").append(encodedSign);
            this.payload = bodyBuilder.toString().getBytes("UTF-8");
        } catch (Exception e) {
            // Exceptions are only printed here; the object is still constructed, with payload left
            // null.
            e.printStackTrace();
        }
    }

    static String getPackageVersionName(Context ctx, String pkgName) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{ctx, pkgName},
                null, dispatchInfo2, true, 887, new Class[]{Context.class, String.class}, String.class);
        if (patchResult.matched) {
            return (String) patchResult.value;
        }
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo info = pm.getPackageInfo(pkgName, 0);
            // Any lookup failure, such as the package not being installed, yields null.
            return info.versionName;
        } catch (Exception ignored) {
            return null;
        }
    }

    static long getSafeCenterVersion(Context ctx) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{ctx},
                null, dispatchInfo2, true, 888, new Class[]{Context.class}, Long.TYPE);
        if (patchResult.matched) {
            return (long) patchResult.value;
        }

        long version;
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo info = pm.getPackageInfo("com.miui.securitycenter", 0);
            // From API 28 the long version code is read; older releases offer only the int
            // versionCode field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                version = info.getLongVersionCode();
            } else {
                version = info.versionCode;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // 0 signals that the security center package could not be read.
            return 0;
        }

        return version;
    }

    /**
     * Returns the decrypted init JSON, or null on network failure, no response or an undecodable
     * body.
     */
    public JSONObject requestExtraInfo() {
        PatchResult patchResult = PatchRuntime.invoke(new Object[0],
                this, dispatchInfo2, false, 886, new Class[0], JSONObject.class);
        if (patchResult.matched) {
            return (JSONObject) patchResult.value;
        }

        String url = AccountUrls.getAccountInitUrl();

        QHttpRequest request = QHttpRequest.create(
                url,
                QHttpRequest.RequestMethod.POST,
                this.payload,
                null,
                true
        );

        HttpResponse response;
        try {
            HttpClient client = new HttpClient();
            // Only exceptions thrown by execute are caught here; a null response is handled
            // separately below.
            response = client.execute(request, false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        if (response == null) {
            return null;
        }

        return decryptResponse(response);
    }
}
