/*
 * Signs the data with a key taken from the UTF-8 bytes of the text; the 20-byte MAC becomes 40 hex
 * characters.
 */
package com.xiaomi.gamecenter.sdk.utils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {
    /**
     * HmacSHA1 of data under key, as lowercase hex.
     */
    public static String sign(byte[] data, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacSHA1"));
        return Md5Util.toHex(mac.doFinal(data));
    }
}
