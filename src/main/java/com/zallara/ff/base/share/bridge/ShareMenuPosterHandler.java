/*
 * Follows the same flow as the link share menu, but with shareImage forced to true for poster
 * sharing. Success is answered once the dialog is shown. Later, a channel click reports shareItem
 * and task 1, and the share result reports shareItem alone, or cancel on failure.
 */
package com.zallara.ff.base.share.bridge;

import androidx.annotation.NonNull;

import app.web.callback.Callback2;
import com.syvilor.common.util.MapUtils;
import com.zallara.ff.base.share.bridge.model.ShareMenuParams;
import com.zallara.ff.base.protocol.impl.share.view.ShareMenuDialog;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;

public class ShareMenuPosterHandler extends BaseJsAction<ShareMenuParams> {

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer container, Callback2 callback, ShareMenuParams params) {
        if (null == params) {
            return fail_arg_error(callback);
        }

        // Overrides any shareImage value sent by the page.
        params.shareImage = true;

        ShareMenuDialog.newBuilder(container.getActivity())
            .setData(params)
            .setChannelListener(new ShareMenuDialog.ChannelListener() {
                @Override
                public void onChannelClick(String item) {
                    callbackBizResult(callback, STATE_SUCCESS, new MapUtils()
                        .put("shareItem", item)
                        .put("task", "1"));
                }
            })
            .setResultListener(new ShareMenuDialog.ResultListener() {
                @Override
                public void onResult(boolean fail, String item) {
                    if (fail) {
                        callbackBizCancel(callback);
                        return;
                    }
                    // Unlike the channel click, this result map carries no task entry.
                    callbackBizResult(callback, STATE_SUCCESS, new MapUtils().put("shareItem", item));
                }
            })
            .showDialog();

        return callbackBizSuccess(callback);
    }

}
