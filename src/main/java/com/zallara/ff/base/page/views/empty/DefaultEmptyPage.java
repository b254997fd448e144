/*
 * An empty-data placeholder that, when constructed, adds its own DefaultPageLayout to the given
 * container, full size and hidden, with the page background color and the configured empty-data
 * icon. show and hide only toggle that layout's visibility. The other methods forward to its
 * setters, so the caller sets the tip, button text and click listener.
 */
package com.zallara.ff.base.page.views.empty;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.zallara.ff.base.page.theme.ColorTheme;
import com.zallara.ff.base.page.theme.PageConfig;
import com.zallara.ff.base.page.views.DefaultPageLayout;

public class DefaultEmptyPage implements EmptyPage {

    private ViewGroup container;
    private DefaultPageLayout layout;

    public DefaultEmptyPage(@NonNull ViewGroup container) {
        this.container = container;
        layout = new DefaultPageLayout(this.container.getContext());
        layout.setBackgroundColor(ColorTheme.getInstance().getPageBackgroundColor());
        layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setVisibility(View.GONE);
        // Each new instance adds one more layout to the container.
        this.container.addView(layout);
        layout.setPictureRes(PageConfig.getInstance().getEmptyDataIcon());
    }

    @Override
    public void hide() {
        layout.setVisibility(View.GONE);
    }

    @Override
    public void setButtonText(String text) {
        this.layout.setButtonText(text);
    }

    @Override
    public void show() {
        // Unlike ErrorPage.show, this does not make a hidden container visible.
        layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void setTip(String tip) {
        this.layout.setTip(tip);
    }

    @Override
    public void setPictureRes(int picRes) {
        this.layout.setPictureRes(picRes);
    }

    @Override
    public void setButtonVisible(boolean visible) {
        this.layout.setButtonVisible(visible);
    }

    @Override
    public void setClickListener(View.OnClickListener listener) {
        this.layout.setButtonClickListener(listener);
    }
}
