/*
 * Turns the title of a BaseWebViewActivity host into a drop-down selector over the page's items.
 * doExecute first calls showTitleMenu, which sets the title to the selected item's name and
 * creates the popup and its list adapter in the two fields. Only then does it attach the title's
 * left-area click listener, which needs both fields. The first result carries the selected item's
 * code, and each later pick sends another result on the same callback. Each call replaces both
 * fields.
 */
package com.zallara.ff.base.bridge.webview;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;

import app.web.callback.Callback2;
import com.renvonia.common.adapter.ItemAdapter;
import com.renvonia.common.adapter.ViewHolder;
import com.renvonia.common.base.page.TitleBarController;
import com.syvilor.common.ui.click.ThrottledClickListener;
import com.zallara.ff.base.R;
import com.zallara.ff.base.f.b.ItemListBean;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;
import com.zallara.ff.base.page.theme.ColorTheme;
import com.zallara.ff.base.page.theme.PageConfig;
import com.zallara.ff.base.page.theme.TextSizeTheme;
import com.zallara.ff.base.page.views.TitleMenuPopup;
import com.zallara.ff.base.web.biz.activity.BaseWebViewActivity;

import java.util.ArrayList;

/**
 * 使用下拉菜单显示标题
 *
 */
public class TitleMenuAction extends BaseJsAction<ItemListBean> {

    /**
     * Adapter of the menu list; it is assigned in showTitleMenu and refilled by the title click
     * listener.
     */
    private ItemAdapter<ItemListBean.NamedCodeBean> menuAdapter;
    /**
     * Window-filling popup that holds the list; it is created in showTitleMenu and shown under the
     * title's left container.
     */
    private TitleMenuPopup popupMenu;

    @NonNull
    @Override
    protected Callback2 doExecute(final WebContainer view, final Callback2 callback, final ItemListBean bean) {
        final ArrayList<ItemListBean.NamedCodeBean> items = bean.items;
        // A missing or empty item list, or a host that is not a BaseWebViewActivity, ends the call
        // with an argument error and leaves the title bar untouched.
        if (items == null || items.isEmpty() || !(view.getActivity() instanceof BaseWebViewActivity)) {
            return fail_arg_error(callback);
        }
        final TitleBarController titleBar = ((BaseWebViewActivity) view.getActivity()).getTitleBar();
        showTitleMenu(view, titleBar, bean, callback);
        titleBar.getLeftContainer().setOnClickListener(new ThrottledClickListener() {
            @Override
            public void doClick(View v) {
                // Opening the menu hides the menu widget, and the popup's dismiss listener shows
                // it again. The adapter is refilled from bean.items and redrawn on every open, so
                // the check mark follows the current title.
                titleBar.setMenuVisible(false);
                menuAdapter.clear();
                menuAdapter.addAll(bean.items);
                menuAdapter.notifyDataSetChanged();
                popupMenu.showAsDropDown(titleBar.getLeftContainer());
            }
        });
        // Reports the code of the item at bean.selected. For example, items [A, B] with selected 1
        // give B's code and the title "B".
        return callbackBizResult(callback, new ItemListBean.CodedItemBean(STATE_SUCCESS, items.get(bean.selected).code));
    }

    private void showTitleMenu(final WebContainer view, final TitleBarController titleBar, final ItemListBean bean, final Callback2 callback) {
        Activity activity = (BaseWebViewActivity) view.getActivity();

        titleBar.setTitle(bean.items.get(bean.selected).name);
        titleBar.setMenuVisible(true);
        if (!PageConfig.getInstance().isEnabled()) {
            titleBar.setMenuWidgetColor(Color.WHITE);
        }

        //加载弹窗布局
        View popupView = activity.getLayoutInflater().inflate(R.layout.yy_title_menu_list_layout, null, false);
        //创建PopupWindow对象，指定宽度和高度
        popupMenu = new TitleMenuPopup(popupView, WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);

        //设置背景
        popupMenu.setBackgroundDrawable(view.getContext().getResources().getDrawable(R.drawable.background_stroke_gray));
        //设置动画
        popupMenu.setAnimationStyle(R.style.PopupNoAnim);
        //设置可以获取焦点
        popupMenu.setFocusable(true);
        popupMenu.setOutsideTouchable(true);
        // Dismissing the popup, whether by an item pick or a tap on the backdrop, restores the
        // menu widget that the open click hid.
        popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                titleBar.setMenuVisible(true);
            }
        });

        final ListView listView = popupView.findViewById(R.id.listView);
        listView.setDivider(new ColorDrawable(ColorTheme.getInstance().getDividerColor()));
        listView.setDividerHeight(1);
        // Each row shows its item name. The row whose name equals the title text gets the primary
        // color and a visible image, and the others get the sub-text color with the image gone.
        // Two items sharing the title's name are therefore both marked.
        menuAdapter = new ItemAdapter<ItemListBean.NamedCodeBean>(view.getContext(), R.layout.view_title_menu_item) {
            @Override
            protected void convert(int position, ViewHolder holder, ItemListBean.NamedCodeBean menuBean) {
                TextView textView = holder.getView(R.id.textView);
                textView.setTextSize(TextSizeTheme.getInstance().getSubtitleTextSize());
                textView.setText(menuBean.name);
                View imageView = holder.getView(R.id.imageView);
                if (menuBean.name.contentEquals(titleBar.getTitleView().getText())) {
                    imageView.setVisibility(View.VISIBLE);
                    textView.setTextColor(ColorTheme.getInstance().getPrimaryColor());
                } else {
                    textView.setTextColor(ColorTheme.getInstance().getSubTextColor());
                    imageView.setVisibility(View.GONE);
                }
            }
        };
        listView.setAdapter(menuAdapter);

        // The popup fills the window, so a tap on its root view outside the list rows closes it.
        popupView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupMenu.dismiss();
            }
        });

        //列表项点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A pick stores its position in bean.selected, reports that item's code with
                // STATE_SUCCESS, sets the title to its name and closes the popup. For example,
                // picking A after B reports A's code and sets the title to "A".
                bean.selected = position;
                ItemListBean.NamedCodeBean menuBean = (ItemListBean.NamedCodeBean) menuAdapter.getItem(position);
                callbackBizResult(callback, new ItemListBean.CodedItemBean(STATE_SUCCESS, menuBean.code));
                titleBar.setTitle(menuBean.name);
                popupMenu.dismiss();
            }
        });
    }
}
