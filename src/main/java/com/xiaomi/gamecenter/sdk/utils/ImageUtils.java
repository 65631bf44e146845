/*
 * Reads an InputStream fully into a byte array, 4096 bytes per read.
 */
package com.xiaomi.gamecenter.sdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageUtils {
    /**
     * Reads the stream to its end and closes it.
     */
    public static byte[] readBytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        try {
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            // Runs even when a read throws, so the stream is closed either way; the exception
            // still propagates.
            in.close();
        }
        return out.toByteArray();
    }
}
