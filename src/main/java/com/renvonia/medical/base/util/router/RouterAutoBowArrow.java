/*
 * Registers ContainerRouterApi's routes with the router when the auto-inject target
 * register_router is run.
 */
package com.renvonia.medical.base.util.router;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.renvonia.common.router.Router;

@AutoBowArrow(target = "register_router")
public class RouterAutoBowArrow implements IAutoBowArrow {
    @Override
    public void shoot() {
        Router.addRouterIndex(ContainerRouterApi.class);
    }
}
