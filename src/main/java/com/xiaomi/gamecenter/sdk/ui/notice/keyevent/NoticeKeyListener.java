/*
 * Handles the back key on a notice dialog on behalf of its BaseNoticeView, reporting the owner's
 * current result to its cancel and result callbacks.
 */
package com.xiaomi.gamecenter.sdk.ui.notice.keyevent;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.xiaomi.gamecenter.sdk.dispatch.PatchBridge;
import com.xiaomi.gamecenter.sdk.dispatch.PatchResult;
import com.xiaomi.gamecenter.sdk.dispatch.PatchRuntime;
import com.xiaomi.gamecenter.sdk.protocol.result.NoticeResult;

public class NoticeKeyListener implements DialogInterface.OnKeyListener {
    public static PatchBridge hookState;
    final BaseNoticeView owner;

    NoticeKeyListener(BaseNoticeView owner) {
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
	    {
		    PatchResult result = PatchRuntime.invoke(new Object[]{dialog, new Integer(keyCode), event}, this, hookState, false, 1443, new Class[]{DialogInterface.class, Integer.TYPE, KeyEvent.class}, Boolean.TYPE);
		    if (result.matched) {
			    return ((Boolean) result.value).booleanValue();
		    }
	    }
        // Acting only on a release with no repeats runs the handling once per press. The press
        // itself returns false.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP
                && event.getRepeatCount() == 0) {
            // The result is read once and shared by both callbacks, while canDismiss is queried
            // separately for each.
            NoticeResult result = owner.getResult();
            if (owner.cancelCallback != null) {
                owner.cancelCallback.onCancel(result,
                        owner.canDismiss());
            }

            if (owner.resultCallback != null) {
                owner.resultCallback.onResult(result, owner.canDismiss());
                // The notice is dismissed only when a result callback is set. With just a cancel
                // callback, it stays open.
                owner.onDismiss();
            }
            // Returns true, consuming the release even when no callback is set.
            return true;
        }
        return false;
    }
}
