/*
 * Starts push in this process with init and then register, as UmengInit does, but without its
 * isUmengEnabled check.
 */
package com.zallara.ff.base.umeng.push;

import com.eastwood.common.autoinject.IAutoBowArrow;
import com.zallara.ff.base.app.AppContext;

/**
 * 推送子进程（channel）初始化：子进程里推送SDK也要初始化并注册
 */
public class UPushInitInChannel implements IAutoBowArrow {
    @Override
    public void shoot() {
        PushManager.init(AppContext.getContext());
        PushManager.register();
    }
}
