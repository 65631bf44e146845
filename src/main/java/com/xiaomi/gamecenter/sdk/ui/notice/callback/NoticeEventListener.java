/*
 * Callback interface for a notice dialog: it is told when the dialog shows, is dismissed, or is
 * cancelled or confirmed with its result.
 */
package com.xiaomi.gamecenter.sdk.ui.notice.callback;

import com.xiaomi.gamecenter.sdk.protocol.result.NoticeResult;

/**
 * 对话框事件回调接口
 */
public interface NoticeEventListener {
    void onCancel(NoticeResult noticeResult, boolean canDismiss);

    void onConfirm(NoticeResult noticeResult, boolean canDismiss);

    void onDismiss(NoticeResult noticeResult);

    void onShow(NoticeResult noticeResult);
}
