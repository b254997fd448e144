/*
 * Builds and shows the app's CommonDialog and CommonBottomListDialog variants from a
 * FragmentActivity, each factory chaining the matching builder setters before build(). Most
 * factories keep no state. The offline notice holds one static reference so that a new notice
 * dismisses the previous one, and it drops that reference when the hosting activity is destroyed.
 */
package com.renvonia.medical.base.view.dialog;

import android.text.TextPaint;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.renvonia.common.base.page.BasePageContext;
import com.renvonia.medical.base.R;
import com.syvilor.common.util.UICompatUtils;
import com.syvilor.common.util.html.HtmlUtil;
import com.zallara.ff.base.page.dialog.CommonBottomListDialog;
import com.zallara.ff.base.page.dialog.CommonDialog;
import com.zallara.ff.base.router.RouteNavigator;

import java.util.List;

/**
 * Static factories only. Each one shows the dialog through its builder's build() and returns the
 * shown instance.
 */
public class DialogHelper {

    public static CommonDialog createDialog(FragmentActivity context, String title, CharSequence msg,
                                            CommonDialog.DialogButton... buttons) {
        return CommonDialog.newBuilder(context)
                .setTitle(title)
                .setMessage(msg)
                .setButtons(buttons)
                .build();
    }

    public static CommonDialog createTitledDialogWithMessageRes(FragmentActivity context, String title,
                                                    int resId, CommonDialog.DialogButton... buttons) {
        // resId must name a string resource; context.getString throws Resources.NotFoundException
        // for an unknown id.
        return CommonDialog.newBuilder(context)
                .setTitle(title)
                .setMessage(context.getString(resId))
                .setButtons(buttons)
                .build();
    }

    public static CommonDialog createDialogWithMessageRes(FragmentActivity context, int resId, CommonDialog.DialogButton... buttons) {
        return CommonDialog.newBuilder(context)
                .setMessage(context.getString(resId))
                .setButtons(buttons)
                .build();
    }

    public static CommonDialog createMessageDialog(FragmentActivity context, CharSequence msg,
                                                   CommonDialog.DialogButton... buttons) {
        return CommonDialog.newBuilder(context)
                .setMessage(msg)
                .setButtons(buttons)
                .build();
    }

    public static CommonDialog createStyledTitleDialog(FragmentActivity context, String title, CommonDialog.DialogButton... buttons) {
        // No title is set. The title string goes into the message slot instead, wrapped by
        // HtmlUtil.wrapFont with "#333333", 32 and true.
        return CommonDialog.newBuilder(context)
                .setMessage(HtmlUtil.wrapFont(title, "#333333", 32, true))
                .setButtons(buttons)
                .build();
    }

    // 链接样式的dialog
    public static CommonDialog createLinkMessageDialog(final FragmentActivity activity, String title, String msg,
                                                       CommonDialog.DialogButton... buttons) {
        return CommonDialog.newBuilder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setLinkClickListener(new HtmlUtil.LinkClickListener() {
                    @Override
                    public void onLinkClick(String url) {
                        // Each clicked link URL is handed straight to RouteNavigator.navigateRaw
                        // with the hosting activity.
                        RouteNavigator.navigateRaw(activity, url);
                    }
                })
                .setLinkPaintStyler(new HtmlUtil.LinkPaintStyler() {
                    @Override
                    public void stylePaint(TextPaint paint) {
                        // Link text is recolored with R.color.color_05, resolved against the
                        // activity.
                        paint.setColor(UICompatUtils.getColor(activity, R.color.color_05));
                    }
                })
                .setButtons(buttons)
                .build();
    }

    /**
     * Shared across all activities and calls, this holds the last offline dialog built. It is
     * overwritten by each new call and reset to null only by the destroy observer below.
     */
    private static CommonDialog currentDialog;
    // 下线提示
    public static CommonDialog showOfflineDialog(final FragmentActivity context, String msg, final View.OnClickListener listener) {
        //如果当前有提示框弹窗，先隐藏
        if (null != currentDialog) {
            // Dismissing first keeps at most one offline notice open when the notice is triggered
            // again.
            currentDialog.dismiss();
        }

        currentDialog= CommonDialog.newBuilder(context)
                .setTitle("下线提示")
                .setMessage(msg)
                .setButtons(new CommonDialog.ConfirmButton() {
                    @Override
                    public boolean onBtnClick(BasePageContext dialog) {
                        // The listener receives null rather than a View, so it must not use its
                        // argument.
                        listener.onClick(null);
                        return true;
                    }
                })
                .build();
        currentDialog.setCancelable(false);
        // Captured so the observer can tell whether currentDialog still refers to this dialog when
        // the activity is destroyed.
        final CommonDialog shown = currentDialog;
        context.getLifecycle().addObserver(new LifecycleEventObserver() {
            @Override
            public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                if (event == Lifecycle.Event.ON_DESTROY) {
                    // The observer removes itself, so each call adds one observer that lives until
                    // that activity is destroyed.
                    source.getLifecycle().removeObserver(this);
                    // If a later call has replaced currentDialog, possibly from another activity,
                    // that newer reference is left in place.
                    if (currentDialog == shown) {
                        currentDialog = null;
                    }
                }
            }
        });
        return currentDialog;
    }

    public static CommonBottomListDialog createBottomListDialogAt(FragmentActivity activity, String title, int defChoice, List<? extends Object> list,
                                                                  CommonBottomListDialog.OnItemClickListener listener) {
        return CommonBottomListDialog.newBuilder(activity)
                .setTitle(title)
                .setItems(defChoice, list, listener)
                .build();
    }

    public static CommonBottomListDialog createBottomListDialogWithTitle(FragmentActivity activity, String title, List<? extends Object> list,
                                                                         CommonBottomListDialog.OnItemClickListener listener) {
        return CommonBottomListDialog.newBuilder(activity)
                .setTitle(title)
                .setItems(-1, list, listener)
                .build();
    }

    public static CommonBottomListDialog createBottomListDialogWithChoice(FragmentActivity activity, int defChoice, List<? extends Object> list,
                                                                         CommonBottomListDialog.OnItemClickListener listener) {
        return CommonBottomListDialog.newBuilder(activity)
                .setItems(defChoice, list, listener)
                .build();
    }

    /**
     * The plainest variant: no title and -1 as the default choice, as in
     * createBottomListDialogWithTitle.
     */
    public static CommonBottomListDialog createBottomListDialog(FragmentActivity activity, List<? extends Object> list, CommonBottomListDialog.OnItemClickListener listener) {
        return CommonBottomListDialog.newBuilder(activity)
                .setItems(-1, list, listener)
                .build();
    }

}
