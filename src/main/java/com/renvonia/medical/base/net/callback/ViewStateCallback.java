/*
 * Connects request callbacks to an optional ViewStateController. onStart shows the loading state,
 * onFinish hides it and re-enables the UI, and a failure shows a retry page or an error message
 * with a status code. Successful data and cached data are unwrapped from BaseHttpResponse and
 * passed to onHttpBizSuccess and onCache. Each step that touches the screen checks for a null
 * controller first, and most also check silence().
 */
package com.renvonia.medical.base.net.callback;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.TypeReference;
import com.renvonia.common.base.viewstate.StatusInfo;
import com.renvonia.common.base.viewstate.ViewState;
import com.renvonia.common.base.viewstate.ViewStateController;
import com.renvonia.medical.base.http.model.BaseHttpResponse;
import com.syvilor.common.http.HttpResponse;
import com.syvilor.common.http.exception.HttpException;
import com.syvilor.common.http.l.BaseRequest;
import com.syvilor.common.http.m.HttpUtils;
import com.syvilor.common.util.LogUtil;
import com.syvilor.common.util.StringUtils;

public abstract class ViewStateCallback<T> extends ResponseCallback<BaseHttpResponse<T>> {

    private ViewStateController mViewState;

    public ViewStateCallback(ViewStateController viewState) {
        mViewState = viewState;
        // Builds the full BaseHttpResponse<T> type from the subclass's type argument, so the
        // response is parsed with the concrete T. The subclass must therefore fix T with a
        // concrete type.
        mType = new TypeReference<BaseHttpResponse<T>>(HttpUtils.getSuperTypeArgument(getClass())) {
        }.getType();
    }

    protected abstract boolean onHttpBizFail(BaseHttpResponse<T> response);

    @Override
    protected void onBizFail(@NonNull BaseRequest request,
                             @NonNull HttpResponse<BaseHttpResponse<T>> response) {
        // A subclass returns true from onHttpBizFail to mark the failure as handled, which skips
        // all default handling below.
        if (!onHttpBizFail(response.body)) {
            if (showRetryView() && mViewState != null) {
                mViewState.showPage();
            } else {
                String errorMsg = response.body.getMessage();
                if (StringUtils.isEmpty(errorMsg)) {
                    // A body with an empty message falls back to a generic service-error text.
                    errorMsg = "服务异常，请稍后再试";
                }
                if (!silence() && mViewState != null) {
                    mViewState.showErrorText(errorMsg);
                }
                if (mViewState != null) {
                    // The -3 status is recorded whenever a controller exists, even in silent mode,
                    // where the text itself is not shown.
                    mViewState.setStatus(new StatusInfo(-3, errorMsg));
                }
            }
        }

    }

    @Override
    protected void onBizSuccess(@NonNull BaseRequest request,
                                @NonNull HttpResponse<BaseHttpResponse<T>> response) {
        if (mViewState != null) {
            mViewState.hidePage();
        }
        // The page is hidden before the data is handed over. The data itself may be null.
        onHttpBizSuccess(response.body.getData());
    }

    @Override
    public void onCache(@NonNull BaseRequest request,
                        @NonNull HttpResponse<BaseHttpResponse<T>> cacheResponse) {
        // Cached responses are unwrapped the same way and passed to the data-only onCache hook.
        onCache(cacheResponse.body.getData());
    }

    @Override
    public void onFail(@NonNull BaseRequest request, @NonNull HttpException e) {
        LogUtil.error("request url=" + request.getUrl(), e);
        if (showRetryView() && mViewState != null) {
            mViewState.showPage();
        } else {
            if (!silence() && mViewState != null) {
                // Error code -1 shows the network text and status -1. Any other code shows the
                // service-error text and status -2.
                if (e.getErrorCode() == -1) {
                    mViewState.showErrorText("网络不太给力，请稍后再试");
                    mViewState.setStatus(new StatusInfo(-1, "网络错误"));
                    LogUtil.warn("网络错误提示，url - " + request.getUrl());
                } else {
                    mViewState.showErrorText("服务异常，请稍后再试");
                    mViewState.setStatus(new StatusInfo(-2, "网络错误"));
                }

            }
        }
    }

    @Override
    public void onFinish(boolean networkError) {
        // Loading is hidden and the UI re-enabled only when the finish is not flagged as a network
        // error, the callback is not silent, and a controller exists.
        if (!networkError && !silence() && mViewState != null) {
            if (defineLoading() != null) {
                mViewState.hideLoading();
            }
            mViewState.setUiEnabled(true);
        }
    }

    /**
     * 定义请求的loading状态
     */
    protected abstract ViewState defineLoading();

    /**
     * 显示空白(状态机)或者错误提示
     */
    protected abstract boolean showRetryView();

    protected void onCache(@Nullable T data) {

    }

    @Override
    public void onStart() {
        // The loading state is shown only if defineLoading returns a value, so a subclass
        // returning null shows no loading indicator.
        if (!silence() && mViewState != null && defineLoading() != null) {
            mViewState.showViewState(defineLoading());
        }
    }

    /**
     * 处理成功消息
     */
    protected abstract void onHttpBizSuccess(@Nullable T data);

    /**
     * 静默模式，此模式下不显示Loading和错误提示
     */
    protected boolean silence() {
        return false;
    }
}
