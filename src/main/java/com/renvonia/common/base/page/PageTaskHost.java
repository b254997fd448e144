package com.renvonia.common.base.page;

/**
 * Marks a page that runs background tasks in its own task group.
 */
public interface PageTaskHost {
}
