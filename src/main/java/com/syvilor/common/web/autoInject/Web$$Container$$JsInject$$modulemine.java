/*
 * Holds one JsInject entry binding SignStampAction to group "tools" and name "certSign", in a list
 * created once and returned as is by provideJsInject.
 */
package com.syvilor.common.web.autoInject;

import web.js.bridge.core.inject.JsInject;
import web.js.bridge.core.inject.JsInjectProvider;

import java.util.ArrayList;
import java.util.List;

public final class Web$$Container$$JsInject$$modulemine implements JsInjectProvider{
    private List<JsInject> jsInject;

    public Web$$Container$$JsInject$$modulemine() {
        jsInject = new ArrayList<>();
        jsInject.add(new JsInject(com.renvonia.medical.mine.set.action.SignStampAction.class, "tools", "certSign"));
    }

    @Override
    public List<JsInject> provideJsInject()  {
        return jsInject;
    }
}
