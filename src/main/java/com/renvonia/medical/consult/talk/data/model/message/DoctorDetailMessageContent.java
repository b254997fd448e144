package com.renvonia.medical.consult.talk.data.model.message;

import cn.wildfirechat.message.core.ContentTag;
import cn.wildfirechat.message.core.PersistFlag;

/**
 * 医生名片消息（JSON），content 为服务端下发的内容
 */
@ContentTag(type = 10003, flag = PersistFlag.Persist_And_Count)
public class DoctorDetailMessageContent extends ServerMessageContent {
}
