package com.syvilor.common.ui.widget.nested;

/**
 * A page that holds an InsideScrollable view.
 */
public interface InsideScrollableHost {

    InsideScrollable getInsideScrollable();
}
