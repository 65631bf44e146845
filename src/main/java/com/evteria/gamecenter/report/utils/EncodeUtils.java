/*
 * Turns bytes into their MD5 digest written as hex text.
 */
package com.evteria.gamecenter.report.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncodeUtils {
    /** Lowercase hex MD5 of the bytes (32 characters). */
    public static String encode(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                // %02x keeps a leading zero, so each of the 16 digest bytes gives exactly two
                // digits; a negative byte such as -1 prints as ff.
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
