package com.zallara.ff.base.umeng;

import com.eastwood.common.autoinject.IAutoBowArrow;
import com.zallara.ff.base.app.AppContext;
import com.zallara.ff.base.umeng.push.PushManager;

/**
 * 友盟初始化（统计、推送），同意隐私协议后在主线程执行
 */
public class UmengInit implements IAutoBowArrow {
    @Override
    public void shoot() {
        // Umeng stays off unless the app enables it; BizActivity checks the same flag before its
        // push and page-stat calls.
        if (!AppContext.isUmengEnabled()) {
            return;
        }
        PushManager.init(AppContext.getContext());
        PushManager.register();
    }
}
