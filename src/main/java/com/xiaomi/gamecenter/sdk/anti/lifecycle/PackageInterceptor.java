/*
 * Decides for a package name whether to intercept. shouldIntercept returns true for whitelisted
 * packages, for system apps, when anti-addiction is globally off, or when the current user needs
 * no limits, and false only when none of these holds. The checks run in that order, so a
 * whitelisted package never reaches the package-manager lookup. User state is read from the
 * AntiManager singleton.
 */
package com.xiaomi.gamecenter.sdk.anti.lifecycle;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.anti.AntiAddiction;
import com.xiaomi.gamecenter.sdk.anti.model.UserInfo;
import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.log.Logger;

public class PackageInterceptor implements AppInterceptor {

    public static PatchBridge changeQuickRedirect;
    private Context context;
    /**
     * Taken from the constructor's context and reused for each system-app lookup.
     */
    private PackageManager packageManager;

    @Override
    public boolean shouldIntercept(String str) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{str}, this, changeQuickRedirect, false, 384, new Class[]{String.class}, Boolean.TYPE);
        if (patchResult.matched) {
            return ((Boolean) patchResult.value).booleanValue();
        }
        if (AntiManager.getInstance().isWhitelisted(str)) {
            return true;
        }
        if (isSystemApp(str)) {
            Logger.info("MiAntiSDK", "system app, intercept");
            return true;
        }
        if (!AntiAddiction.enabled) {
            Logger.info("MiAntiSDK", str + " anti not enabled");
            return true;
        }
        // isAntiEnabled is true only for a signed-in minor or visitor;
        // anyone else, an adult among them, is let through here.
        if (!isAntiEnabled(str)) {
            Logger.info("MiAntiSDK", str + " user is adult");
            return true;
        }
        Logger.info("MiAntiSDK", str + " anti enabled");
        return false;
    }

    /**
     * The context must be non-null, since getPackageManager is called on it here.
     */
    public PackageInterceptor(Context context) {
        this.context = context;
        this.packageManager = context.getPackageManager();
    }

    /**
     * Reads the installed app's flags and tests FLAG_SYSTEM. A package that is not installed
     * raises NameNotFoundException and counts as non-system.
     */
    public boolean isSystemApp(String packageName) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{packageName}, this, changeQuickRedirect, false, 385, new Class[]{String.class}, Boolean.TYPE);
        if (patchResult.matched) {
            return ((Boolean) patchResult.value).booleanValue();
        }
        if (this.context == null) {
            throw new IllegalStateException("should call MiAntiSDK.init first");
        }
        try {
            int flags = this.packageManager.getApplicationInfo(packageName, 0).flags;
            // The AND is non-zero exactly when the system bit is set; all other flag bits are
            // ignored.
            if ((flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                return true;
            }
            return false;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * False for no user or an empty account id; otherwise true unless the user is an adult and
     * not a visitor.
     */
    public boolean isAntiEnabled(String packageName) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{packageName}, this, changeQuickRedirect, false, 386, new Class[]{String.class}, Boolean.TYPE);
        if (patchResult.matched) {
            return ((Boolean) patchResult.value).booleanValue();
        }
        // The user is read again from the AntiManager singleton on each call, so a change made
        // through setUserInfo applies at once.
        UserInfo userInfo = AntiManager.getInstance().getUserInfo();
        if (userInfo != null) {
            // TextUtils.isEmpty also catches a null id, so a user with no account id counts as not
            // signed in, even a minor.
            if (TextUtils.isEmpty(userInfo.getAccountId())) {
                return false;
            }
            if (!userInfo.isAdult() || userInfo.isVisitor()) {
                return true;
            }
            return false;
        }
        Logger.info("MiAntiSDK", "user not set");
        return false;
    }
}
