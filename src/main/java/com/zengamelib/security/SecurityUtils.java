/*
 * One shared instance. setAESKey validates the key through AESUtils.rawKey and stores the bytes,
 * and decryptByAES hands them to AESUtils.decrypt. Until a valid key is set, every decryption
 * yields "".
 */
package com.zengamelib.security;

/** Holds the signed-in user's AES key and decrypts the server's encrypted "data" fields with it. */
public class SecurityUtils {
    private static final SecurityUtils sInstance = new SecurityUtils();
    /**
     * volatile so that a key set on one thread is seen by decryptions on any other thread.
     */
    private volatile byte[] mKey;

    public static SecurityUtils getInstance() {
        return sInstance;
    }

    /** False (key cleared) unless the key is 16, 24 or 32 bytes of UTF-8. */
    public boolean setAESKey(String key) {
        // An invalid key replaces the old one with null, so decryption fails until a valid key is
        // set again.
        mKey = AESUtils.rawKey(key);
        return mKey != null;
    }

    /** The plain text, or "" when there is no key or the text does not decrypt with it. */
    public String decryptByAES(String cipherText) {
        String plain = AESUtils.decrypt(cipherText, mKey);
        return plain == null ? "" : plain;
    }
}
