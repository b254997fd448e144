/*
 * Tagged for the register_router autoinject target; when shoot is invoked it adds ScanRouter as a
 * route index through Router.addRouterIndex.
 */
package com.renvonia.medical.consult.scan.export;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.renvonia.common.router.Router;
import com.renvonia.medical.consult.router2.ScanRouter;

@AutoBowArrow(target = "register_router")
public class RouterAutoBowArrow implements IAutoBowArrow {

    @Override
    public void shoot() {
        Router.addRouterIndex(ScanRouter.class);
    }

}
