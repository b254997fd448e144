/*
 * Groups the chat room's HTTP calls on HttpClient. Lookups by inquiry number are GETs built with
 * inquiryParams, while actions such as joining, closing, reporting a call, marking messages read
 * and creating a group are POSTs with a MapUtils body. Every call except readMessage reports
 * through the caller's ViewStateCallback; readMessage fires with a SilentCallback whose success
 * handler is empty.
 */
package com.renvonia.medical.consult.talk.data;

import com.renvonia.medical.base.config.ApiConfig;
import com.renvonia.medical.base.net.HttpClient;
import com.renvonia.medical.base.net.callback.SilentCallback;
import com.renvonia.medical.base.net.callback.ViewStateCallback;
import com.renvonia.medical.consult.talk.data.model.CloseConversationBean;
import com.renvonia.medical.consult.talk.data.model.ConsultJumpInfoResult;
import com.renvonia.medical.consult.talk.data.model.GroupCreateResult;
import com.renvonia.medical.consult.talk.data.model.LoginImBean;
import com.renvonia.medical.consult.talk.data.model.MrAndPrescribeStateBean;
import com.renvonia.medical.consult.talk.data.model.SelectDoctorResult;
import com.renvonia.medical.consult.talk.data.model.TalkDetailBean;
import com.syvilor.common.util.MapUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 聊天室相关接口: 会话详情、加入/结束会话、病历处方状态、融云登录与通话记录、已读上报、会诊医生与建群
 */
public class TalkRepository extends HttpClient {

    /**
     * Builds a fresh single-entry map on each call for the GET endpoints that take only the
     * inquiry number.
     */
    private static Map<String, String> inquiryParams(String inquiryNo) {
        Map<String, String> params = new HashMap<>();
        params.put("inquiryNo", inquiryNo);
        return params;
    }

    /**
     * 获取聊天室详情(当前用户的身份、对方、问诊单)
     */
    public void getTalkUser(String inquiryNo, ViewStateCallback<TalkDetailBean> callback) {
        get(ApiConfig.BASE_URL + "inquiry/talk/detail", inquiryParams(inquiryNo), callback);
    }

    /**
     * 加入会话
     */
    public void joinTalk(String inquiryNo, ViewStateCallback callback) {
        // Join and close send the inquiry number in a POST body rather than as a query parameter.
        post(ApiConfig.BASE_URL + "inquiry/talk/join", new MapUtils().put("inquiryNo", inquiryNo), callback);
    }

    /**
     * 结束问诊
     */
    public void closeConversation(String inquiryNo, ViewStateCallback<CloseConversationBean> callback) {
        post(ApiConfig.BASE_URL + "inquiry/talk/close", new MapUtils().put("inquiryNo", inquiryNo), callback);
    }

    /**
     * 查询病历和处方状态
     */
    public void getMrAndPrescribeState(String inquiryNo, ViewStateCallback<MrAndPrescribeStateBean> callback) {
        get(ApiConfig.BASE_URL + "inquiry/talk/mrPrescrState", inquiryParams(inquiryNo), callback);
    }

    /**
     * 获取问诊跳转链接
     */
    public void requestConsultJumpInfo(String inquiryNo, ViewStateCallback<ConsultJumpInfoResult> callback) {
        get(ApiConfig.BASE_URL + "inquiry/talk/jumpInfo", inquiryParams(inquiryNo), callback);
    }

    /**
     * 获取当前用户的融云登录token
     */
    public void ryLogin(ViewStateCallback<LoginImBean> callback) {
        get(ApiConfig.BASE_URL + "im/ry/login", callback);
    }

    /**
     * 获取融云用户信息
     */
    public void getRyUserInfo(String userId, ViewStateCallback<LoginImBean> callback) {
        // Keyed by the IM user id, not the inquiry number, so inquiryParams does not fit here.
        Map<String, String> params = new HashMap<>();
        params.put("userId", userId);
        get(ApiConfig.BASE_URL + "im/ry/userInfo", params, callback);
    }

    /**
     * 上报融云通话记录; params: communiType, connectTime, endTime, inquiryNo, status
     */
    public void ryCommitFinish(MapUtils params, ViewStateCallback callback) {
        // The caller's map is posted as given; this method adds no keys.
        post(ApiConfig.BASE_URL + "im/ry/callFinish", params, callback);
    }

    /**
     * 上报消息已读(会话中最后一条)
     */
    public void readMessage(long messageUid, String target, int conversationType, String sender) {
        // All four values come straight from the IM message and conversation, with no checks here.
        MapUtils params = new MapUtils()
                .put("messageUid", messageUid)
                .put("target", target)
                .put("conversationType", conversationType)
                .put("sender", sender);
        // The caller gets no result back, success or failure.
        post(ApiConfig.BASE_URL + "im/message/read", params, new SilentCallback() {
            @Override
            protected void onHttpBizSuccess(Object data) {
            }
        });
    }

    /**
     * 获取可选的会诊医生列表
     */
    public void requestDoctorList(String inquiryNo, ViewStateCallback<List<SelectDoctorResult>> callback) {
        get(ApiConfig.BASE_URL + "inquiry/talk/doctorList", inquiryParams(inquiryNo), callback);
    }

    /**
     * 创建会诊群聊
     *
     * @param doctorIds 会诊医生id, 逗号分隔
     */
    public void requestGroupCreate(String inquiryNo, String doctorIds, ViewStateCallback<GroupCreateResult> callback) {
        // doctorIds is one comma-separated string, for example "12,34" for two doctors.
        MapUtils params = new MapUtils()
                .put("inquiryNo", inquiryNo)
                .put("doctorIds", doctorIds);
        // The response lists the IM user ids of the other group members.
        post(ApiConfig.BASE_URL + "inquiry/talk/createGroup", params, callback);
    }
}
