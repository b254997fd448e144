package com.syvilor.common.toolbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.syvilor.common.util.DensityUtils;

/**
 * 通用标题栏. The bar has three regions, each a horizontal LinearLayout:
 * <ul>
 * <li>left: the back button and an optional text;</li>
 * <li>center: the title, followed by the drop-down menu arrow;</li>
 * <li>right: the right text, the right icon and the menus added with the add*Menu methods.</li>
 * </ul>
 * A line along the bottom edge shows unless setShowDivider(false). The views are built in code.
 * <p>
 * The Toolbar's own title is not used: setTitle (which an action bar also calls) writes the
 * center title.
 */
public class InToolBar extends Toolbar {

    private static final int DEFAULT_TEXT_COLOR = Color.parseColor("#333333");

    private final RelativeLayout root;
    private final LinearLayout leftWrapper;
    private final LinearLayout centerWrapper;
    private final LinearLayout rightWrapper;
    private final ImageView backView;
    private final TextView leftText;
    private final TextView titleView;
    private final ImageView menuArrow;
    private final TextView rightText;
    private final ImageView rightIcon;
    private final View divider;

    private int arrowDownIcon;
    private int arrowUpIcon;
    /**
     * Colour of the menu arrow and of the right menus; 0 until setMenuWidgetColor.
     */
    private int menuWidgetColor;

    public InToolBar(Context context) {
        this(context, null);
    }

    public InToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setContentInsetsAbsolute(0, 0);
        setContentInsetStartWithNavigation(0);

        root = new RelativeLayout(context);
        addView(root, new Toolbar.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        leftWrapper = newWrapper(context);
        RelativeLayout.LayoutParams leftParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        leftParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        root.addView(leftWrapper, leftParams);

        rightWrapper = newWrapper(context);
        RelativeLayout.LayoutParams rightParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        rightParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        root.addView(rightWrapper, rightParams);

        centerWrapper = newWrapper(context);
        RelativeLayout.LayoutParams centerParams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        centerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        root.addView(centerWrapper, centerParams);

        divider = new View(context);
        divider.setBackgroundColor(Color.parseColor("#E5E5E5"));
        RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 1);
        dividerParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        root.addView(divider, dividerParams);

        backView = newIcon(context);
        backView.setVisibility(GONE);
        leftWrapper.addView(backView);
        leftText = newText(context);
        leftText.setVisibility(GONE);
        leftWrapper.addView(leftText);

        titleView = new TextView(context);
        titleView.setTextColor(DEFAULT_TEXT_COLOR);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setSingleLine(true);
        centerWrapper.addView(titleView);
        menuArrow = new ImageView(context);
        menuArrow.setVisibility(GONE);
        centerWrapper.addView(menuArrow);

