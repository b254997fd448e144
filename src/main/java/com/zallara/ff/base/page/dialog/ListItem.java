/*
 * Supplies the text a list dialog shows and reports for an item.
 */
package com.zallara.ff.base.page.dialog;

public interface ListItem {

    String getText();
}
