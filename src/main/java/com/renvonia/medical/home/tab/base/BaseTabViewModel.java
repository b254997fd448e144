package com.renvonia.medical.home.tab.base;

import androidx.lifecycle.MutableLiveData;

import com.zallara.ff.base.page.BizViewModel;

/**
 * Tab页的ViewModel：visibleState跟随tab的显示状态，每次tab显示时调用onShown
 */
public abstract class BaseTabViewModel extends BizViewModel {

    /**
     * true 显示，false 隐藏或页面不可见
     */
    public MutableLiveData<Boolean> visibleState = new MutableLiveData<>();

    /**
     * tab显示
     */
    public void onShown() {
    }
}
