package com.xiaomi.gamecenter.sdk.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.util.Arrays;

public class CipherUtilTest {
    // the placeholder keys of SessionConstants: 19 and 17 bytes, not an AES key size
    private static final byte[] TOKEN_KEY = "<SESSION_TOKEN_KEY>".getBytes();
    private static final byte[] SDK_KEY = "<SDK_REQUEST_KEY>".getBytes();

    @Test
    public void roundTripsWithPlaceholderKeys() throws Exception {
        byte[] file = "{\"uid\":\"42\"}".getBytes("UTF-8");
        byte[] sealed = CipherUtil.encryptBytes(file, TOKEN_KEY);
        assertFalse(Arrays.equals(file, sealed));
        assertArrayEquals(file, CipherUtil.decryptBytes(sealed, TOKEN_KEY));
        assertArrayEquals(file, CipherUtil.decrypt(CipherUtil.encrypt(file, TOKEN_KEY), TOKEN_KEY));

        byte[] payload = CipherUtil.encryptText("devAppId=1&imei=", SDK_KEY);
        assertEquals("devAppId=1&imei=", new String(CipherUtil.decryptPayload(payload, SDK_KEY), "UTF-8"));
    }
}
