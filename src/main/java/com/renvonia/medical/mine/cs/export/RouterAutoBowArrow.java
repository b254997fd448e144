package com.renvonia.medical.mine.cs.export;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;

/**
 * 客服中心路由注册。InitialTask calls it with the other modules' arrows. The customer-service
 * routes the code runs ("online/service", "online/medical" from the web bridge) are served by
 * consult.chat's handlers, which consult.chat's router registers, so this module has no route
 * interface of its own to add.
 */
@AutoBowArrow(target = "register_router")
public class RouterAutoBowArrow implements IAutoBowArrow {

    @Override
    public void shoot() {
    }
}
