/*
 * Holds one page message: a display type from the TYPE_ constants, with either a text or a numeric
 * code.
 */
package com.renvonia.common.base.page.state;

public class PageMessage {
    public static final int TYPE_NONE = 0;
    public static final int TYPE_TOAST = 1;
    public static final int TYPE_SNACK = 2;
    public static final int TYPE_DIALOG = 3;

    public int type = TYPE_DIALOG, code = -1;
    public String text;

    public PageMessage(int type, String text) {
        this.type = type;
        this.text = text;
    }

    public PageMessage(int type, int code) {
        this.type = type;
        this.code = code;
    }

    /**
     * Sets only the text, so type stays TYPE_DIALOG and code stays -1.
     */
    public PageMessage(String msg) {
        this.text = msg;
    }
}
