/*
 * Receives a notice result together with whether the dialog may be dismissed.
 */
package com.xiaomi.gamecenter.sdk.ui.notice.callback;

import com.xiaomi.gamecenter.sdk.protocol.result.NoticeResult;

public interface NoticeResultListener {
    void onResult(NoticeResult noticeResult, boolean canDismiss);
}
