/*
 * Run under the "register_router" target, shoot adds the LoginRouter interface to the Router's
 * index.
 */
package com.renvonia.medical.service.login.export;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.renvonia.common.router.Router;
import com.renvonia.medical.service.login.router.LoginRouter;

@AutoBowArrow(target = "register_router")
public class RouterAutoBowArrow implements IAutoBowArrow {

    @Override
    public void shoot() {
        Router.addRouterIndex(LoginRouter.class);
    }
}
