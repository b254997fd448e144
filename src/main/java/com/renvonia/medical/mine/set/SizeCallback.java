/*
 * Cache-size callback that only updates the size text; unlike ClearCallback, it sets no result
 * flag and leaves the loading view alone.
 */
package com.renvonia.medical.mine.set;

import com.zallara.ff.base.cache.CacheSizeCallback;

/**
 * 缓存大小计算结果：格式化后交给页面显示
 */
class SizeCallback implements CacheSizeCallback {
    private final SetViewModel viewModel;

    SizeCallback(SetViewModel viewModel) {
        this.viewModel = viewModel;
    }

    @Override
    public void onSizeResult(double byteSize) {
        viewModel.cacheSizeText.setValue(viewModel.formatSize(byteSize));
    }
}
