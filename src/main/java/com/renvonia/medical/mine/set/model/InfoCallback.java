/*
 * Handles the image category list for ImageModel: a successful list is written into the model's
 * categories. A loading state is never defined, no retry view is requested, and a business failure
 * returns false without changing the model.
 */
package com.renvonia.medical.mine.set.model;

import com.renvonia.common.base.viewstate.ViewState;
import com.renvonia.common.base.viewstate.ViewStateController;
import com.renvonia.medical.base.http.model.BaseHttpResponse;
import com.renvonia.medical.base.net.callback.ViewStateCallback;
import com.renvonia.medical.mine.set.data.model.ImageCategory;

import java.util.List;

/**
 * 影像分类结果: 成功时交给ImageModel.categories, 不显示加载
 */
class InfoCallback extends ViewStateCallback<List<ImageCategory>> {
    /**
     * The model whose categories are set; this callback only writes to it.
     */
    private final ImageModel viewModel;

    InfoCallback(ImageModel viewModel, ViewStateController viewState) {
        super(viewState);
        this.viewModel = viewModel;
    }

    @Override
    protected boolean onHttpBizFail(BaseHttpResponse<List<ImageCategory>> response) {
        return false;
    }

    @Override
    protected ViewState defineLoading() {
        return null;
    }

    @Override
    protected boolean showRetryView() {
        return false;
    }

    @Override
    protected void onHttpBizSuccess(List<ImageCategory> data) {
        viewModel.categories.setValue(data);
    }
}
