package com.xiaomi.gamecenter.sdk.utils;

import android.util.Base64;

/**
 * Standard-alphabet Base64 without line breaks, so the text fits in a form field or a JS string.
 */
public class Base64Util {
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        // Malformed text throws IllegalArgumentException rather than returning null.
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
