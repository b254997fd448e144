/*
 * Static slot for the IM manager, null until TalkInitApp assigns it.
 */
package com.renvonia.medical.consult.talk.constant;

import cn.wildfirechat.remote.ChatManager;

/**
 * 聊天管理器持有者，TalkInitApp 初始化后赋值
 */
public class ChatManagerHolder {
    public static ChatManager sChatManager;
}
