/*
 * Holds one JsInject entry binding StartTaskExecuteBridge to group "task" and name "startExecute",
 * in a list built once and returned by provideJsInject.
 */
package com.syvilor.common.web.autoInject;

import web.js.bridge.core.inject.JsInject;
import web.js.bridge.core.inject.JsInjectProvider;

import java.util.ArrayList;
import java.util.List;

public final class Web$$Container$$JsInject$$modulemarketing implements JsInjectProvider{
    private List<JsInject> jsInject;

    public Web$$Container$$JsInject$$modulemarketing() {
        jsInject = new ArrayList<>();
        jsInject.add(new JsInject(com.renvonia.medical.marketing.task.bridge.execute.StartTaskExecuteBridge.class, "task", "startExecute"));
    }

    @Override
    public List<JsInject> provideJsInject()  {
        return jsInject;
    }
}
