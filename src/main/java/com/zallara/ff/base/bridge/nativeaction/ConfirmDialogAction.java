/*
 * Shows a native dialog with a title, a message and zero, one or two buttons, then reports which
 * button was pressed. doExecute reads the dialog bean and picks which button to tint with the
 * theme's primary color. It builds the dialog through CommonDialog's builder and returns the
 * callback at once, so the answer arrives later. Each button's click handler sends the pressed
 * index through notifyButtonClicked, and the back key sends a business cancel instead. A list of
 * three or more buttons is rejected with an argument error before any dialog is built.
 */
package com.zallara.ff.base.bridge.nativeaction;

import android.app.Dialog;

import androidx.annotation.NonNull;

import app.web.callback.Callback2;
import com.renvonia.common.base.page.BasePageContext;
import com.renvonia.common.base.page.impl.TempDialogFragment;
import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.f.b.AlertDialogBean;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;
import com.zallara.ff.base.page.dialog.CommonDialog;
import com.zallara.ff.base.page.theme.ColorTheme;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 自定义弹出层
 *
 */
public class ConfirmDialogAction extends BaseJsAction<AlertDialogBean> {

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer view, Callback2 callback, final AlertDialogBean bean) {
        final String title = bean.title;
        final String message = bean.message;
        final List<String> buttons = bean.buttons;
        final int highlightIndex;
        // A numeric highlightButton at or past the end of the list becomes -1, meaning no
        // highlight, and a non-numeric value also gives -1. For example, "1" with two buttons
        // gives 1, and "5" with two buttons gives -1.
        if (StringUtils.isNumeric(bean.highlightButton)) {
            int index = StringUtils.toInt(bean.highlightButton, -1);
            highlightIndex = index < buttons.size() ? index : -1;
        } else {
            highlightIndex = -1;
        }
        TempDialogFragment dialogFragment = null;
        final CommonDialog.Builder builder = CommonDialog.newBuilder(view.getActivity())
                .setTitle(title).setMessage(message);

        // A single button uses the sub-text color, or the primary color when highlightIndex is 0.
        // Its click reports index 0, then runs the base button's own click handling and passes
        // that return value on.
        if (buttons.size() == 1) {
            int textColor = ColorTheme.getInstance().getSubTextColor();
            if (highlightIndex == 0)
                textColor = ColorTheme.getInstance().getPrimaryColor();
            dialogFragment = builder.setButtons(new CommonDialog.DefaultButton(buttons.get(0), textColor) {
                @Override
                public boolean onBtnClick(BasePageContext context) {
                    notifyButtonClicked(callback, 0);
                    return super.onBtnClick(context);
                }
            }).build();

        } else if (buttons.size() == 2) {
            // Both buttons start in the sub-text color and at most one turns primary, so any
            // highlightIndex other than 0 or 1 leaves both plain.
            int firstTextColor = ColorTheme.getInstance().getSubTextColor();
            int secondTextColor = ColorTheme.getInstance().getSubTextColor();
            if (highlightIndex == 0) {
                firstTextColor = ColorTheme.getInstance().getPrimaryColor();
                secondTextColor = ColorTheme.getInstance().getSubTextColor();
            } else if (highlightIndex == 1) {
                firstTextColor = ColorTheme.getInstance().getSubTextColor();
                secondTextColor = ColorTheme.getInstance().getPrimaryColor();
            }
            dialogFragment = builder.setButtons(new CommonDialog.DefaultButton(buttons.get(0), firstTextColor) {
                @Override
                public boolean onBtnClick(BasePageContext context) {
                    notifyButtonClicked(callback, 0);
                    return super.onBtnClick(context);
                }
            }, new CommonDialog.DefaultButton(buttons.get(1), secondTextColor) {
                @Override
                public boolean onBtnClick(BasePageContext context) {
                    notifyButtonClicked(callback, 1);
                    return super.onBtnClick(context);
                }
            }).build();

        } else if (buttons.isEmpty()) {
            dialogFragment = builder.setButtons(new CommonDialog.ConfirmButton() {
                @Override
                public boolean onBtnClick(BasePageContext context) {
                    notifyButtonClicked(callback, 0);
                    return super.onBtnClick(context);
                }
            }).build();
        } else {
            return fail_arg_error(callback);
        }
        // Pressing back reports a business cancel rather than any button index.
        if (dialogFragment != null)
            dialogFragment.setOnKeyBackListener(new TempDialogFragment.KeyBackListener() {
                @Override
                public void onKeyBack(Dialog dialog) {
                    callbackBizCancel(callback);
                }
            });
        return callback;
    }

    /**
     * Puts the pressed index in a map under "buttonIndex" and sends it with STATE_SUCCESS; for
     * example, a tap on the second of two buttons yields {"buttonIndex": 1}.
     */
    private void notifyButtonClicked(Callback2 callback, int buttonIndex) {
        Map<String, Object> data = new HashMap<>();
        data.put("buttonIndex", buttonIndex);
        callbackBizResult(callback, STATE_SUCCESS, data);
    }

}
