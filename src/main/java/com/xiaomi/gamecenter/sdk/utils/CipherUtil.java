package com.xiaomi.gamecenter.sdk.utils;

import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * One symmetric cipher (AES) for the session and account files and the request payloads. The key
 * bytes may have any length: the AES key is their MD5 digest (16 bytes).
 */
public class CipherUtil {
    public static byte[] encrypt(byte[] data, byte[] key) throws Exception {
        return run(Cipher.ENCRYPT_MODE, data, key);
    }

    public static byte[] decrypt(byte[] data, byte[] key) throws Exception {
        return run(Cipher.DECRYPT_MODE, data, key);
    }

    /**
     * These wrappers all reach run() and share its key derivation and transformation.
     */
    public static byte[] encryptBytes(byte[] data, byte[] key) throws Exception {
        return encrypt(data, key);
    }

    public static byte[] decryptBytes(byte[] data, byte[] key) throws Exception {
        return decrypt(data, key);
    }

    public static byte[] encryptText(String text, byte[] key) throws Exception {
        return encrypt(text.getBytes("UTF-8"), key);
    }

    public static byte[] decryptPayload(byte[] data, byte[] key) throws Exception {
        return decrypt(data, key);
    }

    private static byte[] run(int mode, byte[] data, byte[] key) throws Exception {
        // MD5 always gives 16 bytes, so any key length becomes a valid AES-128 key.
        byte[] aesKey = MessageDigest.getInstance("MD5").digest(key);
        // Files already written depend on this exact transformation and key derivation. Output is
        // padded to a multiple of 16 bytes, e.g. 20 bytes in give 32 out.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(aesKey, "AES"));
        // Decrypting with a wrong key or damaged data usually throws BadPaddingException.
        return cipher.doFinal(data);
    }
}
