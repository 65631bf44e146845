/*
 * Keeps one shared Application.ActivityLifecycleCallbacks that tracks created activities, the
 * resumed activity and a count of started activities, and turns these into
 * ActivityLifecycleListener events. init must run before addListener, because addListener reads
 * the package name from the Application that init stores. Foreground is reported when the started
 * count rises to 1 and background when it falls to 0. Activities whose local class name contains
 * MiAntiAlertActivity are left out of that count and of listener resume and pause events. Each
 * callback first consults PatchRuntime.invoke and skips its own work when the result is matched.
 */
package com.xiaomi.gamecenter.sdk.lifecycle;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;

import java.util.ArrayList;
import java.util.List;

public class ActivityLifecycleTracker implements Application.ActivityLifecycleCallbacks {


    
    public static PatchBridge patchChange;

    /**
     * Created eagerly at class load, so getInstance needs no lock.
     */
    private static final ActivityLifecycleTracker instance = new ActivityLifecycleTracker();
    private Application application;
    /**
     * Set only in addListener. A foreground event before any listener is added would carry null,
     * but with no listeners nobody receives it.
     */
    private String packageName;
    /**
     * Holds the package name while the app is in the foreground and is reset to null on the move
     * to background.
     */
    protected String currentPackage;
    private Activity resumedActivity;

    public static ActivityLifecycleTracker getInstance() {
        
        return instance;
    }

    /**
     * Duplicates are kept, so adding the same listener twice delivers each event to it twice.
     */
    private List<ActivityLifecycleListener> listeners = new ArrayList<>();
    /**
     * The application is kept here for addListener and is also registered, so from now on every
     * activity callback below reaches this object.
     */
    public void init(Context ctx) {
        
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{ctx}, this, patchChange, false, 722, new Class[]{Context.class}, Void.TYPE);
        if (!patchResult.matched) {
            application = (Application) ctx.getApplicationContext();
            application.registerActivityLifecycleCallbacks(this);
        }
    }

    //已启动的 Activity 数量
    private int startedCount;
    /**
     * Every created activity in creation order, alert screen included, until its
     * onActivityDestroyed removes it.
     */
    public ArrayList<Activity> activities = new ArrayList<>();
    public void addListener(ActivityLifecycleListener listener) {
        
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{listener}, this, patchChange, false, 723, new Class[]{ActivityLifecycleListener.class}, Void.TYPE);
        if (!patchResult.matched) {
            listeners.add(listener);
            // Precondition: init has run, otherwise application is null and this line throws
            // NullPointerException.
            packageName = application.getPackageName();
        }
    }

    /**
     * finish() only requests closing, so the list is not changed while it is iterated. Each later
     * onActivityDestroyed then finds the list already empty and notifies listeners.
     */
    public void clearActivities() {
        for (Activity activity : activities) {
            activity.finish();
        }
        activities.clear();
    }

    /**
     * Null between a pause and the next resume.
     */
    public Activity getResumedActivity() {
        
        return resumedActivity;
    }

    public void exitApp() {
        
        PatchResult patchResult = PatchRuntime.invoke(new Object[0], this, patchChange, false, 732, new Class[0], Void.TYPE);
        if (!patchResult.matched) {
            if (!activities.isEmpty()) {
                for (Activity activity : activities) {
                    activity.finish();
                }
            }
            activities.clear();
            // The list is finished and cleared first, then the process kills itself by its own
            // pid, so no code after this line runs.
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{activity, savedInstanceState}, this, patchChange, false, 725, new Class[]{Activity.class, Bundle.class}, Void.TYPE);
        if (!patchResult.matched) {
            // The alert screen is added too, so it keeps onActivityDestroyed from reporting "all
            // destroyed" while it is alive.
            activities.add(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{activity}, this, patchChange, false, 731, new Class[]{Activity.class}, Void.TYPE);
        if (!patchResult.matched) {
            activities.remove(activity);
            Log.d("ActivityLifeCycle", "onActivityDestroyed: " + activity.getClass().getSimpleName());
            // Fires each time the last tracked activity is destroyed, which includes the excluded
            // alert screen, but not across a configuration change, which creates it anew.
            if (activities.isEmpty() && !listeners.isEmpty() && !activity.isChangingConfigurations()) {
                for (ActivityLifecycleListener listener : listeners) {
                    listener.onAllActivitiesDestroyed();
                }
            }
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{activity}, this, patchChange, false, 728, new Class[]{Activity.class}, Void.TYPE);
        if (!patchResult.matched) {
            // Cleared on any pause, including the alert screen's.
            resumedActivity = null;
            // getLocalClassName is the class name relative to the app package, and the substring
            // test skips any name that contains the marker.
            if (!activity.getLocalClassName().contains("MiAntiAlertActivity") && !listeners.isEmpty()) {
                for (ActivityLifecycleListener listener : listeners) {
                    listener.onActivityPaused(activity);
                }
            }
        }
    }

    @Override
    public void onActivityResumed(Activity activity) {
        
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{activity}, this, patchChange, false, 727, new Class[]{Activity.class}, Void.TYPE);
        if (!patchResult.matched) {
            // Set even for the alert screen, so getResumedActivity can return it.
            resumedActivity = activity;
            if (!activity.getLocalClassName().contains("MiAntiAlertActivity") && !listeners.isEmpty()) {
                for (ActivityLifecycleListener listener : listeners) {
                    listener.onActivityResumed(activity);
                }
            }
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{activity, outState}, this, patchChange, false, 730, new Class[]{Activity.class, Bundle.class}, Void.TYPE);
        if (!patchResult.matched) {
            Log.d("ActivityLifeCycle", "onActivitySaveInstanceState: " + activity.getClass().getSimpleName());
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{activity}, this, patchChange, false, 726, new Class[]{Activity.class}, Void.TYPE);
        if (!patchResult.matched) {
            Log.d("ActivityLifeCycle", "onActivityStarted: " + activity.getClass().getSimpleName());
            if (!activity.getLocalClassName().contains("MiAntiAlertActivity")) {
                // Example: A starts (1, foreground reported); B starts before A stops (2); A stops
                // (1). The switch from A to B reports nothing.
                startedCount++;
                Log.d("ActivityLifeCycle", activity.getClass().getSimpleName() + "  Resumed: " + startedCount);
                // 判断是否应用在前台
                if (startedCount == 1) {
                    currentPackage = packageName;
                    if (!listeners.isEmpty()) {
                        for (ActivityLifecycleListener listener : listeners) {
                            listener.onAppForeground(currentPackage);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{activity}, this, patchChange, false, 729, new Class[]{Activity.class}, Void.TYPE);
        if (!patchResult.matched) {
            Log.d("ActivityLifeCycle", "onActivityStopped: " + activity.getClass().getSimpleName());
            if (!activity.getLocalClassName().contains("MiAntiAlertActivity")) {
                startedCount--;
                Log.d("ActivityLifeCycle", activity.getClass().getSimpleName() + " Stopped: " + startedCount);
                // 判断是否应用在后台
                if (startedCount == 0) {
                    // The package is copied before the field is cleared so listeners receive the
                    // package that was in the foreground. This local shadows the packageName
                    // field.
                    String packageName = currentPackage;
                    currentPackage = null;
                    if (!listeners.isEmpty()) {
                        for (ActivityLifecycleListener listener : listeners) {
                            listener.onAppBackground(packageName);
                        }
                    }
                }
            }
        }
    }
}
