/*
 * Route declaration read by the router from its annotations: the scheme, host and path form the
 * address that opens TabActivity, and the int argument becomes the index query value.
 */
package com.renvonia.medical.home.tab.router;

import com.renvonia.common.router.annotation.Activity;
import com.renvonia.common.router.annotation.Param;
import com.renvonia.common.router.annotation.Path;
import com.renvonia.common.router.annotation.RouterHost;
import com.renvonia.common.router.annotation.RouterScheme;
import com.renvonia.medical.home.tab.TabActivity;

/**
 * 首页tab：home/tab?index=0，index是要显示的tab位置，TabActivity按"index"读取
 */
@RouterHost("app.renvonia.com")
@RouterScheme("sykq")
public interface TabRouter {
    @Activity(TabActivity.class)
    @Path("home/tab")
    void openTab(@Param("index") int index);
}
