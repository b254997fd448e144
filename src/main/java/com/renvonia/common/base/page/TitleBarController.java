package com.renvonia.common.base.page;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;

/**
 * The title bar has left, center and right regions. Each region can be shown or hidden, and each
 * exposes a LinearLayout container for custom views. Icon, text and view setters may take a click
 * listener. reset restores the bar, and removeAllActions deletes every menu.
 */
public interface TitleBarController {


    /**
     * 设置右边的第一个图标
     *
     * @param rId
     */

    void setRightIcon(@DrawableRes int rId);


    /**
     * 设置右边的第一个图标的点击事件
     *
     * @param rId
     * @param listener
     */
    void setRightIconWithListener(@DrawableRes int rId, View.OnClickListener listener);


    /**
     * 自定义返回按钮事件
     *
     * @param listener
     */
    void setBackListener(View.OnClickListener listener);


    /**
     * 添加自定义右边按钮
     *
     * @param view
     */
    void addRightView(View view);


    /**
     * 添加自定义右边按钮
     *
     * @param view
     * @param listener
     */
    void addRightViewWithListener(View view, View.OnClickListener listener);


    /**
     * 设置右边文字
     *
     * @param text
     */
    void setRightText(String text);


    /**
     * 设置右边文字
     *
     * @param text
     * @param listener
     */
    void setRightTextWithListener(String text, View.OnClickListener listener);


    /**
     * 标题栏的右边菜单是否显示
     *
     * @param enable
     */
    void setMenuVisible(boolean enable);

    /**
     * 获取标题栏左边菜单容器布局
     */
    LinearLayout getLeftContainer();

    /**
     * 添加自定义返回菜单
     *
     * @param view
     */
    void addLeftView(View view);


    /**
     * 设置左边的文字
     *
     * @param text
     * @param listener
     */

    void setLeftTextWithListener(String text, View.OnClickListener listener);


    /**
     * 标题栏左边菜单是否显示
     *
     * @param enable
     */

    void setLeftVisible(boolean enable);


    /**
     * 获取标题栏右边菜单容器布局
     */

    LinearLayout getRightContainer();


    /**
     * 添加自定义中间标题
     *
     * @param view
     */

    void addCenterView(View view);


    /**
     * 设置中间文本
     *
     * @param text
     * @param listener
     */

    void setCenterTextWithListener(String text, View.OnClickListener listener);


    /**
     * 标题栏中间标题是否显示
     *
     * @param enable
     */

    void setCenterVisible(boolean enable);


    /**
     * 重置标题栏
     */

    void reset();


    /**
     * 设置标题
     *
     * @param titleRes
     */

    void setTitle(@StringRes int titleRes);


    /**
     * 设置标题
     *
     * @param text
     */

    void setTitle(String text);


    /**
     * 居中菜单
     *
     * @param text
     * @param onClickListener
     */

    void addMenuTextWithListener(String text, View.OnClickListener onClickListener);


    /**
     * 获取标题栏中间容器布局
     */
    LinearLayout getCenterContainer();


    /**
     * 获取标题控件
     */
    TextView getTitleView();


    /**
     * 设置标题栏背景色
     *
     * @param color
     */

    void setBackgroundColor(@ColorInt int color);


    /**
     * 设置标题栏的菜单的控件颜色
     *
     * @param color
     */

    void setMenuWidgetColor(@ColorInt int color);


    /**
     * 设置标题栏的标题颜色
     *
     * @param color
     */

    void setTitleColor(@ColorInt int color);


    /**
     * 删除标题栏的所有菜单
     */
    void removeAllActions();

    /**
     * 隐藏标题栏
     */
    void hide();

    /**
     * 设置返回按钮图标
     *
     * @param rId
     */
    void setNavigationIcon(@DrawableRes int rId);

}
