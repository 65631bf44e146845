/*
 * Base view for notice dialogs. Subclasses supply the result and whether the notice may close, and
 * the back-key listeners attached here read those values along with the two public callbacks.
 * setDialog hooks NoticeKeyListener onto the dialog, and setContentView hooks
 * NoticeBackKeyListener onto the content view. Both store the value even when it is null but
 * attach a listener only to a non-null one. onDismiss closes the content view first and then the
 * dialog.
 */
package com.xiaomi.gamecenter.sdk.ui.notice.keyevent;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.RelativeLayout;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.protocol.result.NoticeResult;
import com.xiaomi.gamecenter.sdk.ui.notice.callback.NoticeEventListener;
import com.xiaomi.gamecenter.sdk.ui.notice.callback.NoticeResultListener;
import com.xiaomi.gamecenter.sdk.ui.notice.dialog.NoticeContentView;

public abstract class BaseNoticeView extends RelativeLayout {

    public static PatchBridge hookState;
    protected NoticeContentView contentView;
    protected AlertDialog dialog;

    /**
     * Public so that NoticeKeyListener can read the callbacks directly. Either may stay null, and
     * the key listener skips a null one.
     */
    public NoticeResultListener resultCallback;
    public NoticeEventListener cancelCallback;

    public BaseNoticeView(Context context) {
        super(context);
    }
    public abstract NoticeResult getResult();

    public void setDialog(AlertDialog dialog) {
	    if (PatchRuntime.invoke(new Object[]{dialog}, this, hookState, false, 1441, new Class[]{AlertDialog.class}, Void.TYPE).matched) {
		    return;
	    }
        this.dialog = dialog;
        if (dialog != null) {
            this.dialog.setOnKeyListener(new NoticeKeyListener(this));
        }
    }

    public void setResultCallback(NoticeResultListener resultCallback) {
        this.resultCallback = resultCallback;
    }

    public void setCancelCallback(NoticeEventListener cancelCallback) {
        this.cancelCallback = cancelCallback;
    }

    public abstract boolean canDismiss();

    /**
     * Either part may be unset, and each is dismissed only when present.
     */
    public void onDismiss() {
        if (contentView != null) {
            contentView.dismiss();
        }
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    public void setContentView(NoticeContentView contentView) {
	    if (PatchRuntime.invoke(new Object[]{contentView}, this, hookState, false, 1442, new Class[]{NoticeContentView.class}, Void.TYPE).matched) {
		    return;
	    }
        this.contentView = contentView;
        if (this.contentView != null) {
            contentView.setOnKeyListener(new NoticeBackKeyListener(this));
        }
    }
}
