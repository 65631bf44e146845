/*
 * Parses the URL, lowercases its scheme with the root locale so "HTTPS" and "https" match, and
 * maps it to a SchemeType. A null URL, a URL without a scheme or an unknown scheme gives OTHER.
 */
package com.xiaomi.gamecenter.sdk.ui;

import android.net.Uri;

import java.util.Locale;

/**
 * Sorts a URL by its scheme for the game web clients.
 */
public class UiUtils {
    public enum SchemeType {GAMECENTER, MIBICENTER, HTTP, MIGAMESDK, OTHER}

    public static SchemeType getSchemeType(String url) {
        String scheme = url == null ? null : Uri.parse(url).getScheme();
        if (scheme == null) {
            return SchemeType.OTHER;
        }
        scheme = scheme.toLowerCase(Locale.ROOT);
        if (scheme.equals("http") || scheme.equals("https")) {
            return SchemeType.HTTP;
        } else if (scheme.equals("migamecenter")) {
            return SchemeType.GAMECENTER;
        } else if (scheme.startsWith("mibi")) {
            return SchemeType.MIBICENTER;
        } else if (scheme.equals("migamesdk")) {
            return SchemeType.MIGAMESDK;
        }
        return SchemeType.OTHER;
    }
}
