/*
 * Passes control to the background business hook named by BizInitTargets;
 * InitialTask.onBackgroundThread calls shoot from inside the task it queues with TaskHelper.
 */
package com.zallara.ff.base.initial;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.AutoTarget;
import com.eastwood.common.autoinject.IAutoBowArrow;

/**
 * 后台运行的 (异步运行)
 */
@AutoBowArrow(priority = -1, target = InitStage.ON_BACKGROUND_THREAD)
public class BackgroundInitial implements IAutoBowArrow {
    @Override
    public void shoot() {
        onBizBackgroundInitial();
    }

    @AutoTarget(name = BizInitTargets.ON_BIZ_BACKGROUND_INITIAL)
    private void onBizBackgroundInitial() {

    }
}
