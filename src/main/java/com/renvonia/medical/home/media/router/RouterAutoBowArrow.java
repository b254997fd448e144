/*
 * Registers the video-play route interface by passing VideoPlayRouter.class to
 * Router.addRouterIndex when shoot is called.
 */
package com.renvonia.medical.home.media.router;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.renvonia.common.router.Router;

@AutoBowArrow(target = "register_router")
public class RouterAutoBowArrow implements IAutoBowArrow {

    @Override
    public void shoot() {
        Router.addRouterIndex(VideoPlayRouter.class);
    }
}
