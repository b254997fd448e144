/*
 * Turns logging on according to the debug flag, then calls the business-config hook.
 * InitialTask.onMainThread calls this shoot before every other main-thread initialiser.
 */
package com.zallara.ff.base.initial;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.AutoTarget;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.syvilor.common.util.LogUtil;
import com.zallara.ff.base.app.AppContext;

/**
 * 应用配置初始化
 */
@AutoBowArrow(priority = -2, target = InitStage.ON_MAIN_THREAD)
public class AppConfigInitial implements IAutoBowArrow {
    @Override
    public void shoot() {
        LogUtil.init(AppContext.isDebug(), "app-log");
        // Runs after LogUtil.init, so the hook can already log.
        onBizConfigInitial();
    }

    @AutoTarget(name = BizInitTargets.ON_BIZ_CONFIG_INITIAL)
    private void onBizConfigInitial() {

    }
}
