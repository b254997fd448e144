/*
 * Observer that turns each delivered member list into updates on FamilyActivity.
 */
package com.renvonia.medical.mine.set;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

import com.renvonia.medical.consult.scan.data.model.FamilyMember;

import java.util.List;

/**
 * 家庭成员列表到达: 结束刷新, 首次加上列表头, 填充列表; 没有成员时显示空页面
 */
class FamilyObserver implements Observer<List<FamilyMember>> {
    private final FamilyActivity activity;

    FamilyObserver(FamilyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onChanged(@Nullable List<FamilyMember> members) {
        activity.finishRefresh();
        // The header is added only while the activity's headerAdded flag is false.
        if (!activity.headerAdded) {
            activity.addHeader();
        }
        // FamilyCallback replaces a null list with an empty one before posting, so a list arriving
        // from that path is never null.
        activity.adapter.setData(members);
        activity.showEmpty(members.isEmpty());
    }
}
