/*
 * Looks up the device OAID once and caches it in a lazily created singleton. getOaid refuses to
 * run on the main thread, since the lookup can be slow. Otherwise it returns a cached value, or
 * the empty result of an earlier failure. Failing both, it queries OaidProvider when a system
 * package com.miui.cloudservice is installed, and DevicesIDsHelper otherwise. Each method first
 * passes its arguments to PatchRuntime.invoke with patchChange and returns the supplied value
 * instead of running its own body when the result is matched.
 */
package com.xiaomi.gamecenter.sdk.identifier;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.xiaomi.gamecenter.sdk.OaidProvider;
import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.jar.oaid.helpers.DevicesIDsHelper;
import com.xiaomi.gamecenter.sdk.log.Logger;
import com.xiaomi.gamecenter.sdk.thread.AppExecutors;

public class OaidManager {


    
    /**
     * Passed to every PatchRuntime.invoke call in this class.
     */
    public static PatchBridge patchChange;

    /**
     * Volatile so the unlocked first check in getInstance never sees a half-built object.
     */
    private static volatile OaidManager instance;
    //Logger Tag
    private static final String tag = "a";

    //Whether the OAID lookup has failed
    private volatile boolean oaidFailed = false;
    //It is the final OAID
    private volatile String oaid = "";

    public static OaidManager getInstance() {
        
        PatchResult patchResult = PatchRuntime.invoke(new Object[0], null, patchChange, true, 664, new Class[0], OaidManager.class);
        if (patchResult.matched) {
            return (OaidManager) patchResult.value;
        }
        
        // Double-checked locking: the lock is taken only while no instance exists, and the second
        // check stops two racing threads from each creating one.
        if (instance == null) {
            synchronized (OaidManager.class) {
                if (instance == null) {
                    instance = new OaidManager();
                }
            }
        }
        return instance;
    }

    //Is com.miui.cloudservice installed as a system app
    private static boolean isMiuiCloudServiceInstalled(Context context) {
        
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{context}, null, patchChange, true, 666, new Class[]{Context.class}, Boolean.TYPE);
        if (patchResult.matched) {
            return ((Boolean) patchResult.value).booleanValue();
        }
        
        PackageManager pm = context.getPackageManager();
        String MSA_SERVICE_NAME = "com.miui.cloudservice";
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, which
            // becomes false.
            ApplicationInfo appInfo = pm.getPackageInfo(MSA_SERVICE_NAME, 0).applicationInfo;
            // A user-installed package of that name gives false.
            return (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public String getOaid(Context context) {
        
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{context}, this, patchChange, false, 665, new Class[]{Context.class}, String.class);
        if (patchResult.matched) {
            return (String) patchResult.value;
        }
        
        // Holding the instance lock makes concurrent callers wait for one lookup instead of each
        // running their own.
        synchronized (this) {
            // The refusal returns "" without touching oaid or oaidFailed, so a later call from a
            // background thread still performs the lookup.
            if (AppExecutors.getInstance().isMainThread()) {
                Logger.error(tag, "getOaid() throw exception : Don't use it on the main thread");
                return "";
            }

            // An empty oaid means either "not looked up yet" or "looked up and failed"; oaidFailed
            // tells the two apart.
            if (this.oaid != null && !this.oaid.equals("")) {
                return this.oaid;
            } else if (this.oaidFailed) {
                return this.oaid;
            } else {
                if (isMiuiCloudServiceInstalled(context)) {
                    // The result is stored as returned. If it is null or empty, oaidFailed stays
                    // false and the next call queries again.
                    this.oaid = OaidProvider.getOaid(context);
                } else {
                    String oaidStr = new DevicesIDsHelper().getOaid(context);
                    if (oaidStr != null && !oaidStr.equals("")) {
                        this.oaid = oaidStr;
                    } else {
                        // From here on every call returns "" with no further lookup for the life
                        // of the singleton.
                        this.oaidFailed = true;
                    }
                }

                return this.oaid;
            }
        }
    }
}
