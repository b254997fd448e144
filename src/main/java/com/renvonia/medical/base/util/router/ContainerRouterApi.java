/*
 * Declares one router entry for the router to index: scheme sykq, host app.renvonia.com and path
 * container/open, with a url parameter and request code 10000, handled by ContainerRouterHandler.
 */
package com.renvonia.medical.base.util.router;

import com.renvonia.common.router.annotation.Param;
import com.renvonia.common.router.annotation.Path;
import com.renvonia.common.router.annotation.RequestCode;
import com.renvonia.common.router.annotation.RouterHandler;
import com.renvonia.common.router.annotation.RouterHost;
import com.renvonia.common.router.annotation.RouterScheme;

/**
 * 跳容器路由
 *
 */
@RouterHost("app.renvonia.com")
@RouterScheme("sykq")
public interface ContainerRouterApi {

    @RouterHandler(ContainerRouterHandler.class)
    @Path("container/open")
    @RequestCode(10000)
    void openContainer(@Param("url") String url);

}
