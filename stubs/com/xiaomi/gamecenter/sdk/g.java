// Stand-in for the game-center sign-in API: the exit listener (obfuscated name g).
package com.xiaomi.gamecenter.sdk;

public interface g {
    void a(int code);
}
