/*
 * Shows a bottom list dialog built from the call's title and button labels, and reports the user's
 * pick back through the same callback. The method returns the callback without answering it. A tap
 * later answers success with the row index, while cancelling or pressing back answers cancel.
 */
package com.zallara.ff.base.bridge.nativeaction;

import android.app.Dialog;

import androidx.annotation.NonNull;

import app.web.callback.Callback2;
import com.renvonia.common.base.page.BasePageContext;
import com.renvonia.common.base.page.impl.TempDialogFragment;
import com.zallara.ff.base.f.b.AlertDialogBean;
import com.zallara.ff.base.page.dialog.CommonBottomListDialog;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;

import java.util.HashMap;
import java.util.Map;

public class BottomListDialogHandler extends BaseJsAction<AlertDialogBean> {

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer container, final Callback2 callback, AlertDialogBean params) {

        // At least one button is needed; a null bean or an empty button list is rejected with an
        // argument error and no dialog is built.
        if (null == params || null == params.buttons || params.buttons.isEmpty()) {
            return fail_arg_error(callback);
        }

        CommonBottomListDialog.newBuilder(container.getActivity())
                .setTitle(params.title)
                .setItems(-1, params.buttons, new CommonBottomListDialog.OnItemClickListener() {
                    @Override
                    public void onItemClick(BasePageContext dialogFragment, int position, String item) {
                        Map<String, Object> map = new HashMap<>();
                        // position is the tapped row's index in params.buttons, so tapping the
                        // first label sends buttonIndex 0.
                        map.put("buttonIndex", position);
                        callbackBizResult(callback, STATE_SUCCESS, map);
                    }
                })
                .build()
                .setOnCanceledListener(new CommonBottomListDialog.OnCanceledListener() {
                    @Override
                    public void onCanceled() {
                        callbackBizCancel(callback);
                    }
                })
                .setOnKeyBackListener(new TempDialogFragment.KeyBackListener() {
                    @Override
                    public void onKeyBack(Dialog dialog) {
                        callbackBizCancel(callback);
                    }
                });

        return callback;
    }
}
