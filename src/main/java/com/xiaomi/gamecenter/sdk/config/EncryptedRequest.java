/*
 * Provides the signing and response-decrypting steps shared by encrypted SDK requests: a subclass
 * signs its encoded body with sign and passes the server reply to decryptResponse. Both methods
 * first offer the call to PatchRuntime.invoke with the static dispatchInfo and return its value
 * when it reports a match; otherwise they run the local body. Failures in either are printed and
 * become null rather than an exception, so callers must check for null.
 */
package com.xiaomi.gamecenter.sdk.config;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.request.HttpResponse;
import com.xiaomi.gamecenter.sdk.utils.Base64Util;
import com.xiaomi.gamecenter.sdk.utils.CipherUtil;
import com.xiaomi.gamecenter.sdk.utils.Crypto;

import org.json.JSONObject;

public class EncryptedRequest {
    /**
     * Dispatch handle passed to each PatchRuntime.invoke call in this class; the subclass keeps
     * its own separate handle.
     */
    public static PatchBridge dispatchInfo;
    private static final String mlogTag = (Logger.baseTag + ".ReqBase");

    public EncryptedRequest() {
    }

    public String sign(byte[] data, String appKey) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{data, appKey},
                this, dispatchInfo, false, 879, new Class[]{byte[].class, String.class}, String.class);
        if (patchResult.matched) {
            return (String) patchResult.value;
        }
        try {
            // A null appKey is replaced by the empty string so Crypto.sign is never called with
            // null.
            if (appKey == null) {
                appKey = "";
            }
            return Crypto.sign(data, appKey);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public JSONObject decryptResponse(HttpResponse httpResponse) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{httpResponse},
                this, dispatchInfo, false, 880, new Class[]{HttpResponse.class}, JSONObject.class);
        if (patchResult.matched) {
            return (JSONObject) patchResult.value;
        }
        try {
            byte[] responseData = httpResponse.getBody();
            // The body is read as UTF-8 text holding Base64, decoded, decrypted with
            // SessionConstants.requestKey (the same key ExtraInfoRequest encrypts with), and then
            // parsed as JSON.
            String responseBody = new String(responseData, "UTF-8");
            byte[] base64Decoded = Base64Util.decode(responseBody);
            byte[] sdkKey = SessionConstants.requestKey.getBytes();
            byte[] decrypted = CipherUtil.decryptPayload(base64Decoded, sdkKey);
            String decryptedString = new String(decrypted, "UTF-8");
            Logger.log(mlogTag, "Menu Info response = " + decryptedString);
            return new JSONObject(decryptedString);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
