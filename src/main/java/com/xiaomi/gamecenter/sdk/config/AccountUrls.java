/*
 * Builds the account init endpoint by joining a base URL with a fixed path. LogConfig.isDebug()
 * picks the base: debug gets a plain-HTTP host, and everything else gets an HTTPS host. Both
 * methods check PatchRuntime first.
 */
package com.xiaomi.gamecenter.sdk.config;

import com.xiaomi.gamecenter.sdk.log.LogConfig;
import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;

public class AccountUrls {
    // set once a hot patch is loaded; every method checks it first
    public static PatchBridge dispatch;
    public static String getAccountInitUrl() {
        PatchResult patchResult = PatchRuntime.invoke(new Object[0], null, dispatch, true, 858,
                new Class[0], String.class);
        if (patchResult.matched) {
            return (String) patchResult.value;
        }
        // getBaseUrl can be patched on its own, so a patched base still gets this path appended.
        return getBaseUrl() + "/migc-sdk-init/accountInit";
    }

    private static String getBaseUrl() {
        PatchResult patchResult = PatchRuntime.invoke(new Object[0], null, dispatch, true, 855,
                new Class[0], String.class);
        if (patchResult.matched) {
            return (String) patchResult.value;
        }
        if (LogConfig.isDebug()) {
            return "http://staging-account.sdk.example";
        }
        return "https://account.sdk.example";
    }
}
