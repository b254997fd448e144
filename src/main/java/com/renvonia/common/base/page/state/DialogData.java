/*
 * Plain holder for one dialog request: whether it can be cancelled and whether a button click
 * dismisses it, plus its title, message, main buttons and extra buttons. It also carries a type,
 * which starts at DEFAULT_TYPE.
 */
package com.renvonia.common.base.page.state;

public class DialogData {

    public static final int DEFAULT_TYPE = 0;
    public boolean cancelable, dismissOnClick;
    public String title, message;
    public String[] buttons;
    public int type = DEFAULT_TYPE;
    public String[] extraButtons;

    /**
     * Passes an empty extraButtons array, so building through this constructor never leaves
     * extraButtons null.
     */
    public DialogData(boolean cancelable, String title, String message, String[] buttons, boolean dismissOnClick) {
        this(cancelable, title, message, buttons, new String[0], dismissOnClick);
    }

    public DialogData(boolean cancelable, String title, String message, String[] buttons, String[] extraButtons, boolean dismissOnClick) {
        this.cancelable = cancelable;
        this.title = title;
        this.message = message;
        this.buttons = buttons;
        this.extraButtons = extraButtons;
        this.dismissOnClick = dismissOnClick;
    }
}
