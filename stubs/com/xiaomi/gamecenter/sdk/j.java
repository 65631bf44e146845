// Stand-in for the game-center sign-in API: the sign-in listener (obfuscated name j).
package com.xiaomi.gamecenter.sdk;

import com.xiaomi.gamecenter.sdk.entry.m;

public interface j {
    void a(int code, m account);
}
