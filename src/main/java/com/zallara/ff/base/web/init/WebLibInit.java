package com.zallara.ff.base.web.init;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.zallara.ff.base.app.AppContext;

import lib.frame.core.web.config.VersionInfoProvider;

@AutoBowArrow(target = "on_main_thread")
public class WebLibInit implements IAutoBowArrow {
    @Override
    public void shoot() {
        VersionInfoProvider.getInstance().init(AppContext.getApplication(), AppContext.getConfig()).setVersion("3.0.0");
    }
}
