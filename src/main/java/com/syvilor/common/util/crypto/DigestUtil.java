/*
 * Computes MD5 digests: md5 gives the raw 16 bytes and is visible to the package, while digest
 * hex-encodes them.
 */
package com.syvilor.common.util.crypto;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DigestUtil {

    // MD5 of the UTF-8 bytes, as 32 lowercase hex chars
    public static String digest(String text) {
        return toHex(md5(text.getBytes(StandardCharsets.UTF_8)));
    }

    static byte[] md5(byte[] data) {
        try {
            return MessageDigest.getInstance("MD5").digest(data);
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must support MD5, so this checked exception is rethrown
            // unchecked rather than declared.
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // %02x keeps the leading zero, so the byte 0x0a gives "0a" and the result is always 32
            // chars.
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
