/*
 * Encrypts and decrypts text with AES in CBC mode with PKCS5 padding, carrying ciphertext as
 * Base64. Separate key and IV pairs are kept for requests and responses. Every call builds a fresh
 * Cipher from the key and IV strings it is given.
 */
package com.selrono.base.utils.encrypt;

import android.util.Base64;

import java.nio.charset.Charset;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESUtil {
    public static final String REQUEST_KEY = "lovetRequestKey1";
    public static final String REQUEST_IV = "lovetRequestIv01";
    public static final String RESPONSE_KEY = "lovetResponseKy1";
    public static final String RESPONSE_IV = "lovetResponseIv1";

    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    /**
     * Null text or a bad key fails inside the try and surfaces as IllegalStateException with the
     * cause attached.
     */
    public static String encrypt(String text, String key, String iv) {
        try {
            Cipher cipher = cipher(Cipher.ENCRYPT_MODE, key, iv);
            byte[] encrypted = cipher.doFinal(text.getBytes(UTF_8));
            // NO_WRAP produces a single line with no line breaks.
            return Base64.encodeToString(encrypted, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("AES encrypt failed", e);
        }
    }

    public static String decrypt(String text, String key, String iv) {
        try {
            Cipher cipher = cipher(Cipher.DECRYPT_MODE, key, iv);
            // Surrounding whitespace is trimmed first, and DEFAULT decoding also accepts
            // line-wrapped input. A wrong key or IV usually fails here on the padding check.
            byte[] decrypted = cipher.doFinal(Base64.decode(text.trim(), Base64.DEFAULT));
            return new String(decrypted, UTF_8);
        } catch (Exception e) {
            throw new IllegalStateException("AES decrypt failed", e);
        }
    }

    private static Cipher cipher(int mode, String key, String iv) throws Exception {
        // The key's UTF-8 bytes must be 16, 24 or 32 long and the IV's 16, or init throws.
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(UTF_8), "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(iv.getBytes(UTF_8));
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(mode, keySpec, ivSpec);
        return cipher;
    }
}
