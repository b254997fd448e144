package com.renvonia.medical.consult.talk.data.model.message;

import cn.wildfirechat.message.core.ContentTag;
import cn.wildfirechat.message.core.PersistFlag;

/**
 * 问诊单消息（JSON），content 为服务端下发的内容
 */
@ContentTag(type = 10000, flag = PersistFlag.Persist_And_Count)
public class InquiryOrderMessageContent extends ServerMessageContent {
}
