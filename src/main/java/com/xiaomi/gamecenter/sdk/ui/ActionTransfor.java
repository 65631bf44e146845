package com.xiaomi.gamecenter.sdk.ui;

/**
 * Hands the result of a login or exit view on to the listener that waits for it.
 */
public class ActionTransfor {

    public enum ActionResult {
        ACTION_FAIL
    }

    public interface ResultListener {
        void onResult(ActionResult result, int code);
    }

    private static ResultListener listener;

    public static void setListener(ResultListener resultListener) {
        listener = resultListener;
    }

    static void sendResult(ActionResult result, int code) {
        ResultListener resultListener = listener;
        if (resultListener != null) {
            resultListener.onResult(result, code);
        }
    }
}
