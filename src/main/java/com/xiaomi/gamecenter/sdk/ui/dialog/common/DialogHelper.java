package com.xiaomi.gamecenter.sdk.ui.dialog.common;

import android.app.AlertDialog;
import android.content.Context;

public class DialogHelper {
    /**
     * A title-and-message dialog with one OK button, on the given (activity) context.
     */
    public static void show(Context context, String title, String content) {
        // The OK button only dismisses. The context must be able to show windows, such as an
        // activity.
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(content)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
