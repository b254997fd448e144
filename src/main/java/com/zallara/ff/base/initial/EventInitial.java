/*
 * Runs the event-center setup: shoot calls the event hook, which runs a new EventConfig.
 * InitialTask.onMainThread calls it right after AppConfigInitial, so logging is set up by then.
 */
package com.zallara.ff.base.initial;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.AutoTarget;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.renvonia.medical.base.config.EventConfig;

/**
 * 事件中心
 */
@AutoBowArrow(priority = -2, target = InitStage.ON_MAIN_THREAD)
public class EventInitial implements IAutoBowArrow {
    @Override
    public void shoot() {
        onBizEventInitial();
    }

    @AutoTarget(name = BizInitTargets.ON_BIZ_EVENT_INITIAL)
    private void onBizEventInitial() {
        new EventConfig().shoot();
    }
}
