/*
 * Callback for the family member request that overrides three view-state hooks and, on success,
 * posts the list to FamilyModel.
 */
package com.renvonia.medical.mine.set.model;

import com.renvonia.common.base.viewstate.ViewState;
import com.renvonia.common.base.viewstate.ViewStateController;
import com.renvonia.medical.base.http.model.BaseHttpResponse;
import com.renvonia.medical.base.net.callback.ViewStateCallback;
import com.renvonia.medical.consult.scan.data.model.FamilyMember;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭成员列表结果: 成功时交给FamilyModel.familyLiveData; isShowLoading为false时不显示加载
 */
class FamilyCallback extends ViewStateCallback<List<FamilyMember>> {
    private final FamilyModel viewModel;
    private final boolean isShowLoading;

    FamilyCallback(FamilyModel viewModel, ViewStateController viewState, boolean isShowLoading) {
        super(viewState);
        this.viewModel = viewModel;
        this.isShowLoading = isShowLoading;
    }

    @Override
    protected boolean onHttpBizFail(BaseHttpResponse<List<FamilyMember>> response) {
        return false;
    }

    @Override
    protected ViewState defineLoading() {
        // Null means no loading state is defined for this request.
        return isShowLoading ? ViewState.loading() : null;
    }

    @Override
    protected boolean showRetryView() {
        // No retry view is offered when the request fails.
        return false;
    }

    @Override
    protected void onHttpBizSuccess(List<FamilyMember> data) {
        // A null body becomes an empty list, so observers can call isEmpty without a null check;
        // FamilyObserver relies on this.
        viewModel.familyLiveData.setValue(data == null ? new ArrayList<FamilyMember>() : data);
    }
}
