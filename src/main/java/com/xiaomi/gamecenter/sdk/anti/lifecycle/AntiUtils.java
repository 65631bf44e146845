/*
 * Two static helpers: one turns a millisecond duration into an hours-and-minutes label, and one
 * asks the connectivity service whether the active network is connected.
 */
package com.xiaomi.gamecenter.sdk.anti.lifecycle;

import android.content.Context;
import android.net.ConnectivityManager;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;

import java.util.Locale;

public class AntiUtils {

    public static PatchBridge changeQuickRedirect;

    /**
     * Integer division drops the seconds, and hours are not capped. Example: 3,725,000 ms is 62
     * minutes, which gives "1:02"; 59,999 ms gives "0:00".
     */
    public static String formatDuration(long since) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{new Long(since)}, null, changeQuickRedirect, true, 420, new Class[]{Long.TYPE}, String.class);
        if (patchResult.matched) {
            return (String) patchResult.value;
        }
        long totalMinutes = (since / 1000) / 60;
        return String.format(Locale.getDefault(), "%d:%02d", Integer.valueOf((int) (totalMinutes / 60)), Integer.valueOf((int) (totalMinutes % 60)));
    }

    public static boolean isNetworkConnected(Context context) {
        PatchResult patchResult = PatchRuntime.invoke(new Object[]{context}, null, changeQuickRedirect, true, 419, new Class[]{Context.class}, Boolean.TYPE);
        if (patchResult.matched) {
            return ((Boolean) patchResult.value).booleanValue();
        }
        // No active network, or one that is not connected, gives false; getActiveNetworkInfo is
        // read again for the second check.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager.getActiveNetworkInfo() == null) {
            return false;
        }
        if (!connectivityManager.getActiveNetworkInfo().isConnected()) {
            return false;
        }
        return true;
    }
}
