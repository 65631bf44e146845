package com.xiaomi.gamecenter.sdk.utils;

/**
 * Login type of an account. The ordinal is part of the session and account file names, so the
 * order of the constants must not change.
 */
public enum AccountType {
    NONE,
    /**
     * New constants go after MI_ACCOUNT so existing ordinals keep their value.
     */
    MI_ACCOUNT
}
