// Stand-in for the game-center sign-in API (its obfuscated entry object e): sign-in, exit and the
// privacy agreement. It answers through the caller's listener with the code and account that a
// test or run sets; by default the user is not signed in.
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;

import com.xiaomi.gamecenter.sdk.entry.m;

public class e {
    public static final int NOT_SIGNED_IN = -1;
    public static int code = NOT_SIGNED_IN;
    public static m account;
    private static final e instance = new e();
    public boolean agreed;

    public static e t() {
        return instance;
    }

    /** Exit or sign out. */
    public void I(Activity activity, g listener) {
        listener.a(code);
    }

    /** Sign in. */
    public void J(Activity activity, j listener) {
        listener.a(code, code == 0 ? account : null);
    }

    /** The user agreed to the privacy terms. */
    public void M(Activity activity) {
        agreed = true;
    }
}
