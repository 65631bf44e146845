// Stand-in for the game-center sign-in API: the signed-in account (obfuscated name m).
package com.xiaomi.gamecenter.sdk.entry;

public class m {
    private final String uid, session;

    public m(String uid, String session) {
        this.uid = uid;
        this.session = session;
    }

    public String d() {
        return uid;
    }

    public String e() {
        return session;
    }
}
