package com.renvonia.common.base.viewstate;

/**
 * Event emitted through PageViewModel.pageEvents.viewEvent.
 */
public class ViewEvent {
}
