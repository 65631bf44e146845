/*
 * Turns a single back-key release on a notice dialog into a cancel of the host notice view. After
 * a possible redirect through PatchRuntime, it reads the host's result and tells the cancel
 * callback, then the result callback. Only in that second case does it ask the host to dismiss.
 */
package com.xiaomi.gamecenter.sdk.ui.notice.keyevent;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.protocol.result.NoticeResult;
import com.xiaomi.gamecenter.sdk.ui.notice.callback.NoticeEventListener;
import com.xiaomi.gamecenter.sdk.ui.notice.callback.NoticeResultListener;

/**
 * 公告对话框的返回键监听
 *
 */
public class NoticeBackKeyListener implements DialogInterface.OnKeyListener {
    public static PatchBridge redirectTarget;

    /**
     * The notice view whose result, callbacks and dismiss state are read on each back release.
     */
    final BaseNoticeView host;

    NoticeBackKeyListener(BaseNoticeView host) {
        this.host = host;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        PatchResult result = PatchRuntime.invoke(new Object[]{dialog, new Integer(keyCode), event}, this, redirectTarget, false, 1444, new Class[]{DialogInterface.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
        if (result.matched) {
            return ((Boolean) result.value).booleanValue();
        }
        // Only the release of a non-repeated back press is handled. Returning false leaves every
        // other key, and the press itself, to the dialog's default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP || event.getRepeatCount() != 0) {
            return false;
        }
        NoticeResult noticeResult = this.host.getResult();
        NoticeEventListener eventListener = this.host.cancelCallback;
        if (eventListener != null) {
            eventListener.onCancel(noticeResult, this.host.canDismiss());
        }
        // The host's onDismiss runs only when a result listener is set; with just a cancel
        // listener the view is not told to dismiss here.
        NoticeResultListener resultListener = this.host.resultCallback;
        if (resultListener != null) {
            resultListener.onResult(noticeResult, this.host.canDismiss());
            this.host.onDismiss();
        }
        // The back release is consumed even when neither listener is set, so the dialog's own back
        // handling does not run.
        return true;
    }
}
