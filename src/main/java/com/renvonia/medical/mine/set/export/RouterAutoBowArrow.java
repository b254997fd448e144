/*
 * Because of the @AutoBowArrow target register_router on this class, shoot hands the MineRouter
 * interface to Router.addRouterIndex.
 */
package com.renvonia.medical.mine.set.export;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.renvonia.common.router.Router;
import com.renvonia.medical.mine.set.router.MineRouter;

@AutoBowArrow(target = "register_router")
public class RouterAutoBowArrow implements IAutoBowArrow {
    @Override
    public void shoot() {
        Router.addRouterIndex(MineRouter.class);
    }
}
