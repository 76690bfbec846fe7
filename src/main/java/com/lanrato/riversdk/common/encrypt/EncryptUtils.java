/*
 * Decodes a string that arrives as hexadecimal text of Base64 text: hex pairs become bytes, those
 * bytes are read as UTF-8 Base64, and the decoded bytes are read as UTF-8.
 */
package com.lanrato.riversdk.common.encrypt;

import java.nio.charset.Charset;

public class EncryptUtils {
    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Decodes a server value sent as hex of the Base64 text of a UTF-8 string.
     */
    public static String hexBase64ToString(String hex) throws Base64DecoderException {
        // Each byte takes two hex digits, so an odd length cannot be decoded; null is rejected the
        // same way.
        if (hex == null || hex.length() % 2 != 0) {
            throw new Base64DecoderException("bad hex length");
        }
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                throw new Base64DecoderException("bad hex digit at " + 2 * i);
            }
            // Example: "4d" gives hi 4 and lo 13, so the byte is 0x4D.
            bytes[i] = (byte) (hi << 4 | lo);
        }
        return new String(Base64.decode(new String(bytes, UTF8)), UTF8);
    }
}
