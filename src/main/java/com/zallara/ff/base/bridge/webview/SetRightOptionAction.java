/*
 * Sets the right-hand option menu of a BaseWebViewActivity host's title bar from the page's menu
 * group. A null group gives an argument error, and other hosts get a business failure.
 */
package com.zallara.ff.base.bridge.webview;

import androidx.annotation.NonNull;

import app.web.callback.Callback2;
import com.zallara.ff.base.f.b.MenuGroupBean;
import com.zallara.ff.base.f.b.MenuItemBean;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;
import com.zallara.ff.base.web.biz.activity.BaseWebViewActivity;

import java.util.List;

/**
 * 设置标题栏右侧的操作菜单
 *
 */
public class SetRightOptionAction extends BaseJsAction<MenuGroupBean> {

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer view, Callback2 callback, MenuGroupBean bean) {
        if (bean == null)
            return fail_arg_error(callback);

        if (view.getActivity() instanceof BaseWebViewActivity) {
            BaseWebViewActivity activity = (BaseWebViewActivity) view.getActivity();
            List<MenuItemBean> items = bean.items;
            // With a null or empty items list, the whole group bean goes to setRightOption;
            // otherwise only its items list does. The two overloads of setRightOption handle these
            // two shapes.
            if (items == null || items.isEmpty())
                activity.setRightOption(bean);
            else activity.setRightOption(bean.items);
            return callbackBizSuccess(callback);
        }
        return callbackBizFail(callback);
    }

}
