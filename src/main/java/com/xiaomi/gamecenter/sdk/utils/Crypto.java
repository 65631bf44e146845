package com.xiaomi.gamecenter.sdk.utils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class Crypto {
    /**
     * HmacSHA1 of data under key, as lowercase hex. An empty key is HMAC's all-zero key.
     */
    public static String sign(byte[] data, String key) throws Exception {
        byte[] keyBytes = key.getBytes("UTF-8");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec(keyBytes.length == 0 ? new byte[1] : keyBytes, "HmacSHA1"));
        return Md5Util.toHex(mac.doFinal(data));
    }
}
