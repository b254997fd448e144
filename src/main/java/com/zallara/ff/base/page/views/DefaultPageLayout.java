/*
 * A vertical, centered placeholder page with a picture, a tip line and an outlined action button,
 * inflated from layout_default_page and tinted from the theme singletons. The empty and error
 * pages each create one, add it to their container and drive it through the setters. Each setter
 * returns this, so calls can be chained.
 */
package com.zallara.ff.base.page.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syvilor.common.ui.widget.ShapeButton;
import com.zallara.ff.base.R;
import com.zallara.ff.base.page.theme.ColorTheme;
import com.zallara.ff.base.page.theme.TextSizeTheme;

public class DefaultPageLayout extends LinearLayout {

    public DefaultPageLayout(Context context) {
        super(context);
        initLayout(context);
    }

    public DefaultPageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    private void initLayout(Context context) {

        // consume all touches so they do not reach the views below
        this.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Children such as the action button are offered each touch before this listener,
                // so the button still gets clicks. Only touches that no child takes end here.
                return true;
            }
        });

        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_default_page, this, true);
        actionButton = this.findViewById(R.id.btn_action);
        pictureView = this.findViewById(R.id.iv_default_page_picture);
        tipView = this.findViewById(R.id.tv_default_page_tip);
        tipView.setTextColor(ColorTheme.getInstance().getTextColor());
        tipView.setTextSize(TextSizeTheme.getInstance().getSubtitleTextSize());

        // The button is drawn as an outline, with its stroke and text in the primary color.
        actionButton.setStrokeColor(ColorTheme.getInstance().getPrimaryColor());
        actionButton.setTextColor(ColorTheme.getInstance().getPrimaryColor());
    }

    public ShapeButton actionButton;
    public ImageView pictureView;
    public TextView tipView;

    public DefaultPageLayout setTip(String tip) {
        tipView.setText(tip);
        // Setting a tip always makes the tip view visible, and no setter here hides it again.
        tipView.setVisibility(VISIBLE);
        return this;
    }

    public DefaultPageLayout setButtonText(String butText) {
        actionButton.setText(butText);
        return this;
    }

    public DefaultPageLayout setButtonVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden button takes no space and the picture and tip
        // stay centered.
        actionButton.setVisibility(visible ? VISIBLE : GONE);
        return this;
    }

    public DefaultPageLayout setPictureRes(int picRes) {
        pictureView.setImageResource(picRes);
        return this;
    }

    public DefaultPageLayout setButtonClickListener(OnClickListener clickListener) {
        actionButton.setOnClickListener(clickListener);
        return this;
    }

}
