/*
 * Router declaration whose host, scheme and path map a link to TalkActivity, passing inquiryNo as
 * a parameter.
 */
package com.renvonia.medical.consult.talk.router;

import com.renvonia.common.router.annotation.Activity;
import com.renvonia.common.router.annotation.Param;
import com.renvonia.common.router.annotation.Path;
import com.renvonia.common.router.annotation.RouterHost;
import com.renvonia.common.router.annotation.RouterScheme;
import com.renvonia.common.router.annotation.Task;
import com.renvonia.medical.base.util.router.LoginRouterTask;
import com.renvonia.medical.consult.talk.ui.TalkActivity;

/**
 * 问诊聊天室路由
 */
@RouterHost("app.renvonia.com")
@RouterScheme("sykq")
public interface TalkRouterApi {

    /**
     * The route also declares LoginRouterTask as its task, so opening the chat room goes through
     * that task.
     */
    @Path("chat/openbox")
    @Activity(TalkActivity.class)
    @Task(LoginRouterTask.class)
    void openTalk(@Param("inquiryNo") String inquiryNo);
}
