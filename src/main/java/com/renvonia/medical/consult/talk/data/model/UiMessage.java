/*
 * Pairs a chat-list view type with its IM message. The type is fixed when the object is built,
 * while setMessage can replace the message without changing the row type.
 */
package com.renvonia.medical.consult.talk.data.model;

import cn.wildfirechat.message.Message;

/**
 * 聊天列表中的一条消息: type 为列表的视图类型(消息内容类型, 时间条为 20000)
 */
public class UiMessage {
    private int type;
    private Message message;

    public UiMessage(int type, Message message) {
        this.type = type;
        this.message = message;
    }

    public int getType() {
        return type;
    }

    public Message getMessage() {
        return message;
    }

    public void setMessage(Message message) {
        this.message = message;
    }
}
