package com.renvonia.common.base.viewstate;

/**
 * Message passed to PageViewModel.showMessage.
 */
public class ViewMessage {
}
