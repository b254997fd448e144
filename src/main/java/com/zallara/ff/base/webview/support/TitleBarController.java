/*
 * Styles and fills the title bar of a BaseWebViewActivity. Construction clears the title, routes
 * the back button to onBackPressed and pads the right region. setMenuItem and setMenuItems rebuild
 * that region from MenuItemBean entries and record each created view with its bean in itemViews; a
 * tap on a menu runs the item's onclick as a JsCall through the activity. applyMode adds or
 * refreshes the close button and then applies a mode: scroll mode raises the bar above the content
 * and switches it between transparent and white as the page scrolls, and dark mode hides the bar.
 * Restyling recolors only the menus in itemViews at that moment, so menus set later keep their
 * creation colors until the next style change.
 */
package com.zallara.ff.base.webview.support;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.renvonia.common.base.image.ImageLoader;
import com.syvilor.common.ui.click.ThrottledClickListener;
import com.syvilor.common.util.DensityUtils;
import com.syvilor.common.web.dispatch.bean.JsCall;
import com.zallara.ff.base.R;
import com.zallara.ff.base.f.b.MenuItemBean;
import com.zallara.ff.base.page.theme.ColorTheme;
import com.zallara.ff.base.page.theme.PageConfig;
import com.zallara.ff.base.page.theme.TextSizeTheme;
import com.zallara.ff.base.web.biz.activity.BaseWebViewActivity;
import com.zallara.ff.base.web.widget.BizWebView;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 页面标题栏控制器
 */
public class TitleBarController {

    private BaseWebViewActivity activity;
    /**
     * Maps each menu view to its bean for updateMenuColors; it is cleared whenever the right
     * region is rebuilt.
     */
    private Map<View, MenuItemBean> itemViews;
    /**
     * Null when the activity has no title bar; the menu, text-button and close-button code then
     * skip their work.
     */
    private com.renvonia.common.base.page.TitleBarController titleBar;
    /**
     * Created on the first applyMode call and reused after that.
     */
    private ImageView closeButton;
    private ColorTheme themeConfig;

    /**
     * Modes for applyMode. Any other value acts like MODE_DEFAULT, which changes no layout or
     * colors in applyModeStyle.
     */
    private static final int MODE_DEFAULT = 0;
    private static final int MODE_SCROLL = 1;
    private static final int MODE_DARK = 2;

    public TitleBarController(@NonNull BaseWebViewActivity activity) {
        this.activity = activity;
        initTitleBar();
    }

