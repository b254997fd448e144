/*
 * Value object for one view state: a visibility flag, a state that is either a FLAG_ constant or a
 * caller's code, a message and an optional extra code. The static factories preset these fields,
 * and PageViewModel publishes the resulting objects as view state.
 */
package com.renvonia.common.base.viewstate;

public class ViewState {

    public static final int FLAG_REFRESH = 0x1000;
    public static final int FLAG_LOADING = 0x1001;
    public static final int FLAG_TOAST = 0x2000;
    public static final int FLAG_DIALOG = 0x2001;
    public static final int FLAG_EMPTY = 0x3000;

    private static final String LOADING_MESSAGE = "加载中...";
    public boolean visible;

    public int state;

    public String message;

    /**
     * Stays -1 unless the four-argument constructor is used.
     */
    public int extraCode = -1;

    public ViewState(boolean visible, int state, String message) {
        this.state = state;
        this.visible = visible;
        this.message = message;
    }

    /**
     * Uses FLAG_TOAST through messageState; loadingState is the factory that gives FLAG_LOADING.
     */
    public static ViewState loading() {
        return messageState(LOADING_MESSAGE);
    }

    public static ViewState refreshing() {
        return refreshState(LOADING_MESSAGE);
    }

    public static ViewState messageState(String message) {
        return create(true, FLAG_TOAST, message);
    }

    public static ViewState loadingState() {
        return create(true, FLAG_LOADING, LOADING_MESSAGE);
    }

    public static ViewState refreshState(String message) {
        return create(true, FLAG_REFRESH, message);
    }

    public static ViewState messageStateWithCode(String message, int extraCode) {
        return createWithExtra(true, FLAG_TOAST, message, extraCode);
    }

    public static ViewState emptyState() {
        return new ViewState(true, FLAG_EMPTY, null);
    }

    public static ViewState createWithExtra(boolean visible, int state, String message, int extraCode) {
        return new ViewState(visible, state, message, extraCode);
    }

    public static ViewState create(boolean visible, int state, String message) {
        return new ViewState(visible, state, message);
    }

    public ViewState(boolean visible, int state, String message, int extraCode) {
        this.state = state;
        this.visible = visible;
        this.message = message;
        this.extraCode = extraCode;
    }

    /**
     * Returns null, which PageViewModel's showViewState and hideViewState both ignore.
     */
    public static ViewState none() {
        return null;
    }

    /**
     * The message is always the loading text whatever the state, so createWithCode(false, 7)
     * carries it too; read state, not message, for failures.
     */
    public static ViewState createWithCode(boolean visible, int state) {
        return new ViewState(visible, state, LOADING_MESSAGE);
    }

}
