/*
 * Singleton that remembers the open conversation and sends messages through
 * ChatManagerHolder.sChatManager, filling in that conversation for any message that has none.
 */
package com.renvonia.medical.consult.talk.chat;

import cn.wildfirechat.message.Message;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.remote.SendMessageCallback;

import com.renvonia.medical.consult.talk.constant.ChatManagerHolder;

/**
 * 消息发送工具，记录当前会话，没有会话的消息发往当前会话
 */
public class ChatUtils {
    private static final ChatUtils INSTANCE = new ChatUtils();
    /**
     * Shared by all callers and null until set; each setCurConversation changes the target for
     * every later message sent without a conversation.
     */
    private Conversation mCurConversation;

    private ChatUtils() {
    }

    public static ChatUtils getInstance() {
        return INSTANCE;
    }

    public void setCurConversation(Conversation conversation) {
        mCurConversation = conversation;
    }

    // 发送新消息
    public void sendMessage(Message message, SendMessageCallback callback) {
        if (message.conversation == null) {
            message.conversation = mCurConversation;
        }
        ChatManagerHolder.sChatManager.sendMessage(message, callback);
    }

    // 重新发送已保存的消息
    public void sendSaveMessage(Message message, SendMessageCallback callback) {
        if (message.conversation == null) {
            message.conversation = mCurConversation;
        }
        // Sends an already stored message again instead of creating a new one.
        ChatManagerHolder.sChatManager.sendSavedMessage(message, 0, callback);
    }
}
