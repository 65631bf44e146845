package com.xiaomi.gamecenter.sdk.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DialogUtils {
    /**
     * Unbounded pool: idle threads are reused, and a new one is made whenever all are busy.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    public interface DialogCallback {
        void onConfirm();

        void onShow();
    }

    /**
     * The shared background pool.
     */
    public static ExecutorService getExecutor() {
        return executor;
    }

    /**
     * After delayMs, asks the user to install the app behind appLabel to log in with it. Confirm
     * calls onConfirm; closing the dialog either way calls onShow, so the caller shows its view
     * again.
     */
    public static void showDialog(final Context context, long delayMs, final String appLabel, final DialogCallback callback) {
        // Posted to the main looper because the dialog must be built on the UI thread, so this may
        // be called from any thread. The context must still be showable after the delay.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(context)
                        .setMessage("请先安装应用后再使用" + appLabel)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> callback.onConfirm())
                        .setNegativeButton(android.R.string.cancel, null)
                        .setOnDismissListener(dialog -> callback.onShow())
                        .show();
            }
        }, delayMs);
    }
}
