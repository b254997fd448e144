/*
 * Receives one page of TimeImageResult items for ImageModel and writes a successful page into the
 * model's pagedImages. The loading state is shown only when the constructor's flag is set. No
 * retry view is requested, and a business failure returns false without touching the model.
 */
package com.renvonia.medical.mine.set.model;

import com.renvonia.common.base.viewstate.ViewState;
import com.renvonia.common.base.viewstate.ViewStateController;
import com.renvonia.medical.base.http.model.BaseHttpResponse;
import com.renvonia.medical.base.net.callback.ViewStateCallback;
import com.renvonia.medical.mine.set.data.model.TimeImageResult;
import com.zallara.ff.base.page.control.PagedListBean;

/**
 * 影像分页结果: 成功时交给ImageModel.pagedImages; 加载更多时不显示加载
 */
class ImagesCallback extends ViewStateCallback<PagedListBean<TimeImageResult>> {
    private final ImageModel viewModel;
    /**
     * False for calls that must not show a loading state; only defineLoading reads it.
     */
    private final boolean isShowLoading;

    ImagesCallback(ImageModel viewModel, ViewStateController viewState, boolean isShowLoading) {
        super(viewState);
        this.viewModel = viewModel;
        this.isShowLoading = isShowLoading;
    }

    @Override
    protected boolean onHttpBizFail(BaseHttpResponse<PagedListBean<TimeImageResult>> response) {
        return false;
    }

    @Override
    protected ViewState defineLoading() {
        return isShowLoading ? ViewState.loading() : null;
    }

    @Override
    protected boolean showRetryView() {
        return false;
    }

    @Override
    protected void onHttpBizSuccess(PagedListBean<TimeImageResult> data) {
        viewModel.pagedImages.setValue(data);
    }
}
