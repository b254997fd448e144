/*
 * Loads the family member list through a lazily created API object and hands the results to a
 * callback that shares the base view state. It also offers helpers for the add-member URL and for
 * masking text.
 */
package com.renvonia.medical.mine.set.model;

import androidx.lifecycle.MutableLiveData;

import com.renvonia.medical.base.util.DesensitizeUtil;
import com.renvonia.medical.mine.set.api.MineSetApi;
import com.renvonia.medical.consult.scan.data.model.FamilyMember;
import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.cache.CacheManager;
import com.zallara.ff.base.page.BizViewModel;

import java.util.List;

public class FamilyModel extends BizViewModel {
    private MineSetApi familyApi;

    public MutableLiveData<List<FamilyMember>> familyLiveData = new MutableLiveData<>();

    @Override
    public void onViewCreated() {
        loadFamily(true);
    }

    @Override
    protected void onNetErrorViewClick() {
    }

    public String getAddFamilyUrl() {
        String url = CacheManager.genericCache.get("add_family_url", String.class);
        // A value that StringUtils.isEmpty treats as empty comes back as "".
        return StringUtils.isEmpty(url) ? "" : url;
    }

    public void refresh() {
        loadFamily(true);
    }

    private void loadFamily(boolean isShowLoading) {
        if (familyApi == null) {
            familyApi = new MineSetApi();
        }
        // Every shown caller passes true, so each load shows the loading state.
        familyApi.getFamilyList(new FamilyCallback(this, mBaseViewState, isShowLoading));
    }

    public String desensitize(String data) {
        // Blank input gives the fixed mask "**" instead of going to DesensitizeUtil.
        if (StringUtils.isBlank(data)) {
            return "**";
        }
        return DesensitizeUtil.desensitize(data);
    }
}
