/*
 * Builds the signed credential string for the verify request: a query-like text holding the key,
 * expiry, current time and a random nonce, prefixed by its HMAC-SHA1 under the secret and Base64
 * encoded.
 */
package com.renvonia.medical.service.faceverify;

import android.util.Base64;

import java.util.Random;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class SignatureUtil {

    public static String generateSignature(String accessKey, String secretKey, long now,
            long expire) {
        try {
            int random = Math.abs(new Random().nextInt());
            // Expire comes before now, giving text like a=KEY&b=1360&c=1000&d=42.
            String plainText = String.format("a=%s&b=%d&c=%d&d=%d", accessKey, expire, now, random);
            byte[] bytes = hmacSha1(plainText, secretKey);
            // The 20 MAC bytes come first, then the plain text bytes, so a 40-byte text gives 60
            // bytes before encoding.
            byte[] allBytes = new byte[bytes.length + plainText.getBytes().length];
            System.arraycopy(bytes, 0, allBytes, 0, bytes.length);
            System.arraycopy(plainText.getBytes(), 0, allBytes, bytes.length,
                    plainText.getBytes().length);
            // Base64.DEFAULT inserts line breaks, and the regex strips them along with spaces and
            // '*'; any failure returns null instead of throwing.
            return base64Encode(allBytes).replaceAll("[\\s*\t\n\r]", "");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String base64Encode(byte[] bytes) {
        return Base64.encodeToString(bytes,Base64.DEFAULT);
    }

    public static byte[] hmacSha1(byte[] data, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA1");
        SecretKeySpec signinKey = new SecretKeySpec(key.getBytes(), "HmacSHA1");
        mac.init(signinKey);
        return mac.doFinal(data);
    }

    public static byte[] hmacSha1(String data, String key) throws Exception {
        return hmacSha1(data.getBytes(), key);
    }
}
