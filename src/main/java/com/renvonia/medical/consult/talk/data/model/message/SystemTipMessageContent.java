package com.renvonia.medical.consult.talk.data.model.message;

import cn.wildfirechat.message.core.ContentTag;
import cn.wildfirechat.message.core.PersistFlag;

/**
 * 系统提示消息（文本），content 为服务端下发的内容
 */
@ContentTag(type = 11000, flag = PersistFlag.Persist_And_Count)
public class SystemTipMessageContent extends ServerMessageContent {
}
