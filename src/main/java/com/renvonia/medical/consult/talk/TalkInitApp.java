/*
 * Sets up the IM client at startup: it initialises ChatManager with the application and the IM
 * server address, stores the instance in ChatManagerHolder for the rest of the module, and
 * registers seven custom message content classes with the client. Senders such as ChatUtils read
 * the stored instance, so they depend on this running first.
 */
package com.renvonia.medical.consult.talk;

import cn.wildfirechat.remote.ChatManager;

import com.eastwood.common.autoinject.AutoBowArrow;
import com.eastwood.common.autoinject.IAutoBowArrow;
import com.renvonia.medical.consult.api.ConsultApi;
import com.renvonia.medical.consult.talk.constant.ChatManagerHolder;
import com.renvonia.medical.consult.talk.data.model.message.DoctorDetailMessageContent;
import com.renvonia.medical.consult.talk.data.model.message.EvaluationResultMessageContent;
import com.renvonia.medical.consult.talk.data.model.message.InquiryOrderMessageContent;
import com.renvonia.medical.consult.talk.data.model.message.PrescribeMessageContent;
import com.renvonia.medical.consult.talk.data.model.message.RyCallMessageContent;
import com.renvonia.medical.consult.talk.data.model.message.SystemTipMessageContent;
import com.renvonia.medical.consult.talk.data.model.message.UserEvaluationMessageContent;
import com.zallara.ff.base.app.AppContext;
import com.zallara.ff.base.initial.InitStage;

/**
 * Run through the auto-inject target "on_main_thread": 初始化 IM 客户端并注册自定义消息类型。
 * IM 服务地址见 ConsultApi.IM_BASE_URL。
 */
@AutoBowArrow(target = InitStage.ON_MAIN_THREAD)
public class TalkInitApp implements IAutoBowArrow {
    @Override
    public void shoot() {
        ChatManager.init(AppContext.getApplication(), ConsultApi.IM_BASE_URL);
        // Instance is read only after init; until this assignment, ChatManagerHolder.sChatManager
        // is null and nothing can send.
        ChatManagerHolder.sChatManager = ChatManager.Instance();
        // 自定义消息类型，type 与消息列表的 item 类型一致
        ChatManagerHolder.sChatManager.registerMessageContent(InquiryOrderMessageContent.class);
        ChatManagerHolder.sChatManager.registerMessageContent(DoctorDetailMessageContent.class);
        ChatManagerHolder.sChatManager.registerMessageContent(UserEvaluationMessageContent.class);
        ChatManagerHolder.sChatManager.registerMessageContent(PrescribeMessageContent.class);
        ChatManagerHolder.sChatManager.registerMessageContent(RyCallMessageContent.class);
        ChatManagerHolder.sChatManager.registerMessageContent(SystemTipMessageContent.class);
        ChatManagerHolder.sChatManager.registerMessageContent(EvaluationResultMessageContent.class);
    }
}
