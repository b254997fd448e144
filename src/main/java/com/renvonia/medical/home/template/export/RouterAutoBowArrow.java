/*
 * Registers TemplateRouter's class with Router.addRouterIndex when the AutoBowArrow mechanism
 * calls shoot() for the "register_router" target.
 */
package com.renvonia.medical.home.template.export;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.renvonia.common.router.Router;
import com.renvonia.medical.home.template.router.TemplateRouter;

@AutoBowArrow(target = "register_router")
public class RouterAutoBowArrow implements IAutoBowArrow {
    @Override
    public void shoot() {
        Router.addRouterIndex(TemplateRouter.class);
    }
}
