/*
 * Declares two routes under the scheme and host given in the annotations, online/service and
 * online/medical. Both are handled by OnlineServiceRouterHandler and take the same parameters: a
 * JSON string in "data" and a "_yylogin" flag. RouterAutoBowArrow adds this interface to the
 * router index.
 */
package com.renvonia.medical.consult.chat.router;

import com.renvonia.common.router.annotation.Param;
import com.renvonia.common.router.annotation.Path;
import com.renvonia.common.router.annotation.RouterHandler;
import com.renvonia.common.router.annotation.RouterHost;
import com.renvonia.common.router.annotation.RouterScheme;
import com.renvonia.medical.consult.chat.router.handler.OnlineServiceRouterHandler;

/**
 * 客服路由：在线客服、医疗客服（都由分流后打开七鱼会话）
 */
@RouterHost("app.renvonia.com")
@RouterScheme("sykq")
public interface ChatRouter {

    @Path("online/service")
    @RouterHandler(OnlineServiceRouterHandler.class)
    void openOnlineService(@Param("data") String jsonString, @Param("_yylogin") boolean needLogin);

    @Path("online/medical")
    @RouterHandler(OnlineServiceRouterHandler.class)
    void openOnlineMedical(@Param("data") String jsonString, @Param("_yylogin") boolean needLogin);
}
