/*
 * Implements the host's activity API by passing each call on to shared components: the top
 * activity comes from the anti-addiction API, with a fallback, uptime from DeviceUtils, clearing
 * from the lifecycle tracker, and dialogs from DialogHelper. Each method first offers its
 * arguments to PatchRuntime.invoke and, on a match, returns that value instead of running its own
 * body.
 */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.xiaomi.gamecenter.sdk.anti.AntiAddictionApi;
import com.xiaomi.gamecenter.sdk.lifecycle.ActivityLifecycleTracker;
import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.ui.dialog.common.DialogHelper;

public class ActivityProvider implements ActivityHost.ActivityApi {

    public static PatchBridge changeQuickRedirect;
    /**
     * The AppContext argument is not kept; getActivity and getUptime read AppContext's static
     * members instead.
     */
    ActivityProvider(AppContext appContext) {
    }

    @Override
    public Activity getActivity() {
        PatchResult patchResult = PatchRuntime.invoke(new Object[0], this, changeQuickRedirect, false, 201, new Class[0], Activity.class);
        if (patchResult.matched) {
            return (Activity) patchResult.value;
        }
        // No known top activity returns null at once, so the AppContext.activity fallback below is
        // reached only for a finishing or destroyed activity.
        Activity currentActivity = AntiAddictionApi.getTopActivity();
        if (currentActivity == null) {
            return null;
        }
        // isDestroyed exists only from API 17 (JELLY_BEAN_MR1); on older releases only isFinishing
        // is checked.
        boolean isActDestroyed = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && currentActivity.isDestroyed();
        if (currentActivity == null || currentActivity.isFinishing() || isActDestroyed) {
            return AppContext.activity;
        }
        return currentActivity;
    }

    @Override
    public long getUptime() {
        PatchResult patchResult = PatchRuntime.invoke(new Object[0], this, changeQuickRedirect, false, 200, new Class[0], Long.TYPE);
        if (patchResult.matched) {
            return (Long) patchResult.value;
        }
        return DeviceUtils.getUptime(AppContext.getContext());
    }

    @Override
    public void clearActivities() {
        PatchResult patchResult = PatchRuntime.invoke(new Object[0], this, changeQuickRedirect, false, 202, new Class[0], Void.TYPE);
        if (patchResult.matched) {
            return;
        }
        ActivityLifecycleTracker.getInstance().clearActivities();
    }

    @Override
    public void showDialog(Context ctx, String title, String content) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{ctx, title, content}, this, changeQuickRedirect, false, 203, new Class[]{Context.class, String.class, String.class}, Void.TYPE);
        if (patchResult.matched) {
            return;
        }
        DialogHelper.show(ctx, title, content);
    }
}
