package com.renvonia.medical.consult.talk.data.model.message;

import cn.wildfirechat.message.core.ContentTag;
import cn.wildfirechat.message.core.PersistFlag;

/**
 * 评价结果消息（文本），content 为服务端下发的内容
 */
@ContentTag(type = 11001, flag = PersistFlag.Persist_And_Count)
public class EvaluationResultMessageContent extends ServerMessageContent {
}
