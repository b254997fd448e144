package com.renvonia.medical.consult.talk.data.model.message;

import cn.wildfirechat.message.core.ContentTag;
import cn.wildfirechat.message.core.PersistFlag;

/**
 * 音视频通话记录消息（JSON），extra 为目标用户，content 为服务端下发的内容
 */
@ContentTag(type = 10006, flag = PersistFlag.Persist_And_Count)
public class RyCallMessageContent extends ServerMessageContent {
}
