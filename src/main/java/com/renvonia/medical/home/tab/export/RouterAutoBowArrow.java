package com.renvonia.medical.home.tab.export;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.renvonia.common.router.Router;
import com.renvonia.medical.home.tab.router.TabRouter;

/**
 * Run through the auto-inject target "register_router"; adds TabRouter's routes to Router.
 */
@AutoBowArrow(target = "register_router")
public class RouterAutoBowArrow implements IAutoBowArrow {
    @Override
    public void shoot() {
        Router.addRouterIndex(TabRouter.class);
    }
}
