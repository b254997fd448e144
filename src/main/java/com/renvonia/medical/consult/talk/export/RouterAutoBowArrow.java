package com.renvonia.medical.consult.talk.export;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.renvonia.common.router.Router;
import com.renvonia.medical.consult.talk.router.TalkRouterApi;

/**
 * Run under the "register_router" target to add this module's route index to Router.
 */
@AutoBowArrow(target = "register_router")
public class RouterAutoBowArrow implements IAutoBowArrow {
    @Override
    public void shoot() {
        Router.addRouterIndex(TalkRouterApi.class);
    }
}
