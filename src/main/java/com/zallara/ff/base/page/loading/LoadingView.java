/*
 * A loading panel inflated from loading_view into itself. Its panel, image and text views are
 * public fields so LoadingController can restyle them. Each new instance starts in a default
 * state: the loading GIF, themed small text, and the default loading text made visible.
 */
package com.zallara.ff.base.page.loading;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renvonia.common.base.image.ImageLoader;
import com.zallara.ff.base.R;
import com.zallara.ff.base.page.theme.ColorTheme;
import com.zallara.ff.base.page.theme.TextSizeTheme;

public class LoadingView extends FrameLayout {

    public LinearLayout loadingLayout;
    public ImageView loadingImage;
    public TextView loadingText;

    public LoadingView(@NonNull Context context) {
        super(context);
        initLayout(context);
    }

    public LoadingView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    private void initLayout(Context context) {
        LayoutInflater.from(context).inflate(R.layout.loading_view, this, true);
        loadingLayout = findViewById(R.id.ll_loading);
        loadingImage = findViewById(R.id.iv_loading);
        loadingText = findViewById(R.id.txt_loading);

        // Size and color are read from the theme singletons once, at construction.
        loadingText.setTextSize(TextSizeTheme.getInstance().getSmallTextSize());
        loadingText.setTextColor(ColorTheme.getInstance().getTextColor());
        showDefaultState();
    }

    public void setText(String text) {
        loadingText.setText(text);
        // The text is shown again even if a caller hid it earlier.
        loadingText.setVisibility(VISIBLE);
    }

    private void showDefaultState() {
        ImageLoader.load(loadingImage, R.drawable.ic_loading_gif);
        loadingText.setVisibility(VISIBLE);
        loadingText.setText("加载中...");
    }
}
