package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.xiaomi.gamecenter.sdk.entry.AppConfig;
import com.xiaomi.gamecenter.sdk.entry.LoginInfo;

/**
 * Process-wide SDK state: the application context, the current activity, the app's config (app
 * id and key from the manifest meta-data APP_ID and APP_KEY) and the session manager. Started
 * once by init(Context), which also fills DeviceInfo.
 */
public class AppContext {
    /**
     * Public and mutable; not set in this class.
     */
    public static Activity activity;
    /**
     * Null until init runs; getContext and the SdkContext getters return null until then.
     */
    private static AppContext instance;

    private final Context context;
    private final AppConfig config;
    private final SessionManager sessionManager = new SessionManager();
    private final ActivityHost.ActivityApi activityApi = new ActivityProvider(this);

    private AppContext(Context context) {
        this.context = context;
        // Read once at construction; a missing key leaves null in the config.
        this.config = new AppConfig(readMetaData(context, "APP_ID"), readMetaData(context, "APP_KEY"));
    }

    public static synchronized AppContext init(Context context) {
        // Only the first call builds the instance and fills DeviceInfo. Later calls return it and
        // ignore their argument.
        if (instance == null) {
            // The application context, so the process-wide instance holds no activity.
            instance = new AppContext(context.getApplicationContext());
            DeviceInfo.init(instance.context);
        }
        return instance;
    }

    public static AppContext getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance == null ? null : instance.context;
    }

    public AppConfig getConfig() {
        return config;
    }

    public SessionManager getSessionManager() {
        return sessionManager;
    }

    public ActivityHost.ActivityApi getActivityApi() {
        return activityApi;
    }

    /**
     * Meta-data value as text (a numeric value is read as its number), null when absent.
     */
    private static String readMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? null : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * The signed-in account, set by the sign-in flow.
     */
    public class SessionManager {
        /**
         * Set by the sign-in flow and read on other threads; volatile makes the latest login
         * visible.
         */
        private volatile LoginInfo loginInfo;

        public LoginInfo getLoginInfo() {
            return loginInfo;
        }

        public void setLoginInfo(LoginInfo loginInfo) {
            this.loginInfo = loginInfo;
        }

        public String getAppId() {
            return config.getAppId();
        }
    }

    /**
     * Static view of the same app id and signed-in account name.
     */
    public static class SdkContext {
        public static String getAccountName() {
            LoginInfo loginInfo = instance == null ? null : instance.sessionManager.getLoginInfo();
            // The account name is the login's open id.
            return loginInfo == null ? null : loginInfo.getOpenId();
        }

        public static String getAppId() {
            return instance == null ? null : instance.config.getAppId();
        }
    }
}
