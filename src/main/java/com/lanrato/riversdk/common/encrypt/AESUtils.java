package com.lanrato.riversdk.common.encrypt;

import com.lanrato.riversdk.common.log.LogHelper;

import java.nio.charset.Charset;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES for values kept on the device. Output is Base64 (no '-' or ','). A key of 16, 24 or 32
 * bytes is used as is, any other key through its MD5.
 */
public class AESUtils {
    private static final String TAG = "AESUtils";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";
    private static final Charset UTF8 = Charset.forName("UTF-8");

    private static SecretKeySpec keySpec(String key) throws Exception {
        byte[] raw = (key == null ? "" : key).getBytes(UTF8);
        if (raw.length != 16 && raw.length != 24 && raw.length != 32) {
            raw = MessageDigest.getInstance("MD5").digest(raw);
        }
        return new SecretKeySpec(raw, "AES");
    }

    /** "" when src is null or encryption fails. */
    public static String encrypt(String src, String key) {
        if (src == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, keySpec(key));
            return Base64.encode(cipher.doFinal(src.getBytes(UTF8)));
        } catch (Exception e) {
            LogHelper.e(TAG, "encrypt failed", e);
            return "";
        }
    }

    /** "" when src is null or is not a value encrypted with this key. */
    public static String decrypt(String src, String key) {
        if (src == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, keySpec(key));
            return new String(cipher.doFinal(Base64.decode(src)), UTF8);
        } catch (Exception e) {
            LogHelper.e(TAG, "decrypt failed", e);
            return "";
        }
    }
}
