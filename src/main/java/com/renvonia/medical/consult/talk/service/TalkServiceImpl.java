/*
 * Implements the IM login service over two connections. The chat IM connects through
 * ChatManagerHolder once the app's login API returns a user id and token. The RongIM client for
 * calls gets its token from TalkRepository. Both logins run asynchronously, and a null result or
 * empty token ends the attempt with no retry. The status checks read each client's current
 * connection state directly.
 */
package com.renvonia.medical.consult.talk.service;

import android.text.TextUtils;

import com.renvonia.medical.base.net.callback.SilentCallback;
import com.renvonia.medical.consult.api.ConsultApi;
import com.renvonia.medical.consult.im.ImLoginService;
import com.renvonia.medical.consult.talk.constant.ChatManagerHolder;
import com.renvonia.medical.consult.talk.data.TalkRepository;
import com.renvonia.medical.consult.talk.data.model.LoginImBean;
import com.syvilor.common.util.LogUtil;

import java.util.Collections;
import java.util.HashMap;

import cn.wildfirechat.client.ConnectionStatus;
import cn.wildfirechat.model.Conversation;
import io.rong.imlib.RongIMClient;

/**
 * IM（问诊聊天）和融云（音视频通话）的登录服务，登录 app 后登录、登出 app 时登出
 */
public class TalkServiceImpl implements ImLoginService {

    private final ConsultApi consultApi = new ConsultApi();
    private final TalkRepository talkRepository = new TalkRepository();

    @Override
    public void loginImServer() {
        // IM 应用服务按当前登录用户发 IM 的 userId 和 token，再连接 IM 服务
        consultApi.login(new HashMap<String, Object>(), new SilentCallback<LoginImBean>() {
            @Override
            protected void onHttpBizSuccess(LoginImBean data) {
                // Without a token nothing connects, and the client stays disconnected until
                // loginImServer is called again.
                if (data == null || TextUtils.isEmpty(data.token)) {
                    return;
                }
                ChatManagerHolder.sChatManager.connect(data.userId, data.token);
            }
        });
    }

    @Override
    public void loginOutImServer() {
        ChatManagerHolder.sChatManager.disconnect(true, false);
    }

    @Override
    public boolean isLoginIm() {
        // Only the fully connected state counts; connecting and every other state read as not
        // logged in.
        return ChatManagerHolder.sChatManager.getConnectionStatus() == ConnectionStatus.ConnectionStatusConnected;
    }

    @Override
    public int queryUnReadMessageCount() {
        // 问诊会话都是群聊，线路 0
        return ChatManagerHolder.sChatManager.getUnreadCountFiltered(
                Collections.singletonList(Conversation.ConversationType.Group), Collections.singletonList(0)).unread;
    }

    @Override
    public void loginRyServer() {
        talkRepository.ryLogin(new SilentCallback<LoginImBean>() {
            @Override
            protected void onHttpBizSuccess(LoginImBean data) {
                if (data == null || TextUtils.isEmpty(data.token)) {
                    return;
                }
                // Connects using only the token. The returned user id is only logged, and a
                // failure is logged by its error name with no retry.
                RongIMClient.connect(data.token, new RongIMClient.ConnectCallback() {
                    @Override
                    public void onSuccess(String userId) {
                        LogUtil.i("融云服务器登录成功：" + userId);
                    }

                    @Override
                    public void onError(RongIMClient.ConnectionErrorCode errorCode) {
                        LogUtil.i("融云服务器登录失败：" + errorCode.name());
                    }

                    @Override
                    public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus status) {
                    }
                });
            }
        });
    }

    @Override
    public void loginOutRyServer() {
        RongIMClient.getInstance().logout();
    }

    @Override
    public boolean isLoginRyServer() {
        // Only CONNECTED counts, in the same way isLoginIm checks the chat client.
        return RongIMClient.getInstance().getCurrentConnectionStatus()
                == RongIMClient.ConnectionStatusListener.ConnectionStatus.CONNECTED;
    }
}
