/*
 * Process-wide singleton that holds the anti-addiction state (user, app and device info, a package
 * whitelist) and decides when reporting starts and stops. init must run once first: it keeps the
 * application context, builds a PackageInterceptor and an AntiController callback, and starts a
 * ServiceAppStateWatcher that gets StateChangeDispatcher as its listener. On a package resume the
 * secondary reporter always starts, and the primary one starts only for a non-whitelisted, watched
 * package while anti-addiction is enabled and the user is active; a user state change stops both.
 * Both reporters are built lazily from the stored application context.
 */
package com.xiaomi.gamecenter.sdk.anti.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.xiaomi.gamecenter.sdk.anti.AntiAddiction;
import com.xiaomi.gamecenter.sdk.anti.AntiCallback;
import com.xiaomi.gamecenter.sdk.anti.AntiController;
import com.xiaomi.gamecenter.sdk.anti.h.heartbeat.HeartBeatReporter;
import com.xiaomi.gamecenter.sdk.anti.h.heartbeat.ReportManager;
import com.xiaomi.gamecenter.sdk.anti.h.heartbeat.StatsHolder;
import com.xiaomi.gamecenter.sdk.anti.h.heartbeat.StatsListener;
import com.xiaomi.gamecenter.sdk.anti.model.AppInfo;
import com.xiaomi.gamecenter.sdk.anti.model.DeviceInfo;
import com.xiaomi.gamecenter.sdk.anti.model.UserInfo;
import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.log.Logger;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class AntiManager {


    /**
     * Passed to PatchRuntime.invoke by the methods that begin with that call; a matched result
     * replaces their own body.
     */
    public static PatchBridge changeQuickRedirect;
    private static final AntiManager INSTANCE = new AntiManager();
    AntiCallback antiCallback;
    AppInterceptor interceptor;
    private AppInfo appInfo;
    private AppStateWatcher appStateWatcher;
    private DeviceInfo deviceInfo;
    StatsHolder statsHolder;
    private StatsListener primaryStrategy;
    private StatsListener secondaryStrategy;
    private UserInfo userInfo;
    /**
     * Wrapped with Collections.synchronizedSet, so add, remove and contains each lock the set.
     */
    private Set<String> packageSet = Collections.synchronizedSet(new HashSet<>());
    /**
     * Fallback for getTopActivity when the watcher reports no resumed activity.
     */
    private Activity currentActivity = null;
    private String sdkVersion = null;
    /**
     * Built with this manager and handed to the watcher in initWatcher as its event listener.
     */
    private AppEventListener stateListener = new StateChangeDispatcher(this);
    /**
     * Null until init runs; init treats a non-null value as already initialized, and the lazily
     * built reporters receive it.
     */
    private Context appContext = null;
    Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Throws when no watcher is installed, that is when init (through initWatcher) has not run.
     */
    private void ensureInitialized() {
        PatchResult patchResult = PatchRuntime.invoke(new Object[0], this, changeQuickRedirect, false, 397, new Class[0], Void.TYPE);
        if (patchResult.matched) {
            return;
        }
        if (this.appStateWatcher == null) {
            throw new IllegalStateException("should call MiAntiSDK.init first or use MiAntiSDK.setAppStateWatcher to use your owen !!!");
        }
    }

    /**
     * Built on the first call from appContext and then reused, so a call before init hands it a
     * null context.
     */
    final StatsListener getPrimaryStrategy() {
        PatchResult patchResult = PatchRuntime.invoke(new Object[0], this, changeQuickRedirect, false, 400, new Class[0], StatsListener.class);
        if (patchResult.matched) {
            return (StatsListener) patchResult.value;
        }
        if (this.primaryStrategy == null) {
            this.primaryStrategy = new ReportManager(this.appContext);
        }
        return this.primaryStrategy;
    }

    /**
     * Same lazy build-once pattern as getPrimaryStrategy, here with a HeartBeatReporter.
     */
    final StatsListener getSecondaryStrategy() {
        PatchResult patchResult = PatchRuntime.invoke(new Object[0], this, changeQuickRedirect, false, 401, new Class[0], StatsListener.class);
        if (patchResult.matched) {
            return (StatsListener) patchResult.value;
        }
        if (this.secondaryStrategy == null) {
            this.secondaryStrategy = new HeartBeatReporter(this.appContext);
        }
        return this.secondaryStrategy;
    }

    private AntiManager() {
    }

    public static AntiManager getInstance() {
        return INSTANCE;
    }

    /**
     * The listener is set before startWatching because BaseAppStateWatcher.getListener throws
     * while none is set. An existing interceptor is kept, but the callback is rebuilt on each
     * call. The result is whatever startWatching returns.
     */
    private boolean initWatcher(Context context, AntiController.Builder builder, AppStateWatcher appStateWatcher) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{context, builder, appStateWatcher}, this, changeQuickRedirect, false, 399, new Class[]{Context.class, AntiController.Builder.class, AppStateWatcher.class}, Boolean.TYPE);
        if (patchResult.matched) {
            return ((Boolean) patchResult.value).booleanValue();
        }
        if (this.interceptor == null) {
            this.interceptor = new PackageInterceptor(context);
        }
        this.appStateWatcher = appStateWatcher;
        this.appStateWatcher.setListener(this.stateListener);
        this.antiCallback = new AntiController(context, builder);
        return appStateWatcher.startWatching();
    }

    public String getSdkVersion() {
        return this.sdkVersion;
    }

    public UserInfo getUserInfo() {
        return this.userInfo;
    }

    public void setActivity(Activity activity) {
        this.currentActivity = activity;
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setAppInfo(AppInfo appInfo) {
        this.appInfo = appInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public void setStatsHolder(StatsHolder statsHolder) {
        this.statsHolder = statsHolder;
    }

    /**
     * The secondary reporter starts for every package, whitelisted ones included. Example: with
     * AntiAddiction.enabled true, a minor user set and pkg equal to getWatchedPackage(), both
     * reporters start; if that pkg is whitelisted, only the secondary one does.
     */
    public void onPackageResumed(String pkg) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{pkg}, this, changeQuickRedirect, false, 388, new Class[]{String.class}, Void.TYPE);
        if (patchResult.matched) {
            return;
        }
        getSecondaryStrategy().startReport(pkg);
        if (isWhitelisted(pkg)) {
            return;
        }
        if (!AntiAddiction.enabled) {
            return;
        }
        if (!isAntiActive()) {
            return;
        }
        if (!TextUtils.equals(pkg, getWatchedPackage())) {
            return;
        }
        ensureInitialized();
        getPrimaryStrategy().startReport(pkg);
    }

    /**
     * Stops both reporters with the same flag; throws IllegalStateException through
     * ensureInitialized if init has not run.
     */
    public void onUserStateChanged(boolean isForeground) {
        // The boolean reaches PatchRuntime.invoke boxed as a Byte, 1 for true and 0 for false,
        // while the declared parameter type stays boolean.
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{new Byte(isForeground ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 389, new Class[]{Boolean.TYPE}, Void.TYPE);
        if (patchResult.matched) {
            return;
        }
        ensureInitialized();
        getPrimaryStrategy().stopReport(isForeground);
        getSecondaryStrategy().stopReport(isForeground);
    }

    /**
     * Once appContext is set, later calls log and return true without running initWatcher again,
     * whatever the first call returned, and the first sdkVersion is kept.
     */
    public boolean init(Context context, String sdkVersion, AntiController.Builder builder) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{context, sdkVersion, builder}, this, changeQuickRedirect, false, 387, new Class[]{Context.class, String.class, AntiController.Builder.class}, Boolean.TYPE);
        if (patchResult.matched) {
            return ((Boolean) patchResult.value).booleanValue();
        }
        if (this.appContext != null) {
            Logger.info("MiAntiSDK", "inited, ignore!");
            return true;
        }
        // Only the application context is stored, so a passed Activity is not held; initWatcher
        // still receives the original context for the interceptor and controller.
        this.appContext = context.getApplicationContext();
        this.sdkVersion = sdkVersion;
        return initWatcher(context, builder, new ServiceAppStateWatcher(this.appContext));
    }

    /**
     * The set absorbs duplicates. A whitelisted package skips the primary reporter in
     * onPackageResumed and makes PackageInterceptor.shouldIntercept return true.
     */
    public void addWhitelist(String pkg) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{pkg}, this, changeQuickRedirect, false, 394, new Class[]{String.class}, Void.TYPE);
        if (patchResult.matched) {
            return;
        }
        this.packageSet.add(pkg);
    }

    /**
     * Delegates to the installed watcher; unlike onUserStateChanged, it does not call
     * ensureInitialized first.
     */
    public void finishAllActivities() {
        PatchResult patchResult = PatchRuntime.invoke(new Object[0], this, changeQuickRedirect, false, 391, new Class[0], Void.TYPE);
        if (patchResult.matched) {
            return;
        }
        this.appStateWatcher.finishAll();
    }

    /**
     * Removing a package that is not in the set changes nothing.
     */
    public void removeWhitelist(String pkg) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{pkg}, this, changeQuickRedirect, false, 395, new Class[]{String.class}, Void.TYPE);
        if (patchResult.matched) {
            return;
        }
        this.packageSet.remove(pkg);
    }

    /**
     * The package that onPackageResumed compares against, read from the watcher's app name.
     */
    public String getWatchedPackage() {
        PatchResult patchResult = PatchRuntime.invoke(new Object[0], this, changeQuickRedirect, false, 392, new Class[0], String.class);
        if (patchResult.matched) {
            return (String) patchResult.value;
        }
        return this.appStateWatcher.getAppName();
    }

    public boolean isWhitelisted(String pkg) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{pkg}, this, changeQuickRedirect, false, 396, new Class[]{String.class}, Boolean.TYPE);
        if (patchResult.matched) {
            return ((Boolean) patchResult.value).booleanValue();
        }
        return this.packageSet.contains(pkg);
    }

    /**
     * Prefers the watcher's resumed activity and falls back to the one last passed to setActivity,
     * which may also be null.
     */
    public Activity getTopActivity() {
        PatchResult patchResult = PatchRuntime.invoke(new Object[0], this, changeQuickRedirect, false, 393, new Class[0], Activity.class);
        if (patchResult.matched) {
            return (Activity) patchResult.value;
        }
        Activity tmp = this.appStateWatcher.getTopActivity();
        return tmp == null ? this.currentActivity : tmp;
    }

    public boolean isAntiActive() {
        PatchResult patchResult = PatchRuntime.invoke(new Object[0], this, changeQuickRedirect, false, 398, new Class[0], Boolean.TYPE);
        if (patchResult.matched) {
            return ((Boolean) patchResult.value).booleanValue();
        }
        UserInfo userInfo = getInstance().getUserInfo();
        // Active means a user is set and is either a minor or a visitor; unlike
        // PackageInterceptor, the account id is not checked.
        return userInfo != null && (!userInfo.isAdult() || userInfo.isVisitor());
    }

    public AntiCallback getAntiCallback() {
        return this.antiCallback;
    }

    public AppInfo getAppInfo() {
        return this.appInfo;
    }

    public DeviceInfo getDeviceInfo() {
        return this.deviceInfo;
    }
}
