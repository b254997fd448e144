/*
 * Lists six JsInject entries in the "pay", "tools" and "login" groups, each binding a handler
 * class to a group and a name. The list is built once in the constructor, and provideJsInject
 * returns that same list on each call.
 */
package com.syvilor.common.web.autoInject;

import web.js.bridge.core.inject.JsInject;
import web.js.bridge.core.inject.JsInjectProvider;

import java.util.ArrayList;
import java.util.List;

public final class Web$$Container$$JsInject$$libservice implements JsInjectProvider{
    private List<JsInject> jsInject;

    public Web$$Container$$JsInject$$libservice() {
        jsInject = new ArrayList<>();
        jsInject.add(new JsInject(com.renvonia.medical.service.pay.bridge.PayAction.class, "pay", "toPay"));
        jsInject.add(new JsInject(com.renvonia.medical.service.faceverify.plugin.FaceVerifyPlugin.class, "tools", "faceverify"));
        jsInject.add(new JsInject(com.renvonia.medical.service.update.UpdateAction.class, "tools", "checkUpdate"));
        // Start of three "login" entries: "isLogin", "login" and "logout".
        jsInject.add(new JsInject(com.renvonia.medical.service.login.action.CheckLoginAction.class, "login", "isLogin"));
        jsInject.add(new JsInject(com.renvonia.medical.service.login.action.LoginRedirectAction.class, "login", "login"));
        jsInject.add(new JsInject(com.renvonia.medical.service.login.action.LogoutAction.class, "login", "logout"));
    }

    @Override
    public List<JsInject> provideJsInject()  {
        // Returns the stored list itself, not a copy.
        return jsInject;
    }
}
