/*
 * Runs the real-name verification flow. An instance sends a verification request on a background
 * executor and maps the JSON reply to an outcome. For login actions it records adult status with
 * the anti-addiction layer, then either reports success or opens the verification web page. The
 * static showVerify builds that page's URL when none is given, fills user and session values from
 * a stored session or the login info, and starts MiVerifyActivity with them in a Bundle. Callbacks
 * passed to showVerify collect in a static list that only clearCallbacks empties. Every method
 * first offers the call to the patch dispatch and returns early when that reports a match.
 */
package com.xiaomi.gamecenter.sdk.dialog;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.AppContext;
import com.xiaomi.gamecenter.sdk.DeviceInfo;
import com.xiaomi.gamecenter.sdk.VerifyCallback;
import com.xiaomi.gamecenter.sdk.anti.AntiAddictionApi;
import com.xiaomi.gamecenter.sdk.anti.model.AppInfo;
import com.xiaomi.gamecenter.sdk.anti.model.UserInfo;
import com.xiaomi.gamecenter.sdk.config.SessionStore;
import com.xiaomi.gamecenter.sdk.config.VerifyRequest;
import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.entry.LoginInfo;
import com.xiaomi.gamecenter.sdk.log.LogConfig;
import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.ui.MiVerifyActivity;
import com.xiaomi.gamecenter.sdk.user.AccountCache;
import com.xiaomi.gamecenter.sdk.utils.DialogUtils;
import com.xiaomi.gamecenter.sdk.utils.VersionUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VerifyController {
    private String appId;
    private String actionType;

    /**
     * handleResult fills bgUrl and configId from the last reply, and buildVerifyUrl reads them.
     * Before any reply, the URL carries configId=0 and no bgUrl.
     */
    private String bgUrl;
    private int configId;

    private Activity activity;

    private String fuid;
    private String sid;
    private String clientId;

    private VerifyCallback callback;

    /**
     * Shared by all instances with no locking. showVerify appends every callback it receives, null
     * included, and entries stay until clearCallbacks runs.
     */
    private static List<VerifyCallback> callbacks = new ArrayList<VerifyCallback>();

    public static List<VerifyCallback> getCallbacks() {
        return callbacks;
    }

    public static PatchBridge patchBridge;

    public static void clearCallbacks() {
        PatchResult result = PatchRuntime.invoke(new Object[]{}, null, patchBridge, true, 1953, new Class[]{}, void.class);
        if (result.matched) {
            return;
        }
        callbacks.clear();
    }

    public static void launchVerify(Context context, String actionType, int errorCode, VerifyCallback callback) {
        PatchResult result = PatchRuntime.invoke(new Object[]{context, actionType, errorCode, callback}, null, patchBridge, true, 1954, new Class[]{Context.class, String.class, int.class, VerifyCallback.class}, void.class);
        if (result.matched) {
            return;
        }


        // Without login info there is nothing to build the page from, so the callback gets onError
        // and no activity starts.
        if (AppContext.getInstance().getSessionManager().getLoginInfo() == null) {
            if (callback != null) {
                callback.onError();
            }
        } else {
            showVerify(context, null, actionType, errorCode, null, null, null, callback);
        }
    }

    public static void showVerify(Context context, String url, String actionType, int errorCode, String fuid, String session, String openId, VerifyCallback callback) {
        PatchResult result = PatchRuntime.invoke(new Object[]{context, url, actionType, errorCode, fuid, session, openId, callback}, null, patchBridge, true, 1955, new Class[]{Context.class, String.class, String.class, int.class, String.class, String.class, String.class, VerifyCallback.class}, void.class);
        if (result.matched) {
            return;
        }

        Intent intent = null;
        // Caller-supplied values are kept only when both fuid and openId are non-empty. Otherwise
        // fuid, openId and session are all replaced.
        if (!TextUtils.isEmpty(fuid) && !TextUtils.isEmpty(openId)) {
            //already pass all parameters
        } else {
            SessionStore store = SessionStore.fromAccountName(AppContext.getInstance().getSessionManager().getAppId());
            if (store != null) {
                fuid = store.getUid();
                // In this path openId holds the stored timestamp as text; for example, a timestamp
                // of 1000 becomes "1000".
                openId = String.valueOf(store.getTimestamp());
                session = store.getSessionId();
            } else {
                LoginInfo loginInfo = AppContext.getInstance().getSessionManager().getLoginInfo();
                // This branch takes fuid from the game version. An empty version stops the flow
                // with a toast and onError before any URL is built. launchVerify checks the login
                // info first, but a direct call that reaches here needs it non-null.
                fuid = VersionUtils.getGameVersion();
                openId = loginInfo.getOpenId();
                session = loginInfo.getSessionId();
                if (TextUtils.isEmpty(fuid)) {
                    Toast.makeText(context, "游戏服务版本过低", Toast.LENGTH_SHORT).show();
                    if (callback != null) {
                        callback.onError();
                    }
                    return;
                }
            }
        }

        // This URL fixes configId at 0 and adds no token or bgUrl, unlike buildVerifyUrl.
        if (TextUtils.isEmpty(url)) {
            StringBuffer mBuffer = new StringBuffer();
            mBuffer.append(LogConfig.isStaging() ?
                    "http://fe-staging.gamecenter.example/sdk-fe/realname/index.html?" :
                    "https://static.gamecenter.example/pages/realname/index.html?");
            mBuffer.append("fuid=" + fuid + "&");
            mBuffer.append("cid=" + DeviceInfo.getDeviceId(context) + "&");
            mBuffer.append("sid=" + session + "&");
            mBuffer.append("configId=" + 0 + "&");
            mBuffer.append("appid=" + AppContext.getInstance().getSessionManager().getAppId() + "&");
            mBuffer.append("ua=" + DeviceInfo.userAgent + "&");
            mBuffer.append("status=" + errorCode + "&");
            mBuffer.append("ver=SDK_MI_SP_3.3.0.7&");
            mBuffer.append("actionType=" + actionType + "&");
            mBuffer.append("pid=7010");
            url = mBuffer.toString();
        }
        // Added before the activity starts, and also when the callback is null.
        callbacks.add(callback);
        Bundle bundle = new Bundle();
        bundle.putString("_url", url);
        bundle.putInt("_code", errorCode);
        bundle.putBoolean("_visitorMode", false);
        bundle.putString("_actionType", actionType);
        bundle.putString("_uId", fuid);
        bundle.putString("_session", session);
        bundle.putString("_openId", openId);
        // Uses the activity context from AntiAddictionApi, or the caller's context when that is
        // null.
        Context ctx = AntiAddictionApi.getActivityContext();
        if (ctx == null) {
            ctx = context;
        }
        Logger.info("MiAntiSDK","showVerify: " + ctx);
        intent = new Intent(ctx, MiVerifyActivity.class);
        intent.putExtra("_bundle_info", bundle);
        // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
        // context. REORDER_TO_FRONT brings an existing MiVerifyActivity forward instead of
        // stacking another one.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        ctx.startActivity(intent);
    }

    public VerifyController(Activity activity, String appId, String actionType, String fuid, String sid, String clientId) {
        this.activity = activity;
        this.appId = appId;
        this.actionType = actionType;
        this.fuid = fuid;
        this.sid = sid;
        this.clientId = clientId;
    }

    /**
     * Builds the page URL from the instance's fuid, sid, appId and actionType, plus the bgUrl and
     * configId left by the last handleResult.
     */
    public String buildVerifyUrl(int errorCode) {
        PatchResult result = PatchRuntime.invoke(new Object[]{errorCode}, this, patchBridge, false, 1952, new Class[]{int.class}, String.class);
        if (result.matched) {
            return (String) (result.value);
        }
        StringBuffer buffer = new StringBuffer();
        buffer.append(LogConfig.isStaging() ? "http://fe-staging.gamecenter.example/sdk-fe/realname/index.html?" : "https://static.gamecenter.example/pages/realname/index.html?");

        AccountCache cache = AccountCache.loadForUser(appId);
        buffer.append("fuid=" + fuid + "&");
        buffer.append("cid=" + DeviceInfo.getDeviceId(activity) + "&");
        buffer.append("sid=" + sid + "&");
        // The token parameter appears only when an account cache exists for appId.
        if (cache != null) {
            buffer.append("token=" + cache.getServiceToken() + "&");
        }
        buffer.append("appid=" + appId + "&");
        buffer.append("status=" + errorCode + "&");
        buffer.append("ua=" + DeviceInfo.userAgent + "&");
        buffer.append("ver=SDK_MI_SP_3.3.0.7&");
        buffer.append("actionType=" + actionType + "&");
        buffer.append("configId=" + configId + "&");
        // bgUrl is URL-encoded as UTF-8 because it sits inside the query. If encoding throws, the
        // parameter is left out and the rest of the URL still builds.
        if (!TextUtils.isEmpty(bgUrl)) {
            try {
                buffer.append("bgUrl=" + URLEncoder.encode(bgUrl, "UTF-8") + "&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        buffer.append("pid=7010");
        // the service token is masked before logging
        Logger.debug("VerifyNameUrl:" + buffer.toString().replaceFirst("token=[^&]*", "token=***"));
        return buffer.toString();
    }

    /**
     * A non-static inner class, so it reads and writes the outer instance's activity, appId,
     * clientId, callback, bgUrl and configId.
     */
    public class VerifyTask extends AsyncTask {
        public static PatchBridge patchBridge;
        private String uid;
        private String sid;
        private String actionType;

        public VerifyTask(String uid, String sid, String actionType) {
            this.uid = uid;
            this.sid = sid;
            this.actionType = actionType;
        }

        /**
         * Any exception from the request is printed and swallowed, so a failure returns the empty
         * string, which handleResult treats as code -1. The argument array is not used.
         */
        public String requestVerify(Integer... errorCode) {
            PatchResult result = PatchRuntime.invoke(new Object[]{errorCode}, this, patchBridge, false, 1956, new Class[]{Integer[].class}, String.class);
            if (result.matched) {
                return (String) (result.value);
            }
            String response = "";
            try {
                response = new VerifyRequest(activity, actionType, appId, uid, sid, clientId).execute();
                Logger.verbose("verify result=====", response);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return response;
        }

        public void handleResult(String response) {
            PatchResult result = PatchRuntime.invoke(new Object[]{response}, this, patchBridge, false, 1957, new Class[]{String.class}, void.class);
            if (result.matched) {
                return;
            }

            super.onPostExecute(response);
            String pi = "";
            int errorCode = -1;
            boolean isAdult = false;
            ParcelPayload payload = null;

            // An empty reply keeps errorCode -1, and text that fails to parse as JSON sets -2.
            // Otherwise the code comes from the payload, where a missing key also gives -1.
            if (TextUtils.isEmpty(response)) {
            } else {
                try {
                    JSONObject jObj = new JSONObject(response);
                    payload = new ParcelPayload(jObj);
                    errorCode = payload.getErrorCode();
                    isAdult = payload.isAdult();
                    bgUrl = payload.bgUrl;
                    configId = payload.confId;
                    pi = payload.pi;
                    Logger.verbose("verify errcode=====", String.valueOf(errorCode));
                } catch (JSONException e) {
                    e.printStackTrace();
                    errorCode = -2;
                }
            }
            // -1 (no answer) and -2 (an answer that is not JSON) keep their codes
            if (payload == null && errorCode != -1 && errorCode != -2) {
                errorCode = -3;
            }

            // onComplete fires before any outcome callback. It needs the callback that verify
            // stored, or this line throws.
            callback.onComplete();

            boolean isLoginAction = "login".equals(this.actionType);
            if (isLoginAction) {
                // For login actions, a code of 404 is passed to AppInfo as true and any other code
                // as false.
                AppInfo appInfo = new AppInfo(appId, activity.getPackageName(), errorCode == 404, false);
                AntiAddictionApi.registerApp(appInfo);
            }
            UserInfo userInfo = new UserInfo(String.valueOf(uid), String.valueOf(clientId), sid);
            userInfo.setCode(pi);

            // Outcomes are checked in order. isAdult true wins over any code. Next, 407 saves a
            // non-adult user. Then -1, -2 and 406 succeed without saving anything. Any other code,
            // such as 405, opens the web page with a URL built for that code. Example:
            // {"errorCode":407} on a login action saves adult=false, marks the package verified
            // and calls onSuccess.
            if (isAdult) {
                if (isLoginAction) {
                    userInfo.setAdult(true);
                    AntiAddictionApi.saveUserInfo(userInfo);
                    AntiAddictionApi.markPackageVerified(activity.getPackageName());
                }
                callback.onSuccess();
                return;
            } else if (errorCode == 407) {
                if (isLoginAction) {
                    userInfo.setAdult(false);
                    AntiAddictionApi.saveUserInfo(userInfo);
                    AntiAddictionApi.markPackageVerified(activity.getPackageName());
                }
                callback.onSuccess();
                return;
            } else if (errorCode == -2 || errorCode == -1 || errorCode == 406) {
                callback.onSuccess();
                return;
            }

            //进入防沉迷需要显示的页面
            showVerify(activity, buildVerifyUrl(errorCode), actionType, errorCode, uid, sid, clientId, callback);
            return;
        }

        @Override
        public Object doInBackground(Object[] objects) {
            PatchResult result = PatchRuntime.invoke(new Object[]{objects}, this, patchBridge, false, 1959, new Class[]{Object[].class}, Object.class);
            if (result.matched) {
                return result.value;
            }

            // The executor passes the empty Integer array from verify, so this cast holds.
            return requestVerify((Integer[]) objects);
        }

        @Override
        public void onPostExecute(Object result) {
            PatchResult p_result = PatchRuntime.invoke(new Object[]{result}, this, patchBridge, false, 1958, new Class[]{Object.class}, void.class);
            if (p_result.matched) {
                return;
            }


            // AsyncTask calls this on the main thread, so the callbacks and the activity start in
            // handleResult happen there.
            handleResult((String) result);
        }
    }

    public void verify(VerifyCallback callback) {
        PatchResult result = PatchRuntime.invoke(new Object[]{callback}, this, patchBridge, false, 1951, new Class[]{VerifyCallback.class}, void.class);
        if (result.matched) {
            return;
        }

        // The callback must be stored before the task starts because handleResult calls it with no
        // null check. DialogUtils.getExecutor supplies the thread the request runs on.
        this.callback = callback;
        new VerifyTask(fuid, sid, actionType).executeOnExecutor(DialogUtils.getExecutor(), new Integer[0]);
    }
}
