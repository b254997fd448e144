/*
 * Compresses a bitmap to JPEG in memory and returns the bytes as a single line of Base64 text.
 */
package com.syvilor.common.util;

import android.graphics.Bitmap;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BitmapUtils {

    // JPEG at quality (0-100), as Base64 text without line breaks
    public static String toBase64(Bitmap bitmap, int quality) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
    }
}
