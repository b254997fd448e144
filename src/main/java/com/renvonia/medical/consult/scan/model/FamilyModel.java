/*
 * Loads the family member list for the member picker and publishes it through familyList.
 * requestFamilyList builds the API client on first use and passes a ViewStateCallback tied to
 * mBaseViewState; a click on the network error view repeats the request with loading shown.
 */
package com.renvonia.medical.consult.scan.model;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.renvonia.common.base.viewstate.ViewState;
import com.renvonia.medical.base.http.model.BaseHttpResponse;
import com.renvonia.medical.base.net.callback.ViewStateCallback;
import com.renvonia.medical.consult.family.api.FamilyAlbumApi;
import com.renvonia.medical.consult.scan.data.model.FamilyMember;
import com.zallara.ff.base.page.BizViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 家庭成员列表弹窗的数据
 */
public class FamilyModel extends BizViewModel {
    /**
     * Created lazily on the first request and reused after that.
     */
    private FamilyAlbumApi api;

    public MutableLiveData<List<FamilyMember>> familyList = new MutableLiveData<>();

    @Override
    public void onViewCreated() {
    }

    @Override
    protected void onNetErrorViewClick() {
        // A retry from the error view always asks for the loading state.
        requestFamilyList(true);
    }

    /**
     * 获取家庭成员列表
     */
    public void requestFamilyList(final boolean showLoading) {
        if (api == null) {
            api = new FamilyAlbumApi();
        }
        api.getFamilyList(new ViewStateCallback<List<FamilyMember>>(mBaseViewState) {
            @Override
            protected boolean onHttpBizFail(BaseHttpResponse<List<FamilyMember>> response) {
                return false;
            }

            @Override
            protected void onHttpBizSuccess(@Nullable List<FamilyMember> data) {
                // A null body becomes an empty list, so observers never get null from a successful
                // response.
                familyList.setValue(data == null ? new ArrayList<>() : data);
            }

            @Override
            protected ViewState defineLoading() {
                // With showLoading false this returns null in place of a loading state.
                return showLoading ? ViewState.loading() : null;
            }

            @Override
            protected boolean showRetryView() {
                return false;
            }
        });
    }
}
