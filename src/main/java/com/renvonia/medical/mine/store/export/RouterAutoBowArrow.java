/*
 * Adds StoreRouter to the Router index when the register_router auto-inject target runs, so the
 * store routes become resolvable.
 */
package com.renvonia.medical.mine.store.export;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.renvonia.common.router.Router;
import com.renvonia.medical.mine.store.router.StoreRouter;

@AutoBowArrow(target = "register_router")
public class RouterAutoBowArrow implements IAutoBowArrow {

    @Override
    public void shoot() {
        Router.addRouterIndex(StoreRouter.class);
    }
}
