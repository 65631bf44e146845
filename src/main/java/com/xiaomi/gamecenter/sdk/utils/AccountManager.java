package com.xiaomi.gamecenter.sdk.utils;

import android.text.TextUtils;

public class AccountManager {
    private static final AccountManager instance = new AccountManager();

    public static AccountManager getInstance() {
        return instance;
    }

    /**
     * No account name means no signed-in account; any other name is a game-center account. Never
     * null.
     */
    public AccountType getAccountType(String accountName) {
        // TextUtils.isEmpty treats null and "" alike, so both give NONE.
        return TextUtils.isEmpty(accountName) ? AccountType.NONE : AccountType.MI_ACCOUNT;
    }
}
