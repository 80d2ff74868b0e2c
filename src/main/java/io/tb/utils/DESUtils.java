package io.tb.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts what events send: DES (ECB, PKCS5 padding) under the key shared with the stats
 * server, then Base64.
 */
public class DESUtils {

    private static final String KEY = "tbevents";

    /**
     * @param mode 0 for a request body (standard Base64), 1 for a URL query value (URL-safe
     *             Base64 without padding)
     */
    public static String encrypt(String text, int mode) throws Exception {
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        // DES takes an 8-byte key, and SecretKeySpec uses KEY's UTF-8 bytes unchanged, so KEY must
        // stay 8 single-byte characters.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes("UTF-8"), "DES"));
        // NO_WRAP in both modes, because a line break would split the body or the query value.
        int flags = mode == 1 ? Base64.URL_SAFE | Base64.NO_PADDING | Base64.NO_WRAP : Base64.NO_WRAP;
        // PKCS5 pads to whole 8-byte blocks: a 10-byte text gives 16 bytes, which is 24 Base64
        // characters, or 22 without padding.
        return Base64.encodeToString(cipher.doFinal(text.getBytes("UTF-8")), flags);
    }
}