    private void initTitleBar() {
        // Reached only if null is passed despite @NonNull.
        if (activity == null) {
            throw new RuntimeException("activity is null!");
        }

        titleBar = activity.getTitleBar();
        if (titleBar != null) {
            titleBar.setTitle("");
            titleBar.setBackListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    activity.onBackPressed();
                }
            });
            // The menus go to the bar's right region (see setMenuItem).
            LinearLayout linearLayout = titleBar.getRightContainer();
            // Right padding only; each menu view adds its own left padding in createMenuView.
            linearLayout.setPadding(0, 0, DensityUtils.dp2px(16), 0);
        }
        itemViews = new HashMap<>();
        themeConfig = ColorTheme.getInstance();


    }

    public void addTextButton(String title, View.OnClickListener onClickListener) {
        if (titleBar == null) {
            return;
        }
        // The page title, tappable: the center text, not another menu.
        titleBar.setCenterTextWithListener(title, onClickListener);
    }


    /**
     * 设置标题栏展示模式
     * <h2>MODE_DEFAULT  默认模式</h2>
     * <h2>MODE_SCROLL   WebView完全铺满的时候标题栏上移，滚动到非顶部时候下沉</h2>
     * <h2> MODE_DARK    标题栏不显示需手动设置字体颜色</h2>
     *
     * @param mode 标题栏模式
     * @param dark 字体颜色 true-深色 false-浅色
     */
    public void applyMode(int mode, boolean dark) {
        // The close button comes first, so in scroll mode the first updateTitleBarStyle can
        // already tint it.
        updateCloseButton();
        applyModeStyle(mode, dark);
    }

    /**
     * 设置标题栏菜单
     *
     * @param items 菜单项列表
     */

    public void setMenuItems(List<MenuItemBean> items) {
        if (items == null || items.isEmpty() || titleBar == null) return;
        // A single item goes through setMenuItem; a lone null item leaves the current menus
        // untouched.
        if (items.size() == 1) {
            MenuItemBean item = items.get(0);
            if (item != null) {
                setMenuItem(item);
            }
        } else {
            // With several items, the region is cleared and refilled, skipping items that give no
            // view. The region is then shown even if no item gave a view.
            titleBar.getRightContainer().removeAllViews();
            itemViews.clear();
            for (MenuItemBean item : items) {
                View view = createMenuView(item);
                if (view != null) {
                    titleBar.getRightContainer().addView(view);
                    itemViews.put(view, item);
                }
            }
            titleBar.getRightContainer().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds one tappable menu view: an image when icon is set, otherwise a text view when title
     * is set, otherwise null. Each view has 10 dp of left padding, and a throttled click sends
     * item.onclick to the page through activity.doJsCall.
     */
    private View createMenuView(MenuItemBean item) {
        if (item == null) {
            return null;
        }
        View view = null;
        int padding = DensityUtils.dp2px(10);
        String imageUrl = item.icon;
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageView imageView = new ImageView(activity.getContext());
            // The width is the icon size plus the padding, so the padded image still gets a square
            // area. For example, with a 72 px icon size and 30 px padding, the view is 102×72 and
            // FIT_XY draws into 72×72.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    activity.getResources().getDimensionPixelSize(R.dimen.menu_icon_size) + padding,
                    activity.getResources().getDimensionPixelSize(R.dimen.menu_icon_size));
            layoutParams.gravity = Gravity.CENTER;
            imageView.setLayoutParams(layoutParams);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setPadding(padding, 0, 0, 0);
            loadIcon(imageView, imageUrl);
            imageView.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void doClick(View v) {
                    //处理点击事件
                    activity.doJsCall(JsCall.create(item.onclick));

                }
            });
            view = imageView;
        } else {
            String title = item.title;
            if (!TextUtils.isEmpty(title)) {
                TextView textView = new TextView(activity.getContext());
                textView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                textView.setGravity(Gravity.CENTER);
                if (PageConfig.getInstance().isEnabled()) {
                    textView.setTextColor(themeConfig.getSubTextColor());
                } else {
                    textView.setTextColor(Color.WHITE);
                }

                textView.setTextSize(TextSizeTheme.getInstance().getSubtitleTextSize());
                textView.setSingleLine();
                // The title is parsed as HTML, so any markup in it is rendered rather than shown
                // as text.
                textView.setText(Html.fromHtml(title));
                textView.setPadding(padding, 0, 0, 0);
                textView.setOnClickListener(new ThrottledClickListener() {
                    @Override
                    public void doClick(View v) {
                        //处理点击事件
                        activity.doJsCall(JsCall.create(item.onclick));
                    }
                });
                view = textView;
            }
        }
        return view;
    }

    /**
     * 设置单个菜单项
     *
     * @param item 菜单项
     */
    public void setMenuItem(MenuItemBean item) {
        if (item == null) {
            return;
        }
        if (titleBar == null) return;
        // Existing menus are removed before the new view is built. An item with neither icon nor
        // title therefore empties the region without changing its visibility.
        titleBar.getRightContainer().removeAllViews();
        itemViews.clear();

        View view = createMenuView(item);
        if (view != null) {
            titleBar.getRightContainer().addView(view);
            itemViews.put(view, item);
            titleBar.getRightContainer().setVisibility(View.VISIBLE);
        }
    }


    /**
     * Strings starting with http or https load from the network; anything else is taken as Base64
     * image data. Invalid Base64 clears the view. Bytes that
     * are not an image give a null bitmap, which clears the view.
     */
    private void loadIcon(ImageView imageView, String icon) {
        if (imageView == null || TextUtils.isEmpty(icon)) {
            return;
        }
        if (icon.startsWith("http://") || icon.startsWith("https://")) {
            ImageLoader.load(imageView, icon);
        } else {
            byte[] imgBytes;
            try {
                imgBytes = Base64.decode(icon, Base64.NO_WRAP);
            } catch (IllegalArgumentException e) {
                imageView.setImageBitmap(null);
                return;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(imgBytes));
            imageView.setImageBitmap(bitmap);
        }
    }


    /**
     * The first call adds a close button after the back button, in the bar's left region; later
     * calls reuse it, so no duplicates are added. The button is visible only while the web view
     * can go back.
     */
    private void updateCloseButton() {
        if (titleBar == null) {
            return;
        }
        LinearLayout leftContainer = titleBar.getLeftContainer();
        // The icon follows the theme: the dark close icon when PageConfig is enabled, the white
        // one otherwise.
        if (closeButton == null) {
            closeButton = new ImageView(activity.getContext());
            if (PageConfig.getInstance().isEnabled()) {
                closeButton.setImageResource(R.drawable.ic_webview_close);
            } else {
                closeButton.setImageResource(R.drawable.ic_webview_close_white);
            }
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            closeButton.setPadding(0, 0, DensityUtils.dp2px(10), 0);
            // Appended to the left region at the full bar height.
            leftContainer.addView(closeButton, params);

            closeButton.setOnClickListener(new ThrottledClickListener() {
                @Override
                public void doClick(View v) {
                    activity.closePressed();
                }
            });
        }

        // Visibility is set only here, so it matches the web history as of the last applyMode
        // call.
        closeButton.setVisibility(activity.canGoBack() ? View.VISIBLE : View.GONE);
    }


    private void applyModeStyle(int mode, final boolean darkTheme) {
        View rootView = activity.getRootView();
        if (rootView == null) {
            return;
        }
        if (mode == MODE_SCROLL) {
            // In scroll mode the body layout gets new full-size RelativeLayout params placed below
            // the view with id app_activity_content_view. The title bar view is then raised in
            // z-order so it draws over its siblings.
            if (activity.getContentView() != null) {
                ViewGroup viewGroup = rootView.findViewById(R.id.activity_common_body_layout);
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.addRule(RelativeLayout.BELOW, R.id.app_activity_content_view);
                viewGroup.setLayoutParams(layoutParams);

                rootView.findViewById(R.id.activity_common_titlebar).bringToFront();
            }
            // The bar starts transparent, matching a page at the top; this runs even when there is
            // no web view.
            updateTitleBarStyle(true, darkTheme);

            final BizWebView webView = activity.getWebView();
            if (webView == null) {
                return;
            }
            // atTop limits restyling to the moments the page leaves or reaches the top. Scrolling
            // 0→40 turns the bar white and clears atTop, 40→80 does nothing, and 80→0 makes it
            // transparent again. A y of 0 restyles every time it is reported.
            webView.setOnScrollChangedCallback(new BizWebView.OnScrollChangedListener() {
                boolean atTop = true;

                @Override
                public void onWebScrollChanged(int x, int y, int oldx, int oldy) {
                    if (y == 0) {
                        updateTitleBarStyle(true, darkTheme);
                        atTop = true;
                    } else if (atTop) {
                        updateTitleBarStyle(false, darkTheme);
                        atTop = false;
                    }
                }
            });
        } else if (mode == MODE_DARK) {
            // Dark mode hides the bar and sets only the status bar; updateTitleBarStyle is not
            // called.
            rootView.findViewById(R.id.activity_common_titlebar).setVisibility(View.GONE);
            activity.setStatusBarDark(darkTheme);
        }
    }


    /**
     * 设置menu颜色
     *
     * @param transparent 是否背景透明
     * @param dark        字体颜色 true--深色 false--浅色
     */
    private void updateMenuColors(boolean transparent, boolean dark) {
        if (!itemViews.isEmpty()) {
            // Uses the hint color, except white on a transparent bar with light text.
            int color = themeConfig.getHintColor();

            if (transparent) {
                if (!dark) {
                    color = Color.WHITE;
                }
            }
            for (Map.Entry<View, MenuItemBean> entry : itemViews.entrySet()) {
                View view = entry.getKey();
                MenuItemBean item = entry.getValue();
                // Text menus take the color. Image menus with a lightIcon are reloaded, with icon
                // on a transparent bar and lightIcon on a white one; other image menus are tinted.
                if (view instanceof TextView) {
                    ((TextView) view).setTextColor(color);
                } else if (view instanceof ImageView) {
                    if (item != null && !TextUtils.isEmpty(item.lightIcon)) {
                        if (transparent) {
                            loadIcon((ImageView) view, item.icon);
                        } else {
                            loadIcon((ImageView) view, item.lightIcon);
                        }
                    } else {
                        ((ImageView) view).setColorFilter(color);
                    }
                }
            }
        }

    }


    /**
     * 设置标题栏样式
     *
     * @param transparent 是否背景透明
     * @param dark        字体颜色 true--深色 false--浅色
     */
    private void updateTitleBarStyle(boolean transparent, boolean dark) {
        // 处理Title部分
        if (titleBar == null) {
            return;
        }
        // On a transparent bar, dark gives a black title, hint-colored menu widgets and a dark
        // status bar; otherwise all are white with a light status bar. On an opaque bar the
        // background is always white, with a black title, hint-colored widgets and a dark status
        // bar whatever dark says.
        if (transparent) {
            // 透明色
            titleBar.setBackgroundColor(Color.TRANSPARENT);

            if (dark) {
                activity.setStatusBarDark(true);
                titleBar.setTitleColor(Color.BLACK);
                titleBar.setMenuWidgetColor(themeConfig.getHintColor());
            } else {
                activity.setStatusBarDark(false);
                titleBar.setTitleColor(Color.WHITE);
                titleBar.setMenuWidgetColor(Color.WHITE);

            }

        } else {
            activity.setStatusBarDark(true);
            titleBar.setTitleColor(Color.BLACK);
            titleBar.setMenuWidgetColor(themeConfig.getHintColor());
            // 白色的
            titleBar.setBackgroundColor(Color.WHITE);
        }

        // 处理右侧菜单
        updateMenuColors(transparent, dark);

        // 处理关闭按钮
        if (closeButton != null) {
            // White only on a transparent bar with light text.
            closeButton.setColorFilter(transparent && !dark ? Color.WHITE : themeConfig.getHintColor());
        }
    }


}
