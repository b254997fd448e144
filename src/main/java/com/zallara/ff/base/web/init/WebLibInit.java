/*
 * Registered for the main-thread init stage, it initializes the web library's version provider
 * with the application and config and sets its version to "3.0.0".
 */
package com.zallara.ff.base.web.init;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.zallara.ff.base.app.AppContext;
import com.zallara.ff.base.initial.InitStage;

import lib.frame.core.web.config.VersionInfoProvider;

@AutoBowArrow(target = InitStage.ON_MAIN_THREAD)
public class WebLibInit implements IAutoBowArrow {
    @Override
    public void shoot() {
        VersionInfoProvider.getInstance().init(AppContext.getApplication(), AppContext.getConfig()).setVersion("3.0.0");
    }
}
