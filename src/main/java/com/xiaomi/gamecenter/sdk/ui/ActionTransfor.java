package com.xiaomi.gamecenter.sdk.ui;

/**
 * The kinds of result a login or exit view hands on (BaseLoginView.sendResult).
 */
public class ActionTransfor {

    /**
     * Only one kind exists, so every sent result carries ACTION_FAIL.
     */
    public enum ActionResult {
        ACTION_FAIL
    }
}