        rightText = newText(context);
        rightText.setVisibility(GONE);
        rightWrapper.addView(rightText);
        rightIcon = newIcon(context);
        rightIcon.setVisibility(GONE);
        rightWrapper.addView(rightIcon);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Toolbar measures its views to their content; the regions take the bar's whole height.
        if (root.getParent() == this && root.getVisibility() != GONE) {
            root.measure(MeasureSpec.makeMeasureSpec(root.getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight() - getPaddingTop() - getPaddingBottom(),
                            MeasureSpec.EXACTLY));
        }
    }

    private static LinearLayout newWrapper(Context context) {
        LinearLayout wrapper = new LinearLayout(context);
        wrapper.setOrientation(LinearLayout.HORIZONTAL);
        wrapper.setGravity(Gravity.CENTER_VERTICAL);
        return wrapper;
    }

    private static ImageView newIcon(Context context) {
        ImageView icon = new ImageView(context);
        int padding = DensityUtils.dp2px(10);
        icon.setPadding(padding, padding, padding, padding);
        icon.setLayoutParams(new LinearLayout.LayoutParams(DensityUtils.dp2px(44), DensityUtils.dp2px(44)));
        icon.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return icon;
    }

    private TextView newText(Context context) {
        TextView text = new TextView(context);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        text.setTextColor(menuWidgetColor != 0 ? menuWidgetColor : DEFAULT_TEXT_COLOR);
        text.setGravity(Gravity.CENTER);
        int padding = DensityUtils.dp2px(12);
        text.setPadding(padding, 0, padding, 0);
        text.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        return text;
    }

    // ---- left ----

    /**
     * 左侧返回按钮, shown with the given click listener.
     */
    public void setLeftBackMenu(OnClickListener listener) {
        backView.setOnClickListener(listener);
        backView.setVisibility(VISIBLE);
    }

    /**
     * 返回按钮图标
     */
    public void setBackIcon(int resId) {
        backView.setImageResource(resId);
    }

    public void setLeftText(String text, OnClickListener listener) {
        leftText.setText(text);
        leftText.setOnClickListener(listener);
        leftText.setVisibility(VISIBLE);
    }

    public void setLeftVisible(boolean visible) {
        leftWrapper.setVisibility(visible ? VISIBLE : GONE);
    }

    public LinearLayout getLeftWrapper() {
        return leftWrapper;
    }

    /**
     * Puts the view in the left region in place of what it held.
     */
    public void setLeftWrapper(View view) {
        leftWrapper.removeAllViews();
        leftWrapper.addView(view);
    }

    // ---- center ----

    @Override
    public void setTitle(CharSequence title) {
        // Toolbar's constructor calls this for a title given in the layout, before titleView exists.
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setBarTitle(String title) {
        titleView.setText(title);
    }

    public TextView getTitleView() {
        return titleView;
    }

    /**
     * 标题字号, in sp
     */
    public void setTitleSize(int size) {
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setTitleColor(int color) {
        titleView.setTextColor(color);
    }

    /**
     * The title text, clickable.
     */
    public void setCenterText(String text, OnClickListener listener) {
        titleView.setText(text);
        titleView.setOnClickListener(listener);
    }

    public void setCenterVisible(boolean visible) {
        centerWrapper.setVisibility(visible ? VISIBLE : GONE);
    }

    public LinearLayout getCenterWrapper() {
        return centerWrapper;
    }

    /**
     * Puts the view in the center region in place of the title.
     */
    public void setCenterWrapper(View view) {
        centerWrapper.removeAllViews();
        centerWrapper.addView(view);
    }

    /**
     * 下拉菜单箭头图标: down while the menu is closed, up while it is open.
     */
    public void setArrowDownIcon(int resId) {
        arrowDownIcon = resId;
    }

    public void setArrowUpIcon(int resId) {
        arrowUpIcon = resId;
    }

    /**
     * Shows the drop-down arrow after the title: true (the menu can be opened) shows the down
     * arrow, false (the menu is open) the up arrow. The arrow stays hidden until this is called.
     */
    public void setMenuVisible(boolean visible) {
        int icon = visible ? arrowDownIcon : arrowUpIcon;
        if (icon != 0) {
            menuArrow.setImageResource(icon);
        }
        menuArrow.setVisibility(VISIBLE);
    }

    /**
     * 菜单控件颜色: tints the menu arrow and the right menus, including the ones added later.
     */
    public void setMenuWidgetColor(int color) {
        menuWidgetColor = color;
        menuArrow.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        for (int i = 0; i < rightWrapper.getChildCount(); i++) {
            tint(rightWrapper.getChildAt(i));
        }
    }

    private void tint(View view) {
        if (menuWidgetColor == 0) {
            return;
        }
        if (view instanceof TextView) {
            ((TextView) view).setTextColor(menuWidgetColor);
        } else if (view instanceof ImageView) {
            ((ImageView) view).setColorFilter(menuWidgetColor, PorterDuff.Mode.SRC_IN);
        }
    }

    // ---- right ----

    public void setRightText(String text) {
        rightText.setText(text);
        rightText.setVisibility(VISIBLE);
    }

    /**
     * The right text, clickable.
     */
    public void addRightTextMenu(String text, OnClickListener listener) {
        setRightText(text);
        rightText.setOnClickListener(listener);
    }

    public void setRightIcon(int resId) {
        rightIcon.setImageResource(resId);
        rightIcon.setVisibility(VISIBLE);
    }

    /**
     * Adds a text menu at the right end.
     */
    public void addTextMenu(String text, OnClickListener listener) {
        TextView menu = newText(getContext());
        menu.setText(text);
        addViewMenu(menu, listener);
    }

    /**
     * Adds an icon menu at the right end.
     */
    public void addIconMenu(int resId, OnClickListener listener) {
        ImageView menu = newIcon(getContext());
        menu.setImageResource(resId);
        addViewMenu(menu, listener);
    }

    /**
     * Adds a view menu at the right end.
     */
    public void addViewMenu(View view, OnClickListener listener) {
        view.setOnClickListener(listener);
        tint(view);
        rightWrapper.addView(view);
    }

    public LinearLayout getRightWrapper() {
        return rightWrapper;
    }

    /**
     * Puts the view in the right region in place of what it held.
     */
    public void setRightWrapper(View view) {
        rightWrapper.removeAllViews();
        rightWrapper.addView(view);
    }

    // ---- divider ----

    /**
     * 底部分割线
     */
    public void setShowDivider(boolean show) {
        divider.setVisibility(show ? VISIBLE : GONE);
    }
}
