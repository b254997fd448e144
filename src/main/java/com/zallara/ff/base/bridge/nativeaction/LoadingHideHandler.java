/*
 * Hides the dialog loading indicator when the container's activity is a TempActivity. It answers
 * success either way, so calling it from another activity type is not treated as an error.
 */
package com.zallara.ff.base.bridge.nativeaction;

import androidx.annotation.NonNull;

import app.web.callback.Callback2;
import com.renvonia.common.base.page.impl.TempActivity;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;

public class LoadingHideHandler extends BaseJsAction {

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer container, Callback2 callback, Object data) {

        if (container.getActivity() instanceof TempActivity) {
            ((TempActivity) container.getActivity()).getLoading().hideDialogLoading();
            return callbackBizSuccess(callback);
        }

        return callbackBizSuccess(callback);
    }
}
