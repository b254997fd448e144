/*
 * Writes and reads plain text on the system clipboard, taking the clipboard service from the given
 * context on each call.
 */
package com.syvilor.common.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

public class ClipboardUtils {

    public static boolean setText(Context context, String text) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null) {
            return false;
        }
        // The clip label is fixed; getText reads back only the text.
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
        return true;
    }

    // null when the clipboard is empty
    public static String getText(Context context) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (cm == null || !cm.hasPrimaryClip() || cm.getPrimaryClip().getItemCount() == 0) {
            return null;
        }
        // Only the first item is read; coerceToText turns a non-text item, such as a URI or an
        // intent, into text.
        CharSequence text = cm.getPrimaryClip().getItemAt(0).coerceToText(context);
        return text != null ? text.toString() : null;
    }
}
