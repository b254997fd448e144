/*
 * Cache-clear callback that writes the result flag, refreshes the size text and hides loading on
 * the view model.
 */
package com.renvonia.medical.mine.set;

import com.zallara.ff.base.cache.CacheSizeCallback;

/**
 * 清除缓存结果：剩余大小为0即清除成功，并收起加载框
 */
class ClearCallback implements CacheSizeCallback {
    private final SetViewModel viewModel;

    ClearCallback(SetViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onSizeResult(double byteSize) {
        // Any leftover size, such as 512 bytes, is reported as a failed clear.
        viewModel.clearResult.setValue(byteSize == 0.0);
        viewModel.cacheSizeText.setValue(viewModel.formatSize(byteSize));
        viewModel.getBaseViewState().hideLoading();
    }
}
