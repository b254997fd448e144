/*
 * Registers the consult module's router index class with Router when shoot() runs, under the
 * "register_router" target named by the annotation.
 */
package com.renvonia.medical.consult.patients.export;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.renvonia.common.router.Router;
import com.renvonia.medical.consult.router.ConsultRouter;

@AutoBowArrow(
    target = "register_router"
)
public class RouterAutoBowArrow implements IAutoBowArrow {
    @Override
    public void shoot() {
        Router.addRouterIndex(ConsultRouter.class);
    }
}
