/*
 * Runs under the "register_router" auto-inject target and adds ChatRouter's route declarations to
 * the Router index so its paths can be resolved.
 */
package com.renvonia.medical.consult.chat.router;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.renvonia.common.router.Router;

/**
 * 客服路由注册
 */
@AutoBowArrow(target = "register_router")
public class RouterAutoBowArrow implements IAutoBowArrow {
    @Override
    public void shoot() {
        Router.addRouterIndex(ChatRouter.class);
    }
}
