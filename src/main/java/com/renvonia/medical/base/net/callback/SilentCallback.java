/*
 * Base callback for requests that should leave the screen untouched. It passes a null controller
 * and turns off the retry view, loading state and error prompts. Only onHttpBizSuccess, onCache
 * and error logging remain active.
 */
package com.renvonia.medical.base.net.callback;

import com.renvonia.common.base.viewstate.ViewState;
import com.renvonia.medical.base.http.model.BaseHttpResponse;

/**
 * 沉默模式的回调，不接入界面状态机的相关网络回调：
 * 包括静默加载、真实业务错误等均不做处理，请求开始无提示，请求错误无提示
 *
 * 只关注业务结果中的 data数据
 */
public abstract class SilentCallback<T> extends ViewStateCallback<T> {

    public SilentCallback() {
        super(null);
    }

    @Override
    protected boolean onHttpBizFail(BaseHttpResponse<T> response) {
        // Returning false sends business failures down ViewStateCallback's default path, which
        // changes nothing here because the controller is null.
        return false;
    }

    @Override
    protected boolean showRetryView() {
        return false;
    }

    @Override
    protected ViewState defineLoading() {
        return null;
    }

    @Override
    protected boolean silence() {
        return true;
    }

}
