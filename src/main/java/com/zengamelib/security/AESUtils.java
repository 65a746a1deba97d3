/*
 * Two key paths meet in the package-private encrypt and decrypt. deriveKey hashes any text to 16
 * bytes, while rawKey accepts text only when it has a valid AES length; either gives null for a
 * bad key. SecurityUtils also uses the byte[] forms, and every failure comes back as null rather
 * than as an exception.
 */
package com.zengamelib.security;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/ECB/PKCS5Padding, cipher text as one-line Base64. encrypt/decrypt take any text as key
 * (its MD5 is the 128-bit key); the *Bykey forms use the key's UTF-8 bytes (16, 24 or 32) as is.
 */
public class AESUtils {
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    public static String encrypt(String plain, String key) {
        return encrypt(plain, deriveKey(key));
    }

    /** Null when the key is wrong or the text is not this cipher's output. */
    public static String decrypt(String cipherText, String key) {
        return decrypt(cipherText, deriveKey(key));
    }

    public static String encryptBykey(String content, String key) {
        return encrypt(content, rawKey(key));
    }

    /**
     * The length counts UTF-8 bytes, not characters: "abcdefghijklmnop" is 16 bytes and is
     * accepted, while 16 Chinese characters are 48 bytes and give null.
     */
    static byte[] rawKey(String key) {
        if (key == null) return null;
        byte[] bytes = key.getBytes(StandardCharsets.UTF_8);
        return bytes.length == 16 || bytes.length == 24 || bytes.length == 32 ? bytes : null;
    }

    static String encrypt(String plain, byte[] key) {
        // A null key from either key path makes the result null without touching the cipher.
        if (plain == null || key == null) return null;
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            // NO_WRAP keeps the output on one line.
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (Exception e) {
            // Any failure, such as an unavailable cipher, gives null.
            return null;
        }
    }

    static String decrypt(String cipherText, byte[] key) {
        if (cipherText == null || key == null) return null;
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            // Base64.DEFAULT also tolerates line breaks in the input. A wrong key usually fails
            // the padding check and lands in the catch, giving null.
            return new String(cipher.doFinal(Base64.decode(cipherText, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] deriveKey(String key) {
        if (key == null) return null;
        try {
            // MD5 always yields 16 bytes, so any non-null text becomes a 128-bit key.
            return MessageDigest.getInstance("MD5").digest(key.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            return null;
        }
    }
}
