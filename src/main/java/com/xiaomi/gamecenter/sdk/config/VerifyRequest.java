package com.xiaomi.gamecenter.sdk.config;

import android.content.Context;

import com.xiaomi.gamecenter.sdk.AppContext;
import com.xiaomi.gamecenter.sdk.log.LogConfig;
import com.xiaomi.gamecenter.sdk.request.HttpClient;
import com.xiaomi.gamecenter.sdk.request.HttpResponse;
import com.xiaomi.gamecenter.sdk.request.QHttpRequest;
import com.xiaomi.gamecenter.sdk.utils.Base64Util;
import com.xiaomi.gamecenter.sdk.utils.CipherUtil;

import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * Asks the server for a user's real-name status. Like ExtraInfoRequest it posts the encrypted,
 * signed query as p=&devAppId=&sign=, and the answer comes back encrypted.
 */
public class VerifyRequest extends EncryptedRequest {
    private final byte[] payload;

    public VerifyRequest(Context ctx, String actionType, String appId, String uid, String sid, String clientId) throws Exception {
        // This plain query is never sent as is. It is encrypted with the session request key and
        // then Base64-encoded into p.
        String query = "devAppId=" + appId + "&packageName=" + ctx.getPackageName() + "&fuid=" + uid + "&sid=" + sid
                + "&openId=" + clientId + "&actionType=" + actionType + "&sdkVersion=SDK_MI_SP_3.3.0.7";
        String p = Base64Util.encode(CipherUtil.encryptText(query, SessionConstants.requestKey.getBytes()));
        // The signature covers the Base64 text of p and uses the app key.
        String sign = sign(p.getBytes(), AppContext.getInstance().getConfig().getAppKey());
        // p and sign are URL-encoded because Base64 text can hold '+', '/' and '=', which have
        // meaning in a form body.
        payload = ("p=" + URLEncoder.encode(p, "UTF-8") + "&devAppId=" + appId + "&sign=" + URLEncoder.encode(sign, "UTF-8")).getBytes("UTF-8");
    }

    /** Returns the server's JSON answer, or "" when there is none or it cannot be read. */
    public String execute() {
        // Debug builds use the staging host.
        String url = LogConfig.isDebug() ? "http://staging-account.sdk.example/migc-sdk-init/realNameVerify"
                : "https://account.sdk.example/migc-sdk-init/realNameVerify";
        // A null response, from an IO failure, ends as "".
        HttpResponse response = new HttpClient().execute(QHttpRequest.create(url, QHttpRequest.RequestMethod.POST, payload, null, true), false);
        JSONObject json = response == null ? null : decryptResponse(response);
        return json == null ? "" : json.toString();
    }
}
