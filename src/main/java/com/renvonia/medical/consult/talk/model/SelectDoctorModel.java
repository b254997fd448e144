/*
 * View model for picking consultation doctors and creating a group chat for an inquiry.
 * onViewCreated reads the inquiry number from the page params and loads the doctor list into
 * mDoctorListState. joinRyGroup sends the chosen doctor ids to create the group. On success it
 * starts a name lookup for each other user, saves the names to SharedPreferences, then publishes
 * the result in mGroupResultState. mRepository is created only in onViewCreated, so joinRyGroup
 * depends on onViewCreated having run first. mTalkRepository is created lazily for user lookups.
 */
package com.renvonia.medical.consult.talk.model;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.renvonia.medical.base.http.model.BaseHttpResponse;
import com.renvonia.medical.base.net.callback.SilentCallback;
import com.renvonia.medical.consult.talk.data.TalkRepository;
import com.renvonia.medical.consult.talk.data.model.GroupCreateResult;
import com.renvonia.medical.consult.talk.data.model.LoginImBean;
import com.renvonia.medical.consult.talk.data.model.SelectDoctorResult;
import com.syvilor.common.util.LogUtil;
import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.page.BizViewModel;
import com.zallara.ff.base.page.state.ToastHelper;

import java.util.List;

public class SelectDoctorModel extends BizViewModel {

    public MutableLiveData<List<SelectDoctorResult>> mDoctorListState = new MutableLiveData<>();
    public MutableLiveData<GroupCreateResult> mGroupResultState = new MutableLiveData<>();
    /**
     * Read from the page params in onViewCreated and sent with both the doctor-list and the
     * group-create requests.
     */
    private String mInquiryNo;
    private TalkRepository mRepository;
    private TalkRepository mTalkRepository;

    @Override
    public void onViewCreated() {
        mInquiryNo = getParams().getString("inquiryNo");
        // Created once and kept if onViewCreated runs again.
        if (mRepository == null) {
            mRepository = new TalkRepository();
        }
        //获取会诊医生列表
        getDoctorList();
    }

    @Override
    protected void onNetErrorViewClick() {

    }

    /**
     * 获取选诊医生列表
     */
    private void getDoctorList() {
        // A failure is only logged and a null body is ignored, so in both cases observers of
        // mDoctorListState get no update.
        mRepository.requestDoctorList(mInquiryNo, new SilentCallback<List<SelectDoctorResult>>() {
            @Override
            protected boolean onHttpBizFail(BaseHttpResponse<List<SelectDoctorResult>> resp) {
                LogUtil.log("onHttpBizFail>>>" + resp.message);
                return super.onHttpBizFail(resp);
            }

            @Override
            protected void onHttpBizSuccess(@Nullable List<SelectDoctorResult> data) {
                if (data != null) {
                    mDoctorListState.setValue(data);
                }
            }
        });
    }

    /**
     * 通过后台接口获取融云用户信息，按userId保存用户名
     */
    public void getRyUserInfo(String userId) {
        if (mTalkRepository == null) {
            mTalkRepository = new TalkRepository();
        }
        //获取登录信息
        mTalkRepository.getRyUserInfo(userId, new SilentCallback<LoginImBean>() {
            @Override
            protected void onHttpBizSuccess(@Nullable LoginImBean data) {
                // Stores the user name in the private "rySp" file under the userId key; a later
                // lookup for the same user overwrites it. apply() writes in the background.
                SharedPreferences sp = getContext().getSharedPreferences("rySp", Context.MODE_PRIVATE);
                if (sp != null && data != null) {
                    SharedPreferences.Editor editor = sp.edit();  //创建一个编辑器对象
                    editor.putString(userId, data.userName);
                    editor.apply();
                }
            }
        });
    }

    /**
     * 创建群聊
     *
     * @param doctorIdsStr 会诊医生
     */
    public void joinRyGroup(String doctorIdsStr) {
        // An empty selection stops here with a toast, before any request is made.
        if (StringUtils.isEmpty(doctorIdsStr)) {
            ToastHelper.show("请选择会诊医生");
            return;
        }
        mRepository.requestGroupCreate(mInquiryNo, doctorIdsStr, new SilentCallback<GroupCreateResult>() {
            @Override
            protected boolean onHttpBizFail(BaseHttpResponse<GroupCreateResult> resp) {
                // The server's failure message is shown to the user as is.
                ToastHelper.show(resp.message);
                return super.onHttpBizFail(resp);
            }

            @Override
            protected void onHttpBizSuccess(@Nullable GroupCreateResult data) {
                // The name lookups are asynchronous and are only started before the result is
                // published, so names may not be saved yet when observers first react to
                // mGroupResultState.
                if (data != null) {
                    //通过融云userId获取用户信息，保存到本地，好展示用户名
                    for (String userId : data.otherUserIds) {
                        getRyUserInfo(userId);
                    }
                    //建群成功，可以加入聊天群聊
                    mGroupResultState.setValue(data);
                }
            }
        });
    }
}
