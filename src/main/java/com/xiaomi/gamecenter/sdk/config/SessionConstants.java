/*
 * Holds the shared field names, file prefix, separator and keys that SessionStore and the request
 * classes read, all set in the static initializer. realNameUrl returns a patched value when
 * PatchRuntime.invoke matches; otherwise LogConfig.isStaging chooses between the staging page and
 * the production page.
 */
package com.xiaomi.gamecenter.sdk.config;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.log.LogConfig;

public final class SessionConstants {
    public static PatchBridge dispatchInfo;
    public static String exchangeScheme = "appcenter://acc_exchange";
    public static String sessionKey;
    public static String keyField;
    public static String uidField;
    public static String midField;
    public static String timeField;
    public static String nickNameField;
    public static String akeyField;
    public static String filePrefix;
    public static String fieldSeparator;
    public static String tokenKey;
    /**
     * requestKey is used by ExtraInfoRequest to encrypt and by EncryptedRequest.decryptResponse to
     * decrypt, so both sides depend on the same value.
     */
    public static String requestKey;

    static {
        String exchangeUrl = exchangeScheme + "?url=";
        sessionKey = "session";
        keyField = "key";
        uidField = "uid";
        midField = "mid";
        timeField = "t";
        nickNameField = "nickName";
        akeyField = "akey";
        filePrefix = ".migame";
        // SessionStore.restore splits the stored file with String.split, which treats this value
        // as a regular expression. Underscores have no regex meaning, so the separator matches
        // literally.
        fieldSeparator = "_____";
        tokenKey = "<SESSION_TOKEN_KEY>";
        requestKey = "<SDK_REQUEST_KEY>";
    }

    // Real-name verification page; the staging page is used in the staging environment.
    public static final String realNameUrl() {
        PatchResult patchResult = PatchRuntime.invoke(new Object[0], null, dispatchInfo, true, 878, new Class[0], String.class);
        if (patchResult.matched) {
            return (String) patchResult.value;
        }
        return LogConfig.isStaging() ? "http://fe-staging.gamesdk.example/sdk-fe/realname-land/index.html?hideTitleBar=1&refresh=true" : "https://static.gamesdk.example/game/newAct/realname-land/index.html?hideTitleBar=1&refresh=true";
    }
}
