/*
 * Lists five JsInject entries, all in the "tools" group, each binding a handler class to a name.
 * The list is built once in the constructor, and provideJsInject returns that same list each call.
 */
package com.syvilor.common.web.autoInject;

import web.js.bridge.core.inject.JsInject;
import web.js.bridge.core.inject.JsInjectProvider;

import java.util.ArrayList;
import java.util.List;

public final class Web$$Container$$JsInject$$moduleconsult implements JsInjectProvider{
    private List<JsInject> jsInject;

    public Web$$Container$$JsInject$$moduleconsult() {
        jsInject = new ArrayList<>();
        jsInject.add(new JsInject(com.renvonia.medical.consult.talk.protocol.TalkUnReadExecute.class, "tools", "queryUnRead"));
        jsInject.add(new JsInject(com.renvonia.medical.consult.talk.protocol.PickPhotosExecute.class, "tools", "pickPhotos"));
        jsInject.add(new JsInject(com.renvonia.medical.consult.talk.protocol.UploadPhotosExecute.class, "tools", "uploadImageFiles"));
        jsInject.add(new JsInject(com.renvonia.medical.consult.talk.protocol.VideoConsultExecute.class, "tools", "videoConsult"));
        jsInject.add(new JsInject(com.renvonia.medical.consult.talk.protocol.TalkEvaluationExecute.class, "tools", "showEvaluationDialog"));
    }

    @Override
    public List<JsInject> provideJsInject()  {
        // Returns the stored list itself, so every caller shares one instance.
        return jsInject;
    }
}
