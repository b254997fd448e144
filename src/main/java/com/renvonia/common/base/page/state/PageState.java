package com.renvonia.common.base.page.state;

/**
 * Shown or hidden state of a page's retry view.
 */
public class PageState {

    public boolean visible;

    public PageState(boolean visible) {
        this.visible = visible;
    }
}
