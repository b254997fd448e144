/*
 * Settings-style row built from view_item: it inflates the layout into itself and keeps its icon,
 * label, info and arrow views. XML attributes set label text, boldness, size and colour, info size
 * and colour and an optional icon, through the same setters callers use; every setter returns the
 * view so calls can be chained.
 */
package com.renvonia.medical.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import com.renvonia.common.base.image.ImageLoader;
import com.renvonia.medical.base.R;
import com.syvilor.common.util.DensityUtils;
import com.syvilor.common.util.StringUtils;
import com.syvilor.common.util.UICompatUtils;

/**
 * view_item
 *
 */
public class ItemView extends RelativeLayout {
    private ImageView icon;
    private TextView label;
    private TextView info;
    private ImageView arrow;

    public ItemView(Context context) {
        this(context, null);
    }

    public ItemView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        // Inflates with this as root, so view_item's views become children of this layout and must
        // be found before any setter runs.
        LayoutInflater.from(context).inflate(R.layout.view_item, this);
        icon = findViewById(R.id.iv_item_icon);
        label = findViewById(R.id.tv_item_label);
        info = findViewById(R.id.tv_item_info);
        arrow = findViewById(R.id.iv_item_arrow);

        applyAttributes(context, attrs);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        // With no attributes, as from the one-argument constructor, the values from view_item
        // itself stay.
        if (null != attrs) {
            TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.ItemView);

            // A missing label attribute yields null, which setLabel turns into empty text.
            setLabel(ta.getString(R.styleable.ItemView_iv_labelText));
            setLabelBold(ta.getBoolean(R.styleable.ItemView_iv_labelBold, false));
            // Sizes are read in pixels and applied with COMPLEX_UNIT_PX, so they are not scaled a
            // second time.
            setLabelSize(ta.getDimensionPixelSize(R.styleable.ItemView_iv_labelSize,
                    UICompatUtils.getDimensionPixelSize(context, R.dimen.size_font_16)));
            setLabelColor(ta.getColor(R.styleable.ItemView_iv_labelColor,
                    UICompatUtils.getColor(getContext(), R.color.color_01)));

            int infoSizeDef = UICompatUtils.getDimensionPixelSize(context, R.dimen.size_font_16);
            setInfoSize(ta.getDimensionPixelSize(R.styleable.ItemView_iv_infoSize, infoSizeDef));
            int infoColorDef = UICompatUtils.getColor(context, R.color.color_03);
            setInfoColor(ta.getColor(R.styleable.ItemView_iv_infoColor, infoColorDef));

            // -1 marks a missing icon attribute; the icon then keeps the visibility set in
            // view_item.
            int iconRes = ta.getResourceId(R.styleable.ItemView_iv_icon, -1);
            if (iconRes != -1) {
                setIconRes(iconRes);
            }

            ta.recycle();
        }

    }

    public ItemView setIconRightMargin(int rightMargin) {
        // The cast requires the icon's parent in view_item to be a LinearLayout.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) icon.getLayoutParams();
        params.rightMargin = rightMargin;
        requestLayout();
        return this;
    }

    /**
     * @param iconVisibility visible或invisible
     */
    public ItemView setIconVisibility(int iconVisibility) {
        icon.setVisibility(iconVisibility);
        return this;
    }

    public ItemView setIconUrl(String imageUrl) {
        ImageLoader.load(icon, imageUrl);
        // Shown right after the URL is handed to ImageLoader.
        icon.setVisibility(VISIBLE);
        return this;
    }

    public ItemView setIconRes(int iconRes) {
        icon.setImageResource(iconRes);
        icon.setVisibility(VISIBLE);
        return this;
    }

    public ItemView setLabel(CharSequence labelText) {
        if (labelText == null) {
            labelText = "";
        }
        this.label.setText(labelText);
        return this;
    }

    public ItemView setLabelBold(boolean isBold) {
        // Fake bold thickens the stroke of the current font rather than switching to a bold
        // typeface.
        this.label.getPaint().setFakeBoldText(isBold);
        return this;
    }

    public ItemView setLabelSize(float textSize) {
        this.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        return this;
    }

    public ItemView setLabelColor(@ColorInt int textColor) {
        this.label.setTextColor(textColor);
        return this;
    }

    public ItemView setLabelRes(int textRes) {
        this.label.setText(textRes);
        return this;
    }

    public ItemView setInfo(String infoText) {
        if (StringUtils.isEmpty(infoText)) {
            infoText = "";
        }
        this.info.setText(infoText);
        return this;
    }

    public ItemView setInfoSize(float textSize) {
        this.info.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        return this;
    }

    public ItemView setInfoColor(@ColorInt int textColor) {
        this.info.setTextColor(textColor);
        return this;
    }

    public ItemView setArrowVisibility(int arrowVisibility) {
        arrow.setVisibility(arrowVisibility);
        return this;
    }

    /**
     * Shows the info text and arrow, with 10 dp of right padding on the info.
     */
    public ItemView showInfo() {
        info.setVisibility(VISIBLE);
        setArrowVisibility(VISIBLE);
        info.setPadding(0, 0, DensityUtils.dp2px(10.0F), 0);
        return this;
    }

    /**
     * Hides the arrow and clears the info's right padding.
     */
    public ItemView hideInfo() {
        info.setVisibility(VISIBLE);
        setArrowVisibility(GONE);
        info.setPadding(0, 0, 0, 0);
        return this;
    }
}
