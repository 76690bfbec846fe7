/*
 * Encodes bytes to single-line Base64 and decodes Base64 text, turning null input and malformed
 * text into the checked Base64DecoderException.
 */
package com.lanrato.riversdk.common.encrypt;

/**
 * Standard Base64 (RFC 4648, padded, no line breaks).
 */
public class Base64 {

    public static String encode(byte[] data) {
        // NO_WRAP keeps the output on one line with no trailing newline.
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }

    public static byte[] decode(String text) throws Base64DecoderException {
        if (text == null) {
            throw new Base64DecoderException("null input");
        }
        try {
            return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            // Wrapping the unchecked error forces callers to handle bad input.
            throw new Base64DecoderException(e.getMessage());
        }
    }
}
