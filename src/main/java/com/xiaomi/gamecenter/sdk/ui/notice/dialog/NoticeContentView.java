package com.xiaomi.gamecenter.sdk.ui.notice.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * The dialog that hosts a notice or pay-fail view as its content.
 */
public class NoticeContentView extends Dialog {

    public NoticeContentView(Context context, View content) {
        super(context);
        // Must come before setContentView: window features cannot be requested once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(content);
        // The content takes the focus, so keys that no dialog-level listener takes reach it.
        content.setFocusableInTouchMode(true);
        content.requestFocus();
    }
}
