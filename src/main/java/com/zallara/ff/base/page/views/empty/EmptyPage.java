/*
 * Adds setters for the tip, picture, action button text, button visibility and click listener to
 * the empty-data view contract.
 */
package com.zallara.ff.base.page.views.empty;

import android.view.View;

import com.renvonia.common.base.page.DataEmptyView;

public interface EmptyPage extends DataEmptyView {

    void setButtonText(String text);

    void setPictureRes(int picRes);

    void setButtonVisible(boolean visible);

    void setClickListener(View.OnClickListener listener);

    void setTip(String message);
}
