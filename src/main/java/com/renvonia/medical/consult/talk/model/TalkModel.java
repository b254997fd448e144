/*
 * Runs a group consultation chat screen. getTalkUser fetches the consult detail, builds the group
 * conversation, logs in to the call service and joins the talk; the join callback then loads the
 * first page of messages and starts listening for new ones. Loaded and received messages are
 * filtered by conversation and user role, wrapped as UiMessage lists, and published on separate
 * LiveData streams for history and new messages. Outgoing text and images are built locally and
 * pushed onto the new-message stream. The repository, conversation and detail stored by
 * getTalkUser are shared state that several other methods read without checking.
 */
package com.renvonia.medical.consult.talk.model;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import cn.wildfirechat.message.ImageMessageContent;
import cn.wildfirechat.message.Message;
import cn.wildfirechat.message.MessageContent;
import cn.wildfirechat.message.TextMessageContent;
import cn.wildfirechat.message.core.MessageDirection;
import cn.wildfirechat.message.core.MessageStatus;
import cn.wildfirechat.message.notification.CreateGroupNotificationContent;
import cn.wildfirechat.model.Conversation;
import cn.wildfirechat.remote.ChatManager;
import cn.wildfirechat.remote.GetMessageCallback;
import cn.wildfirechat.remote.OnConnectionStatusChangeListener;
import cn.wildfirechat.remote.OnReceiveMessageListener;

import com.alibaba.fastjson.JSON;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.renvonia.medical.base.net.callback.SilentCallback;
import com.renvonia.medical.base.http.model.BaseHttpResponse;
import com.renvonia.medical.consult.talk.chat.ChatUtils;
import com.renvonia.medical.consult.talk.constant.ChatManagerHolder;
import com.renvonia.medical.consult.talk.data.TalkRepository;
import com.renvonia.medical.consult.talk.data.model.CloseConversationBean;
import com.renvonia.medical.consult.talk.data.model.ConsultJumpInfoResult;
import com.renvonia.medical.consult.talk.data.model.LoginImBean;
import com.renvonia.medical.consult.talk.data.model.MrAndPrescribeStateBean;
import com.renvonia.medical.consult.talk.data.model.TalkDetailBean;
import com.renvonia.medical.consult.talk.data.model.UiMessage;
import com.renvonia.medical.consult.talk.data.model.message.MessageExtraBean;
import com.syvilor.common.util.LogUtil;
import com.syvilor.common.util.MapUtils;
import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.page.BizViewModel;
import com.zallara.ff.base.page.state.ToastHelper;
import com.zallara.ff.base.router.RouteNavigator;

