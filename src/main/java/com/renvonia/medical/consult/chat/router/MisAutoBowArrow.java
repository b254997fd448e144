/*
 * Runs under the "register_mis" auto-inject target and registers UnicornUserInfoUpdater in
 * MisManager as the implementation of the UserInfoSetter service.
 */
package com.renvonia.medical.consult.chat.router;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.renvonia.common.mis.MisManager;
import com.renvonia.medical.consult.chat.util.UnicornUserInfoUpdater;
import com.renvonia.medical.consult.userinfo.UserInfoSetter;

/**
 * 客服用户信息服务注册：登录后把用户信息带给七鱼
 */
@AutoBowArrow(target = "register_mis")
public class MisAutoBowArrow implements IAutoBowArrow {
    @Override
    public void shoot() {
        MisManager.register(UserInfoSetter.class, UnicornUserInfoUpdater.class);
    }
}
