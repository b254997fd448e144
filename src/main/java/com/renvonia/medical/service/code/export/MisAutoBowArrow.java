package com.renvonia.medical.service.code.export;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.renvonia.common.mis.MisManager;
import com.renvonia.medical.service.sms.SmsGateway;
import com.renvonia.medical.service.sms.SmsServiceImpl;

/**
 * 描述: 模块自动注册
 */
@AutoBowArrow(target = "register_mis")
public class MisAutoBowArrow implements IAutoBowArrow {

    @Override
    public void shoot() {
        // Binds SmsGateway to SmsServiceImpl in MisManager, so callers look the gateway up by
        // interface.
        MisManager.register(SmsGateway.class, SmsServiceImpl.class);
    }

}
