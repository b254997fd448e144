/*
 * Maps two route paths to activities for the router. "mine/nearShop" opens the clinic list, and
 * "store/map" opens the map page with a "data" parameter, which the list page fills with the
 * URL-encoded JSON of one store.
 */
package com.renvonia.medical.mine.store.router;

import com.renvonia.common.router.annotation.Activity;
import com.renvonia.common.router.annotation.Param;
import com.renvonia.common.router.annotation.Path;
import com.renvonia.common.router.annotation.RouterHost;
import com.renvonia.common.router.annotation.RouterScheme;
import com.renvonia.medical.mine.store.StoreListActivity;
import com.renvonia.medical.mine.store.map.StoreMapActivity;

/**
 * 门店中心路由
 */
@RouterScheme("sykq")
@RouterHost("app.clinic.example")
public interface StoreRouter {

    @Path("mine/nearShop")
    @Activity(StoreListActivity.class)
    void openNearShops();

    @Path("store/map")
    @Activity(StoreMapActivity.class)
    void openStoreMap(@Param("data") String data);

}