import io.rong.calllib.RongCallSession;
import io.rong.imlib.RongIMClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class TalkModel extends BizViewModel implements OnReceiveMessageListener,
        OnConnectionStatusChangeListener {
    /**
     * Set once getTalkUser succeeds. The same object is kept in mTalkDetailBean, whose userRole
     * drives message filtering and is stamped on sent messages.
     */
    public MutableLiveData<TalkDetailBean> mTalkDetailData = new MutableLiveData<>();
    /**
     * Receives pages loaded with before true. Null means a page came back empty or everything in
     * it was filtered out.
     */
    public MutableLiveData<List<UiMessage>> mHistoryMessageList = new MutableLiveData<>();
    /**
     * Receives both incoming batches and locally built outgoing messages. Null means an incoming
     * batch was entirely filtered out.
     */
    public MutableLiveData<List<UiMessage>> mNewMessageList = new MutableLiveData<>();
    public MutableLiveData<CloseConversationBean> mCloseConversationBean = new MutableLiveData();
    /**
     * Written only by queryMrAndPrescribeState, and only when the response body is non-null.
     */
    public MutableLiveData<MrAndPrescribeStateBean> mFdaState = new MutableLiveData();
    /**
     * Page size passed to getMessages on every load.
     */
    private final int MESSAGE_SIZE = 20;
    /**
     * Created lazily by getTalkUser or jumpConsultByRequest. closeConversation, both record-state
     * methods and ryCommitFinish use it without creating it, so one of those two must have run
     * first.
     */
    private TalkRepository mTalkRepository;
    private TalkDetailBean mTalkDetailBean;
    /**
     * Group conversation keyed by the detail's groupId. Incoming messages are kept only when their
     * target equals this conversation's target.
     */
    private Conversation mConversation;
    /**
     * User id from the backend's call-login response, stored before the call client connects.
     * ryCommitFinish compares it with the caller id.
     */
    private String mCurrentUserId;

    @Override
    protected void onNetErrorViewClick() {
    }

    @Override
    public void onViewCreated() {
        // Removed again in unRegisterMessageListener. The message listener is added later, only
        // once the join request completes.
        ChatManagerHolder.sChatManager.addConnectionChangeListener(this);
    }

    private void initConversation(TalkDetailBean talkDetailBean) {
        // 每次进入聊天界面，先获取一下IM连接情况
        checkImStatus(ChatManagerHolder.sChatManager.getConnectionStatus());
        // Must be set before joinTalk runs, because the join callback loads messages from this
        // conversation.
        mConversation = new Conversation(Conversation.ConversationType.Group, talkDetailBean.groupId);
        // 更新会话时间戳
        ChatManagerHolder.sChatManager.setConversationTimestamp(mConversation, System.currentTimeMillis());
    }

    // 记录IM服务连接状态
    private void checkImStatus(int status) {
        // Only logs the status. Nothing here reacts to a disconnect.
        LogUtil.d("==========[ IM\u670d\u52a1\u5668\u8fde\u63a5\u72b6\u6001\u53d1\u751f\u6539\u53d8: " + status + " ]==========");
    }

    public void closeConversation(final String groupId) {
        // Publishes the close result. A null body is dropped, so observers get no update in that
        // case.
        mTalkRepository.closeConversation(groupId, new SilentCallback<CloseConversationBean>() {
                    @Override
                    protected void onHttpBizSuccess(@Nullable CloseConversationBean data) {
                        if (data == null) {
                            return;
                        }
                        mCloseConversationBean.setValue(data);
                    }
                });
    }

    /**
     * Entry point for the screen. An empty id returns before any request. On success, the
     * conversation is built before joining, since loading messages needs it. The call login runs
     * alongside and only affects mCurrentUserId.
     */
    public void getTalkUser(final String numOrGroupId) {
        if (TextUtils.isEmpty(numOrGroupId)) {
            return;
        }
        if (mTalkRepository == null) {
            mTalkRepository = new TalkRepository();
        }
        mTalkRepository.getTalkUser(numOrGroupId,
                new SilentCallback<TalkDetailBean>() {
                    @Override
                    protected void onHttpBizSuccess(TalkDetailBean data) {
                        if (data == null) {
                            return;
                        }
                        mTalkDetailBean = data;
                        mTalkDetailData.setValue(mTalkDetailBean);
                        initConversation(mTalkDetailBean);
                        loginRyServer();
                        // A synchronous exception while starting the join is logged and swallowed.
                        // The detail stays published, but no messages are loaded and no receive
                        // listener is added.
                        try {
                            joinTalk(numOrGroupId);
                        } catch (Exception ex) {
                            LogUtil.e("\u52a0\u5165\u4f1a\u8bdd\u5f02\u5e38: " + ex.getMessage());
                        }
                    }
                });
    }

    /**
     * With openPrescription true, the prescription page opens only when the medical record status is
     * FINISH, ignoring case; otherwise a toast is shown. With false, the record page opens. A
     * missing record or prescription passes an empty url.
     */
    public void getMrAndPrescribeState(final boolean openPrescription,final String consultNo) {
        mTalkRepository.getMrAndPrescribeState(consultNo,
                new SilentCallback<MrAndPrescribeStateBean>() {
                    @Override
                    protected void onHttpBizSuccess(@Nullable MrAndPrescribeStateBean data) {
                        // A null body does nothing: no navigation and no toast.
                        if (data == null) {
                            return;
                        }
                        if(openPrescription){
                            if(data.inquiryMr !=null && "FINISH".equalsIgnoreCase(data.inquiryMr.status)){
                                RouteNavigator.navigateRaw(data.inquiryPrescr!=null?data.inquiryPrescr.jumpUrl:"");
                            }else{
                                ToastHelper.show("\u9700\u8981\u5148\u586b\u5199\u75c5\u5386\uff0c\u624d\u80fd\u5f00\u5177\u5904\u65b9");
                            }
                        }else{
                            RouteNavigator.navigateRaw(data.inquiryMr!=null?data.inquiryMr.jumpUrl:"");
                        }
                    }
                });
    }

    /**
     * Same request as getMrAndPrescribeState, but it only publishes the state for observers and
     * never navigates.
     */
    public void queryMrAndPrescribeState(final String consultNo) {
        mTalkRepository.getMrAndPrescribeState(consultNo,
                new SilentCallback<MrAndPrescribeStateBean>() {
                    @Override
                    protected void onHttpBizSuccess(@Nullable MrAndPrescribeStateBean data) {
                        if(data != null){
                            mFdaState.setValue(data);
                        }
                    }
                });
    }

    /**
     * Asks the backend for a jump url for the group and navigates straight to it. No field of this
     * model changes.
     */
    public void jumpConsultByRequest(final String groupId){
        if (TextUtils.isEmpty(groupId)) {
            return;
        }
        if (mTalkRepository == null) {
            mTalkRepository = new TalkRepository();
        }
        mTalkRepository.requestConsultJumpInfo(groupId,
                new SilentCallback<ConsultJumpInfoResult>() {
                    @Override
                    protected void onHttpBizSuccess( ConsultJumpInfoResult data) {
                        if (data == null) {
                            return;
                        }
                        RouteNavigator.navigateRaw(data.jumpUrl);
                    }
                });
    }

    /**
     * Gets a token from the backend and connects the call client with it. A missing body or empty
     * token skips the connection and leaves mCurrentUserId unchanged.
     */
    private void loginRyServer(){
        mTalkRepository.ryLogin(new SilentCallback<LoginImBean>() {
            @Override
            protected void onHttpBizSuccess(LoginImBean data) {
                if(data == null || StringUtils.isEmpty(data.token))
                    return;
                mCurrentUserId = data.userId;
                RongIMClient.connect(data.token, new RongIMClient.ConnectCallback() {
                    @Override
                    public void onSuccess(String userId) {
                        LogUtil.i("\u878d\u4e91\u670d\u52a1\u5668\u804a\u5929\u4e2d\u767b\u5f55\u6210\u529f\uff1a" + userId);
                    }

                    @Override
                    public void onError(RongIMClient.ConnectionErrorCode connectionErrorCode) {
                        // On failure this only logs the error name and the client's current user
                        // id. mCurrentUserId keeps the backend value already stored.
                        LogUtil.i("\u878d\u4e91\u670d\u52a1\u5668\u767b\u5f55\u5931\u8d25\uff1a"+connectionErrorCode.name()+RongIMClient.getInstance().getCurrentUserId());
                    }

                    @Override
                    public void onDatabaseOpened(RongIMClient.DatabaseOpenStatus databaseOpenStatus) {

                    }
                });

            }
        });
    }

    /**
     * Reports a finished call only when the logged-in user placed it. If mCurrentUserId is still
     * empty, for example because login has not returned, or differs from the caller id, nothing is
     * sent. For example, caller "A" with current user "B" returns here.
     */
    public void ryCommitFinish(RongCallSession session,int status,String consultNo){
        if (session == null)
            return;
        LogUtil.d("\u878d\u4e91\u6302\u65ad" + mCurrentUserId + "SelfUserId" + session.getSelfUserId() +
                "callUserId" + session.getCallerUserId() + "inviter" + session.getInviterUserId()
                + "Target" + session.getTargetId());
        if(session ==null || StringUtils.isEmpty(mCurrentUserId)|| !StringUtils.equals(mCurrentUserId,session.getCallerUserId()))
            return;
        // Params hold the media type code, the session's active and end times, the consult number
        // and the status passed in by the caller.
        MapUtils params = new MapUtils()
                .put("communiType",session.getMediaType().getValue())
                .put("connectTime",session.getActiveTime())
                .put("endTime",session.getEndTime())
                .put("inquiryNo",consultNo)
                .put("status",status);
        // The response is ignored, and failures fall to the callback's default handling.
        mTalkRepository.ryCommitFinish(params,new SilentCallback() {

            @Override
            protected void onHttpBizSuccess(@Nullable Object data) {

            }
        });
    }

    private void joinTalk(final String consultNo) {
        // Both success and failure load the first page and register the receive listener, so the
        // chat still shows messages when the backend join request fails. The failure is then
        // passed on to the default handling.
        mTalkRepository.joinTalk(consultNo, new SilentCallback() {
            @Override
            protected void onHttpBizSuccess(@Nullable Object data) {
                LogUtil.i("<<<<<<<<<<<<<< [\u804a\u5929\u52a0\u5165\u6210\u529f] >>>>>>>>>>>>>>");
                // 直接拉取消息，然后添加消息监听
                loadMessages(0, true);
                ChatManagerHolder.sChatManager.addOnReceiveMessageListener(TalkModel.this);
            }

            @Override
            protected boolean onHttpBizFail(BaseHttpResponse globalError) {
                LogUtil.e("<<<<<<<<<<<<<< [\u804a\u5929\u52a0\u5165\u5931\u8d25] >>>>>>>>>>>>>>");
                loadMessages(0, true);
                ChatManagerHolder.sChatManager.addOnReceiveMessageListener(TalkModel.this);
                return super.onHttpBizFail(globalError);
            }
        });
    }

    // 拉取消息列表，before 为 true 时结果作为历史消息展示
    public void loadMessages(final long fromIndex, final boolean before) {
        // Posted to the chat manager's work handler and paged by MESSAGE_SIZE, reading from
        // mConversation, which must already be set. A failed load is only logged, and no stream is
        // updated.
        ChatManagerHolder.sChatManager.getWorkHandler().post(new Runnable() {
            @Override
            public void run() {
                ChatManagerHolder.sChatManager.getMessages(mConversation, fromIndex,
                        before, MESSAGE_SIZE, null, new GetMessageCallback() {
                    @Override
                    public void onSuccess(List<Message> messages, boolean finished) {
                        LogUtil.d("==========[ \u62c9\u53d6\u6d88\u606f\u5217\u8868: " + messages.size() + " ]==========");
                        // An empty page always publishes null to the history stream, even when
                        // before is false.
                        if (messages.size() == 0) {
                                mHistoryMessageList.setValue(null);
                            return;
                        }
                        setMessageList(messages, before);
                    }

                    @Override
                    public void onFail(int errorCode) {
                        LogUtil.e("\u83b7\u53d6\u6d88\u606f\u5217\u8868\u5931\u8d25: " + errorCode);
                    }
                });
            }
        });
    }

    @Override
    public void onReceiveMessage(List<Message> list, boolean hasMore) {
        // Empty batches return before the filter, so mConversation is not touched.
        if (list.size() == 0) {
            return;
        }
        LogUtil.e("==========[ \u6536\u5230\u7684\u539f\u59cb\u6d88\u606f\u5217\u8868: " + list.size() + " ]==========");
        // 只保留当前会话的消息
        Iterator<Message> iterator = list.iterator();
        while (iterator.hasNext()) {
            Message message = iterator.next();
            // Compares only the target id, not the conversation type. The caller's list is
            // modified in place.
            if (!message.conversation.target.equals(mConversation.target)) {
                iterator.remove();
            }
        }
        if (list.size() == 0) {
            return;
        }
        LogUtil.d("==========[ \u6536\u5230\u7684\u7b26\u5408\u4f1a\u8bdd\u6d88\u606f\u5217\u8868: " + list.size() + " ]==========");
        // Received batches always go to the new-message stream.
        setMessageList(list, false);
    }

    // messages, 消息列表， before: true - 分页加载的历史消息，false - 新消息
    private void setMessageList(List<Message> messages, boolean before) {
        // Every message in the batch is marked read locally, including ones dropped later. A read
        // receipt goes to the backend only for the last message in list order.
        List<UiMessage> uiMessageList = new ArrayList<>();
        for (int i = 0; i < messages.size(); i++) {
            Message message = messages.get(i);
            // 对列表中最后一条消息上报已读
            if (i == messages.size() - 1) {
                // Uses the last element even if it is a group-creation notice or is filtered out
                // below.
                mTalkRepository.readMessage(message.messageUid, message.conversation.target,
                        message.conversation.type.getValue(), message.sender);
            }
            // 本地标记为已读
            if (message.status == MessageStatus.Unread) {
                ChatManagerHolder.sChatManager.updateMessage(message.messageId, MessageStatus.Readed);
            }

            // 过滤掉建群系统提示
            if (message.content instanceof CreateGroupNotificationContent) {
                LogUtil.e("\u8fdb\u5165\u804a\u5929\u754c\u9762\uff0c\u7fa4\u7ec4\u7cfb\u7edf\u63d0\u793a\uff0c\u629b\u5f03\u6d88\u606f");
            } else {
                LogUtil.d("\u6d88\u606f\u7c7b\u578b: " + message.content.getMessageContentType() + "  \u6d88\u606f\u5b58\u50a8\u7c7b\u578b: " + message.content.getPersistFlag().toString() + "  \u62d3\u5c55\u5b57\u6bb5: " + message.content.extra);
                try {
                    // 判断一下目标用户，从消息拓展对象的方法进行判断，如果目标用户不一致，则进行抛弃
                    MessageExtraBean messageExtraBean = JSON.parseObject(message.content.extra, MessageExtraBean.class);
                    if (!messageExtraBean.toUserRole.equals(mTalkDetailBean.userRole)) {
                        LogUtil.e("\u81ea\u5b9a\u4e49\u6d88\u606f\u76ee\u6807\u7528\u6237\u4e0d\u5339\u914d\uff0c\u629b\u5f03\u6d88\u606f");
                        continue;
                    }
                    LogUtil.i("\u81ea\u5b9a\u4e49\u6d88\u606f\u76ee\u6807\u7528\u6237\u5339\u914d\uff0c\u5c55\u793a\u6d88\u606f");
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.i("\u89e3\u6790\u62d3\u5c55\u5b57\u6bb5\u6d88\u606f\u5f02\u5e38\uff0c\u5c55\u793a\u6d88\u606f");
                }

                uiMessageList.add(new UiMessage(message.content.getMessageContentType(),
                        message));
            }
        }

        LogUtil.d("==========[ \u7b5b\u9009\u5904\u7406\u540e\u7684\u6d88\u606f\u6570: " + uiMessageList.size() + " ]==========");
        // An empty result publishes null on the stream that matches before, so observers still see
        // that the batch ended.
        if (uiMessageList.size() == 0) {
            if (!before) {
                mNewMessageList.setValue(null);
            } else {
                mHistoryMessageList.setValue(null);
            }
            return;
        }

        // 延迟200毫秒后再展示
        app.web.util.ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The list built above is published as is, to the new-message stream when before
                // is false and to the history stream otherwise.
                if (!before) {
                    mNewMessageList.postValue(uiMessageList);
                    LogUtil.d("\u878d\u4e91\u6d88\u606f\u65b0\u6d88\u606f\u6570\u91cf" + uiMessageList.size());
                } else {
                    mHistoryMessageList.setValue(uiMessageList);
                }
            }
        }, 200);
    }

    /**
     * Needs mConversation, and mTalkDetailBean for the role stamp, from getTalkUser. Text made
     * only of spaces passes the empty check and is trimmed to an empty string.
     */
    public void sendTextMessage(String text) {
        if (mConversation == null) {
            return;
        }

        if (TextUtils.isEmpty(text)) {
            return;
        }

        TextMessageContent textMessageContent = new TextMessageContent(text.trim());
        // sendMessage returns a one-item list, which is published as a single new-message batch.
        mNewMessageList.setValue(sendMessage(textMessageContent));
    }

    /**
     * Only items whose chosen model is image are sent, each giving one entry. If no image was
     * selected, an empty list, not null, is published.
     */
    public void sendImageMessage(List<LocalMedia> selectList) {
        List<UiMessage> messageList = new ArrayList<>();

        for (LocalMedia selectedImage : selectList) {
            if (selectedImage.getChooseModel() == PictureMimeType.ofImage()) {
                String path = selectedImage.getRealPath();
                // 没有真实路径时使用原路径
                if (StringUtils.isEmpty(path)) {
                    path = selectedImage.getPath();
                }
                // The path is decoded, parsed as a Uri, and its encoded path becomes the image
                // source. The real path is preferred when present.
                final Uri uri = Uri.parse(Uri.decode(path));
                final ImageMessageContent imageMessageContent = new ImageMessageContent(uri.getEncodedPath());
                // The thumbnail parameter is copied only when the chat manager provides a
                // non-empty one.
                if (!TextUtils.isEmpty(ChatManager.Instance().getImageThumbPara())) {
                    imageMessageContent.setThumbPara(ChatManager.Instance().getImageThumbPara());
                }
                messageList.addAll(sendMessage(imageMessageContent));
            }
        }
        mNewMessageList.setValue(messageList);
    }

    /**
     * Builds an outgoing Message in the current conversation with the local clock as server time
     * and the user's role as extra. It returns the message wrapped in a one-item list for the
     * screen to show.
     */
    private List<UiMessage> sendMessage(MessageContent messageContent) {
        // 确保当前发送的消息是当前设置的会话消息
        ChatUtils.getInstance().setCurConversation(mConversation);
        Message message = new Message();
        message.conversation = mConversation;
        message.content = messageContent;
        message.direction = MessageDirection.Send;
        // 使用本地当前时间作为服务器时间
        message.serverTime = System.currentTimeMillis();
        // 拓展字段，把自身的角色标识存入，对于同分组中，不同端的角色消息过滤
        message.content.extra = mTalkDetailBean.userRole;
        // 模拟列表中还显示自己发送的消息
        List<UiMessage> messageList = new ArrayList<>();
        messageList.add(new UiMessage(message.content.getMessageContentType(), message));
        return messageList;
    }

    /**
     * Only forwards the status to logging.
     */
    @Override
    public void onConnectionStatusChange(int status) {
        // IM服务器连接状态发生改变
        checkImStatus(status);
    }

    // 移除监听
    public void unRegisterMessageListener() {
        // Removes both listeners, the connection one from onViewCreated and the message one from
        // joinTalk.
        ChatManagerHolder.sChatManager.removeOnReceiveMessageListener(this);
        ChatManagerHolder.sChatManager.removeConnectionChangeListener(this);
    }
}
