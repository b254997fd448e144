/*
 * Base class for custom IM messages sent by the server. It carries one string that round-trips
 * through the payload's content field. Subclasses add only their ContentTag type and persist flag.
 */
package com.renvonia.medical.consult.talk.data.model.message;

import cn.wildfirechat.message.MessageContent;
import cn.wildfirechat.message.core.MessagePayload;

/**
 * 服务端下发的自定义消息，content 为服务端下发的内容（文本或 JSON）；各类型见子类的 ContentTag
 */
public abstract class ServerMessageContent extends MessageContent {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /**
     * Starts from the parent's payload so the parent's fields stay filled, then writes content
     * into it. decode works the same way in reverse.
     */
    @Override
    public MessagePayload encode() {
        MessagePayload payload = super.encode();
        payload.content = content;
        return payload;
    }

    @Override
    public void decode(MessagePayload payload) {
        super.decode(payload);
        content = payload.content;
    }
}
