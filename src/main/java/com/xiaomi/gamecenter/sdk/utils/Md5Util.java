package com.xiaomi.gamecenter.sdk.utils;

import android.content.Context;

import java.security.MessageDigest;

public class Md5Util {
    /**
     * Lowercase hex MD5 of the package name: stable across runs for this app.
     */
    public static String digest(Context context) {
        return hash("MD5", context.getPackageName());
    }

    /**
     * Lowercase hex digest of the UTF-8 text with the given algorithm ("MD5", "SHA-1"); "" when
     * the text is empty.
     */
    public static String hash(String algorithm, String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        try {
            return toHex(MessageDigest.getInstance(algorithm).digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // High nibble, then low, so every byte gives two digits, e.g. 0x0a becomes "0a".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
