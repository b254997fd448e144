/*
 * Runs a consultation chat screen. It binds the views, asks the view model for the consultation
 * detail and message history, and renders the results through LiveData observers into a
 * RecyclerView adapter. The detail result sets the title, the status badge, a countdown to the
 * consult end time and which action buttons each role sees. hideInputPanel switches the page to
 * its ended state when the countdown finishes, the server reports FINISH, an end tip message
 * arrives or a bus event asks for it. History and new messages get extra time rows wherever
 * consecutive messages are more than a minute apart, and evaluation messages are filled from the
 * detail data before display. The activity also registers itself as the call listener, forwards
 * hang-ups to the view model, and releases that listener, the timer and the message listener in
 * onDestroy.
 */
package com.renvonia.medical.consult.talk.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import lib.frame.core.event.model.BusEvent;

import cn.wildfirechat.message.MessageContent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.renvonia.common.base.page.BasePageContext;
import com.renvonia.medical.base.util.gallery.PictureSelectorHelper;
import com.renvonia.medical.base.view.dialog.DialogHelper;
import com.renvonia.medical.consult.R;
import com.renvonia.medical.consult.talk.adapter.TalkMessageAdapter;
import com.renvonia.medical.consult.talk.data.model.CloseConversationBean;
import com.renvonia.medical.consult.talk.data.model.MessageEvaluationBean;
import com.renvonia.medical.consult.talk.data.model.MrAndPrescribeStateBean;
import com.renvonia.medical.consult.talk.data.model.TalkDetailBean;
import com.renvonia.medical.consult.talk.data.model.TalkEvaluationResultBean;
import com.renvonia.medical.consult.talk.data.model.TimeBean;
import com.renvonia.medical.consult.talk.data.model.UiMessage;
import com.renvonia.medical.consult.talk.data.model.message.EvaluationResultMessageContent;
import com.renvonia.medical.consult.talk.data.model.message.SystemTipMessageContent;
import com.renvonia.medical.consult.talk.data.model.message.UserEvaluationMessageContent;
import com.renvonia.medical.consult.talk.dialog.TalkEvaluationDialog;
import com.renvonia.medical.consult.talk.model.TalkModel;
import com.renvonia.medical.consult.talk.util.TimeUtils;
import com.renvonia.medical.consult.talk.widget.SoftKeyBoardListener;
import com.syvilor.common.ui.click.ThrottledClickListener;
import com.syvilor.common.util.KeyboardUtils;
import com.syvilor.common.util.LogUtil;
import com.syvilor.common.util.StringUtils;
import com.syvilor.common.util.UICompatUtils;
import com.zallara.ff.base.permission.PermissionHelper;
import com.zallara.ff.base.permission.PermissionType;
import com.zallara.ff.base.page.BizActivity;
import com.zallara.ff.base.page.dialog.CommonBottomListDialog;
import com.zallara.ff.base.page.dialog.CommonDialog;
import com.zallara.ff.base.page.state.ToastHelper;
import com.zallara.ff.base.router.RouteNavigator;

import io.rong.callkit.RongCallKit;
import io.rong.callkit.RongCallProxy;
import io.rong.calllib.IRongCallListener;
import io.rong.calllib.RongCallClient;
import io.rong.calllib.RongCallCommon;
import io.rong.calllib.RongCallSession;
import io.rong.imlib.RongIMClient;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Acts as the touch listener for the message list, the pull-to-refresh listener for older history
 * and the call event listener; all data comes from the TalkModel view model through the LiveData
 * fields observed in onViewModelObserver.
 */
public class TalkActivity extends BizActivity<TalkModel> implements View.OnTouchListener,
        SwipeRefreshLayout.OnRefreshListener, IRongCallListener {
    /**
     * 隐藏底部输入框
     */
    public static final String EVENT_HIDE_INPUT_PANEL = "event_hide_input_panel";
    /**
     * 显示用户评价评分面板
     */
    public static final String EVENT_SHOW_EVALUATION_DIALOG = "event_show_evaluation_dialog";
    /**
     * 用户完成评价后刷新底部用户评价消息
     */
    public static final String EVENT_UPDATE_EVALUATION_MESSAGE = "event_update_evaluation_message";
    /**
     * handler向上滚动
     */
    public static final int SCROLL_TOP = 0;
    /**
     * handler滚动置底
     */
    public static final int SCROLL_BOTTOM = 1;
    /**
     * Carries delayed scroll requests whose what codes are SCROLL_TOP or SCROLL_BOTTOM; it is
     * created with the activity, so observers can post to it from their first delivery.
     */
    private final RvHandler mRvHandler = new RvHandler(this);
    /**
     * 刷新布局
     */
    private SwipeRefreshLayout mSrlRefresh;
    /**
     * 问诊状态
     */
    private TextView mTvStatus;
    /**
     * 剩余时间
     */
    private TextView mTvCountDown;
    /**
     * 关闭会话
     */
    private TextView mTvCloseConversation;
    /**
     * 消息列表
     */
    private RecyclerView mRvTalk;
    /**
     * 选择媒体文件(图片)
     */
    private TextView mTvSelectMedia;
    /**
     * 发送处方
     */
    private TextView mTvSendPrescribe;
    /**
     * 发送FDA
     */
    private TextView mTvSendFda;
    /**
     * 底部输入布局
     */
    private ConstraintLayout mClBottomTalk;
    /**
     * 点击输入框
     */
    private LinearLayout mLlEdit;
    /**
     * 消息内容
     */
    private EditText mEdtMessage;
    /**
     * 问诊单号
     */
    private String mInquiryNo;
    /**
     * 消息适配器
     */
    private TalkMessageAdapter mTalkMessageAdapter;
    /**
     * 倒计时
     */
    private CountDownTimer mCountDownTimer;
    /**
     * 发送
     */
    private TextView mTvSender;
    /**
     * 记录上一分钟
     */
    private int mLastMinute = 0;
    /**
     * 群视频
     */
    private TextView mTvGroupVideo;
    /**
     * 视频
     */
    private TextView mTvSendVideo;
    /**
     * 首次进入页面
     */
    private boolean isFirstEnter = true;
    /**
     * 对方user id
     */
    private String mAnotherUserId = "";
    /**
     * 问诊类型
     */
    private String mInquiryType = "ONLINE_INQUIRY";


    /**
     * Caches the views that every other method reads; none of them is null-checked later, so each
     * id must exist in activity_talk.
     */
    @Override
    public void bindView(View view) {
        mTvStatus = view.findViewById(R.id.talk_tv_status);
        mTvCountDown = view.findViewById(R.id.talk_tv_countdown);
        mTvCloseConversation = view.findViewById(R.id.talk_tv_close_conversation);
        mClBottomTalk = view.findViewById(R.id.cl_bottom_talk);
        mSrlRefresh = view.findViewById(R.id.talk_srl_container);
        mRvTalk = view.findViewById(R.id.talk_rv_list);
        mTvSelectMedia = view.findViewById(R.id.talk_tv_select_media);
        mTvSendVideo = view.findViewById(R.id.talk_tv_send_video);
        mTvSendPrescribe = view.findViewById(R.id.talk_tv_send_prescribe);
        mTvSendFda = view.findViewById(R.id.talk_tv_send_fda);
        mLlEdit = view.findViewById(R.id.talk_ll_edit);
        mEdtMessage = view.findViewById(R.id.talk_edt_message);
        mTvSender = view.findViewById(R.id.talk_tv_sender);
        mTvGroupVideo = view.findViewById(R.id.talk_tv_group_video);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        mSrlRefresh.setOnRefreshListener(this);
        // The adapter is created here, so initListener has to run before any observer adds
        // messages; afterViewBind calls it before requesting the detail data.
        mTalkMessageAdapter = new TalkMessageAdapter();
        mRvTalk.setAdapter(mTalkMessageAdapter);
        mRvTalk.setLayoutManager(new LinearLayoutManager(this));
        mTvCountDown.setOnClickListener(onClickListener);
        mTvCloseConversation.setOnClickListener(onClickListener);
        mTvSelectMedia.setOnClickListener(onClickListener);
        mLlEdit.setOnClickListener(onClickListener);
        mTvSender.setOnClickListener(onClickListener);
        mTvSendFda.setOnClickListener(onClickListener);
        mTvSendPrescribe.setOnClickListener(onClickListener);
        mTvSendVideo.setOnClickListener(onClickListener);
        mTvGroupVideo.setOnClickListener(onClickListener);
        // Any touch on the message list goes through onTouch, which hides the soft keyboard.
        mRvTalk.setOnTouchListener(this);
        // While the soft keyboard is up, the tap-to-edit row is hidden; it comes back when the
        // keyboard closes.
        SoftKeyBoardListener.setListener(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void keyBoardShow(int height) {
                mLlEdit.setVisibility(View.GONE);

            }

            @Override
            public void keyBoardHide(int height) {
                mLlEdit.setVisibility(View.VISIBLE);
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        hideSoftInput(this, mEdtMessage);
        // Returning false leaves the event unconsumed, so the list still scrolls and handles taps
        // after the keyboard is hidden.
        return false;
    }


    /**
     * One listener serves every action view and dispatches on the view id; clicks reach doClick
     * through the throttled base class.
     */
    private final ThrottledClickListener onClickListener = new ThrottledClickListener() {
        @Override
        public void doClick(View v) {
            final int id = v.getId();
            // Tapping the countdown label opens the consultation explanation dialog.
            if (id == R.id.talk_tv_countdown) {
                showQaDialog();
            } else if (id == R.id.talk_tv_close_conversation) {
                closeConversation();
            } else if (id == R.id.talk_tv_select_media) {
                selectMedia();
            } else if (id == R.id.talk_ll_edit) {
                handleInputContainer();
            } else if (id == R.id.talk_tv_sender) {
                sendMessage();
            } else if (id == R.id.talk_tv_send_video) {
                //选择通话方式
                checkPermission(false);
            } else if (id == R.id.talk_tv_send_prescribe) {
                //开具处方
                getViewModel().getMrAndPrescribeState(true, mInquiryNo);
            } else if (id == R.id.talk_tv_send_fda) {
                //开具FDA
                getViewModel().getMrAndPrescribeState(false, mInquiryNo);
            } else if (id == R.id.talk_tv_group_video) {
                // Group video does not go through checkPermission; the view model is asked
                // directly with the inquiry number.
                getViewModel().jumpConsultByRequest(mInquiryNo);
            }
        }
    };

    private void checkPermission(final boolean isGroup) {
        // A call can start only when TimeUtils reports the phone idle and the call client holds no
        // current session; otherwise a toast says a call is already in progress.
        if (!TimeUtils.phoneIsInUse(this) && !(RongCallClient.getInstance().getCallSession() != null)) {
            KeyboardUtils.hideKeyboard(this, mEdtMessage);
            // The VIDEO_CALL permission set is requested; only onSuccess continues, so a denial
            // leaves the screen unchanged.
            PermissionHelper.getInstance().requestPermissionsList(this, PermissionType.VIDEO_CALL, new PermissionHelper.PermissionCallback() {
                @Override
                public void onSuccess(List<String> allList) {
                    // isGroup chooses between the doctor picker and the one-to-one call type
                    // dialog; the video button passes false.
                    if (isGroup) {
                        SelectDoctorFragment.getInstance(TalkActivity.this, mInquiryNo);
                    } else {
                        selectVideoDialog();
                    }
                }

                @Override
                public void onFail(List<String> failList) {

                }
            });
        } else {
            ToastHelper.show("正在视频/语音通话，请稍后再试");
        }
    }


    /**
     * 选择通话方式
     */
    private void selectVideoDialog() {
        LogUtil.debug(mAnotherUserId + "融云服务器" + RongIMClient.getInstance().getCurrentUserId());

        // Item order matters: the listener maps position 0 to a video call and every other
        // position to an audio call.
        List<String> list = new ArrayList<>();
        list.add("视频通话");
        list.add("语音通话");
        DialogHelper.createBottomListDialogWithChoice(this, -1, list, new CommonBottomListDialog.OnItemClickListener() {
            @Override
            public void onItemClick(BasePageContext dialog, int position, String name) {
                // mAnotherUserId is empty until the detail data arrives, so a choice made before
                // then starts no call.
                if (StringUtils.isEmpty(mAnotherUserId)) {
                    return;
                }
                RongCallKit.startSingleCall(TalkActivity.this, mAnotherUserId, position == 0 ? RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO : RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO);
            }
        });

    }

    /**
     * 选择图片
     */
    private void selectMedia() {
        // Only images are offered; the picked list goes unchanged to the view model for sending,
        // and cancelling sends nothing.
        PictureSelectorHelper.openGallery(this, PictureMimeType.ofImage(), 9, true, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                getViewModel().sendImageMessage(result);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    /**
     * 关闭会话
     */
    private void closeConversation() {
        // mInquiryType starts as ONLINE_INQUIRY and becomes REVISIT_PRESCRIBE only when the detail
        // reports a treating consultation of that type; any other value makes this button do
        // nothing.
        switch (mInquiryType) {
            //在线问诊
            case "ONLINE_INQUIRY":
                // Online consultations close after one confirmation; the view model's close result
                // arrives in mCloseConversationBean, whose observer finishes this page.
                DialogHelper.createDialog(
                        getActivity(),
                        UICompatUtils.getString(this, R.string.str_talk_close_conversation),
                        UICompatUtils.getString(this, R.string.str_talk_close_tip),
                        new CommonDialog.DialogButton[]{
                                new CommonDialog.CancelButton(),
                                new CommonDialog.DefaultButton(UICompatUtils.getString(this, R.string.str_talk_close_confirm)) {
                                    @Override
                                    public boolean onBtnClick(BasePageContext page) {
                                        getViewModel().closeConversation(mInquiryNo);
                                        return super.onBtnClick(page);
                                    }
                                }
                        });
                break;
            //复诊开方
            case "REVISIT_PRESCRIBE":
                // Revisit consultations check the medical record and prescription state first, so
                // no dialog is shown until that query answers.
                getViewModel().queryMrAndPrescribeState(mInquiryNo);
                break;
            default:
                break;

        }
    }

    /**
     * 处理消息中的评价
     */
    private void handleEvaluation(MessageContent message) {
        // Rewrites evaluation message content in place from the current detail data, so the
        // adapter renders the latest summary flag, score and link. If the detail has not arrived
        // yet, the content stays as received.
        if (message instanceof UserEvaluationMessageContent) {
            TalkDetailBean talkDetailBean = getViewModel().mTalkDetailData.getValue();
            if (talkDetailBean != null && talkDetailBean.inquiryResponse != null) {
                // The keys summary, star and jumpUrl match the MessageEvaluationBean fields that
                // showTalkEvaluation parses and rewrites, so both paths read and write the same
                // JSON shape.
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("summary", talkDetailBean.inquiryResponse.userSummary);
                jsonObject.put("star", talkDetailBean.inquiryResponse.evaluationScore);
                jsonObject.put("jumpUrl", talkDetailBean.inquiryResponse.evaluationDetailUrl);
                ((UserEvaluationMessageContent) message).setContent(JSON.toJSONString(jsonObject));
            }
        }
        if (message instanceof EvaluationResultMessageContent) {
            EvaluationResultMessageContent content = (EvaluationResultMessageContent) message;
            TalkDetailBean talkDetailBean = getViewModel().mTalkDetailData.getValue();
            if (talkDetailBean != null && talkDetailBean.inquiryResponse != null) {
                // The boolean userSummary selects between the evaluated and not-evaluated texts.
                content.setContent(talkDetailBean.inquiryResponse.userSummary ? "用户已评价" : "用户未评价");
            }
        }
    }

    /**
     * 展开输入框
     */
    private void handleInputContainer() {
        // Focus is requested before showing the keyboard, so the input method attaches to the
        // message field.
        mEdtMessage.requestFocus();
        showSoftInput(this, mEdtMessage);
        // The scroll to the last item is posted 250 ms later instead of running immediately.
        mRvHandler.sendEmptyMessageDelayed(SCROLL_BOTTOM, 250);
    }

    /**
     * 发送即时消息
     */
    private void sendMessage() {
        String message = mEdtMessage.getText().toString();
        // Only an empty string is dropped; text made only of spaces is still sent, because
        // TextUtils.isEmpty checks length alone.
        if (TextUtils.isEmpty(message)) {
            return;
        }
        getViewModel().sendTextMessage(message);
        // The field is cleared as soon as the text is handed to the view model, without waiting
        // for the send to finish.
        mEdtMessage.setText("");
    }

    /**
     * 隐藏底部输入框
     */
    private void hideInputPanel() {
        // Puts the page into its ended state: negative badge, ended text, countdown hidden, and
        // the bottom bar and every action button gone. It does not cancel the timer, and calling
        // it again changes nothing further.
        mTvStatus.setBackground(UICompatUtils.getDrawable(this, R.drawable.shape_talk_status_negative));
        mTvStatus.setText(getString(R.string.str_talk_status_end));
        mTvCountDown.setVisibility(View.INVISIBLE);
        mClBottomTalk.setVisibility(View.GONE);
        mTvSelectMedia.setVisibility(View.GONE);
        mTvGroupVideo.setVisibility(View.GONE);
        mTvSendVideo.setVisibility(View.GONE);
        mTvSendPrescribe.setVisibility(View.GONE);
        mTvSendFda.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        List<UiMessage> msgList = mTalkMessageAdapter.getData();
        // With no messages loaded there is no anchor for an older page, so the spinner is stopped
        // here.
        if (msgList.size() == 0) {
            mSrlRefresh.setRefreshing(false);
            return;
        }
        // The anchor is the messageId of item 0. A time row at index 0 wraps the same message as
        // the row after it, so the anchor is still the oldest real message loaded. The history
        // observer stops the spinner.
        getViewModel().loadMessages(msgList.get(0).getMessage().messageId, true);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_talk;
    }

    @Override
    public void afterViewBind(View rootView, Bundle savedInstanceState) {
        //通话监听
        RongCallProxy.getInstance().setDiyCallListener(this);
        // The call listener is set first and cleared again in onDestroy; initListener must precede
        // the detail request so the adapter exists when data returns.
        initListener();
        // The inquiry number comes from the inquiryNo intent extra, and every view model call on
        // this page passes it.
        mInquiryNo = getIntent().getStringExtra("inquiryNo");
        LogUtil.debug("问诊单号: " + mInquiryNo);
        // The loading dialog stays up until the detail observer hides it.
        getLoading().showDefaultDialogLoading();
        getViewModel().getTalkUser(mInquiryNo);
    }

    /**
     * 开启定时器
     *
     * @param currentTime 当前服务器时间
     * @param targetTime  目标时间
     */
    private void startCountDown(long currentTime, long targetTime) {
        // When the server time has already reached the end time, no timer starts and the label
        // keeps what it showed.
        if (currentTime >= targetTime) {
            return;
        }
        // Both times come from the server. For example, a currentTime of 1,000,000 and a
        // targetTime of 6,400,000 give 5,400,000 ms, a 90-minute timer that ticks every second.
        long consultEndTime = targetTime - currentTime;
        LogUtil.debug("剩余可咨询的时间戳: " + consultEndTime);
        // A timer from an earlier detail delivery is cancelled first, so two timers never write
        // the label.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        // -1 never equals a real minute value, so the first tick always writes the label.
        mLastMinute = -1;
        mCountDownTimer = new CountDownTimer(consultEndTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                TimeBean time = TimeUtils.getTime(millisUntilFinished);
                // Ticks arrive every second, but the label is rewritten only when the minute value
                // changes; the format string takes the hour and the minute.
                if (time.getMinute() != mLastMinute) {
                    String timeText = String.format(getString(R.string.str_talk_time_unit), time.getHour(), time.getMinute());
                    LogUtil.debug("更新聊天界面时间文案：" + timeText);
                    mTvCountDown.setText(timeText);
                    mLastMinute = time.getMinute();
                }
            }

            @Override
            public void onFinish() {
                // Reaching the end time ends the page the same way a FINISH status does.
                hideInputPanel();
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Static, and it holds the activity only weakly, so a pending delayed message does not keep a
     * destroyed activity in memory.
     */
    static class RvHandler extends Handler {
        WeakReference<TalkActivity> mActivity;

        RvHandler(TalkActivity activity) {
            this.mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            TalkActivity activity = this.mActivity.get();
            // A message posted before the activity was collected is dropped.
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case SCROLL_TOP:
                    // Later history pages are prepended, and this nudges the list up by 100 px so
                    // the new rows come into view.
                    activity.mRvTalk.smoothScrollBy(0, -100);
                    break;
                case SCROLL_BOTTOM:
                    // Scrolls to the last adapter row, which is the newest message.
                    activity.mRvTalk.scrollToPosition(activity.mTalkMessageAdapter.getData().size() - 1);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops further ticks and keeps onFinish from running after the page is gone.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        // Stops message delivery to the view model and removes this activity as the call listener
        // set in afterViewBind.
        getViewModel().unRegisterMessageListener();
        RongCallProxy.getInstance().setDiyCallListener(null);
    }

    /**
     * 显示输入法面板
     */
    public void showSoftInput(Context context, View editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED asks the input method to show even without an explicit user request.
        imm.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    /**
     * 隐藏输入法面板
     */
    public void hideSoftInput(Context context, View editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The window token of the field identifies which window's keyboard to hide; flags 0
        // request no special behaviour.
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The keyboard is hidden whenever the page leaves the foreground.
        hideSoftInput(this, mEdtMessage);
    }

    @Override
    public void onViewModelObserver() {
        getViewModel().mTalkDetailData.observe(this, new Observer<TalkDetailBean>() {
            @Override
            public void onChanged(TalkDetailBean bean) {
                // Loading is hidden before any check, so even a response without inquiryResponse
                // ends the loading dialog.
                getLoading().hideDialogLoading();
                TalkDetailBean.InquiryResponse inquiryResponse = bean.inquiryResponse;
                if (inquiryResponse == null) {
                    return;
                }
                mAnotherUserId = bean.anotherUserId;
                // A doctor sees the family user's name as the title; any other role sees the
                // doctor's name.
                setTitle(bean.userRole.equals("doctor") ? bean.inquiryResponse.inquiryFamilyInfo.userName : bean.inquiryResponse.inquiryDoctorInfo.doctorName);
                switch (bean.inquiryResponse.inquiryStatus) {
                    case "TREATING":
                        mTvStatus.setBackground(UICompatUtils.getDrawable(TalkActivity.this, R.drawable.shape_talk_status_active));
                        mTvStatus.setText(getString(R.string.str_talk_status_ing));
                        mTvCountDown.setVisibility(View.VISIBLE);
                        // The countdown runs only for a TREATING consultation, measured from the
                        // server's currentTime to consultEndTime.
                        startCountDown(inquiryResponse.currentTime, inquiryResponse.consultEndTime);
                        // Only doctors get the close button; INVISIBLE keeps its layout space for
                        // other roles.
                        mTvCloseConversation.setVisibility(bean.userRole.equals("doctor") ? View.VISIBLE : View.INVISIBLE);
                        switch (bean.inquiryResponse.inquiryType) {
                            case "REVISIT_PRESCRIBE"://复诊记录开方
                                mInquiryType = "REVISIT_PRESCRIBE";
                                mTvSendVideo.setVisibility(View.VISIBLE);
                                // Video is offered to both roles in a revisit consultation, while
                                // group video, FDA and prescription are shown only to doctors.
                                mTvGroupVideo.setVisibility(bean.userRole.equals("doctor") ? View.VISIBLE : View.GONE);
                                mTvSendFda.setVisibility(bean.userRole.equals("doctor") ? View.VISIBLE : View.GONE);
                                mTvSendPrescribe.setVisibility(bean.userRole.equals("doctor") ? View.VISIBLE : View.GONE);
                                break;
                            default:
                                break;
                        }
                        break;
                    case "FINISH":
                        // A finished consultation loses the close button and the input panel, and
                        // no countdown starts.
                        mTvCloseConversation.setVisibility(View.INVISIBLE);
                        hideInputPanel();
                        break;
                    default:
                        break;
                }
            }
        });
        getViewModel().mHistoryMessageList.observe(this, new Observer<List<UiMessage>>() {
            @Override
            public void onChanged(List<UiMessage> messages) {
                // The spinner stops even for an empty page, so an exhausted history does not leave
                // it spinning.
                mSrlRefresh.setRefreshing(false);
                if (messages == null || messages.size() == 0) {
                    return;
                }
                // Builds the display list with time rows. For messages at 10:00:00, 10:00:30 and
                // 10:02:00, rows go before the first and the third but not the second, because its
                // 30 s gap is within the 60,000 ms limit.
                List<UiMessage> withTimeRows = new ArrayList<>();
                for (int i = 0; i < messages.size(); i++) {
                    if (i == 0) {
                        // The first message of every batch gets a time row unconditionally.
                        withTimeRows.add(new UiMessage(20000, messages.get(i).getMessage()));
                    } else {
                        long previousTime = messages.get(i - 1).getMessage().serverTime;
                        if (messages.get(i).getMessage().serverTime - previousTime > 60 * 1000) {
                            //间隔1分钟显示时间条
                            withTimeRows.add(new UiMessage(20000, messages.get(i).getMessage()));
                        }
                    }
                    // Evaluation content is filled before the row is added, so it renders already
                    // updated.
                    handleEvaluation(messages.get(i).getMessage().content);
                    withTimeRows.add(messages.get(i));
                }
                // History is older than everything shown, so the whole batch is inserted at
                // position 0.
                mTalkMessageAdapter.addData(0, withTimeRows);
                // The first batch jumps to the newest message; later pages only nudge the list up,
                // keeping the reader near the old top.
                mRvHandler.sendEmptyMessageDelayed(isFirstEnter ? SCROLL_BOTTOM : SCROLL_TOP, 250);
                isFirstEnter = false;
            }
        });
        getViewModel().mNewMessageList.observe(this, new Observer<List<UiMessage>>() {
            @Override
            public void onChanged(List<UiMessage> messages) {
                if (messages == null || messages.size() == 0) {
                    return;
                }
                LogUtil.info("融云消息新消息" + messages.get(0).getType());
                // A time row is considered only when the list already has rows, comparing the
                // first incoming message with the last shown one.
                if (mTalkMessageAdapter.getData().size() != 0) {
                    long previousTime = mTalkMessageAdapter.getItem(mTalkMessageAdapter.getData().size() - 1).getMessage().serverTime;
                    // The time row is inserted into the delivered list itself. Only the gap before
                    // the first new message is checked, not the gaps inside the batch.
                    if (messages.get(0).getMessage().serverTime - previousTime > 60 * 1000) {
                        //间隔1分钟显示时间条
                        messages.add(0, new UiMessage(20000, messages.get(0).getMessage()));
                    }
                }
                for (int i = 0; i < messages.size(); i++) {
                    if (messages.get(i).getMessage().content instanceof SystemTipMessageContent) {
                        SystemTipMessageContent tipMessageContent = (SystemTipMessageContent) messages.get(i).getMessage().content;
                        // A system tip whose text exactly matches this string ends the page as
                        // soon as it arrives.
                        if (tipMessageContent.getContent().equals("问诊已结束")) {
                            hideInputPanel();
                        }
                    }
                    handleEvaluation(messages.get(i).getMessage().content);
                }
                LogUtil.info("融云消息新消息" + messages.size());
                // New messages are appended at the end, and the list is then scrolled to them.
                mTalkMessageAdapter.addData(messages);
                mRvHandler.sendEmptyMessageDelayed(SCROLL_BOTTOM, 250);
            }
        });
        getViewModel().mCloseConversationBean.observe(this, new Observer<CloseConversationBean>() {
            @Override
            public void onChanged(CloseConversationBean bean) {
                // The page finishes, then navigation goes to the jumpUrl returned by the close
                // call.
                finish();
                RouteNavigator.navigateRaw(bean.jumpUrl);
            }
        });
        // Picks the dialog from the record and prescription state. A record that is missing or not
        // FINISH gives the missing-record text. Otherwise a missing prescription gives the
        // no-prescription text. SUBMIT_SIGN or APPROVED gives the audit text. APPROVED_SIGN keeps
        // the default close texts, and any other status gives the no-prescription text.
        getViewModel().mFdaState.observe(this, new Observer<MrAndPrescribeStateBean>() {
            @Override
            public void onChanged(MrAndPrescribeStateBean bean) {
                //处方是否待审核
                boolean isPrescribeAuditing = false;
                //弹窗标题
                String title = UICompatUtils.getString(TalkActivity.this, R.string.str_talk_close_conversation);
                //弹窗内容
                String content = UICompatUtils.getString(TalkActivity.this, R.string.str_talk_close_tip);
                // For example, a record with status FINISH and a prescription with SUBMIT_SIGN
                // skip this branch and reach the auditing case below.
                if (bean.inquiryMr == null || !"FINISH".equalsIgnoreCase(bean.inquiryMr.status)) {
                    title = "病历未填写";
                    content = "病历未填写，问诊结束后，将不能开具处方，是否结束问诊？";
                } else {
                    if (bean.inquiryPrescr == null) {
                        title = "未开处方";
                        content = "尚未开具处方，问诊结束后，将不能开具处方，是否结束问诊？";
                    } else {
                        // Only an auditing prescription blocks closing; every other outcome still
                        // offers a confirm button.
                        if ("SUBMIT_SIGN".equalsIgnoreCase(bean.inquiryPrescr.status) || "APPROVED".equalsIgnoreCase(bean.inquiryPrescr.status)) {
                            isPrescribeAuditing = true;
                            title = "处方待审核";
                            content = "处方尚未审核，不能结束问诊";
                        } else if (!"APPROVED_SIGN".equalsIgnoreCase(bean.inquiryPrescr.status)) {
                            title = "未开处方";
                            content = "尚未开具处方，问诊结束后，将不能开具处方，是否结束问诊？";
                        }
                    }
                }
                if (isPrescribeAuditing) {
                    showAuditDialog(title, content);
                } else {
                    showNormalDialog(title, content);
                }
            }
        });
    }

    /**
     * 显示关闭会话弹窗
     */
    private void showNormalDialog(String title, String content) {
        DialogHelper.createDialog(getActivity(),
                title,
                content,
                new CommonDialog.DialogButton[]{
                        new CommonDialog.CancelButton(),
                        new CommonDialog.DefaultButton(UICompatUtils.getString(this, R.string.str_talk_close_confirm)) {
                            @Override
                            public boolean onBtnClick(BasePageContext page) {
                                // Confirming sends the same close request as the online path; the
                                // result returns through mCloseConversationBean.
                                getViewModel().closeConversation(mInquiryNo);
                                return super.onBtnClick(page);
                            }
                        }
                });
    }

    /**
     * 显示审核弹窗
     */
    private void showAuditDialog(String title, String content) {
        // The audit dialog has a single acknowledge button, so it offers no way to close the
        // consultation.
        DialogHelper.createDialog(getActivity(),
                title,
                content,
                new CommonDialog.DialogButton[]{
                        new CommonDialog.DialogButton() {
                            @Override
                            public String getBtnText() {
                                return getString(R.string.str_dialog_qa_confirm);
                            }

                            @Override
                            public int getBtnTextColor() {
                                return UICompatUtils.getColor(TalkActivity.this, R.color.color_05);
                            }

                            @Override
                            public boolean onBtnClick(BasePageContext page) {
                                // The button dismisses the dialog itself and returns false;
                                // needTrack returning false opts it out of tracking.
                                page.dismiss();
                                return false;
                            }

                            @Override
                            public boolean needTrack() {
                                return false;
                            }
                        }
                });
    }

    /**
     * 显示问诊说明弹窗
     */
    private void showQaDialog() {
        // An informational dialog with a single dismiss button, opened by tapping the countdown
        // label.
        DialogHelper.createDialog(this,
                getString(R.string.str_dialog_qa_title),
                getString(R.string.str_dialog_qa_content),
                new CommonDialog.DialogButton[]{
                        new CommonDialog.DialogButton() {
                            @Override
                            public String getBtnText() {
                                return getString(R.string.str_dialog_qa_confirm);
                            }

                            @Override
                            public int getBtnTextColor() {
                                return UICompatUtils.getColor(TalkActivity.this, R.color.color_05);
                            }

                            @Override
                            public boolean onBtnClick(BasePageContext page) {
                                page.dismiss();
                                return false;
                            }

                            @Override
                            public boolean needTrack() {
                                return false;
                            }
                        }
                });
    }

    /**
     * 事件总线
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showTalkEvaluation(final BusEvent event) {
        // Runs on the main thread and dispatches on event.name, which must equal one of the three
        // public constants; other names are ignored.
        switch (event.name) {
            case EVENT_HIDE_INPUT_PANEL:
                hideInputPanel();
                break;
            //显示评分弹窗
            case EVENT_SHOW_EVALUATION_DIALOG:
                // event.data must be a Float; it is passed with the inquiry number to
                // TalkEvaluationDialog.
                TalkEvaluationDialog.show(getActivity(), mInquiryNo, (Float) event.data);
                break;
            case EVENT_UPDATE_EVALUATION_MESSAGE:
                TalkEvaluationResultBean evaluationResult = (TalkEvaluationResultBean) event.data;
                // A missing result or an empty list leaves the messages unchanged.
                if (evaluationResult == null) {
                    return;
                }
                if (mTalkMessageAdapter.getData().size() == 0) {
                    return;
                }
                // Only the last row is checked; an evaluation message anywhere else in the list is
                // not updated.
                UiMessage evaluationMessageObj = mTalkMessageAdapter.getData().get(mTalkMessageAdapter.getData().size() - 1);
                if (evaluationMessageObj.getMessage().content instanceof UserEvaluationMessageContent) {
                    UserEvaluationMessageContent evaluationMessage = (UserEvaluationMessageContent) evaluationMessageObj.getMessage().content;
                    // The stored JSON is parsed into MessageEvaluationBean, marked as evaluated
                    // with the new star and detail link, then serialized back into the same
                    // content object.
                    MessageEvaluationBean bean = com.alibaba.fastjson.JSON.parseObject(evaluationMessage.getContent(), MessageEvaluationBean.class);
                    bean.summary = true;
                    bean.star = evaluationResult.star;
                    bean.jumpUrl = evaluationResult.detailJumpUrl;
                    evaluationMessage.setContent(com.alibaba.fastjson.JSON.toJSONString(bean));
                    evaluationMessageObj.getMessage().content = evaluationMessage;
                    mTalkMessageAdapter.getData().get(mTalkMessageAdapter.getData().size() - 1).setMessage(evaluationMessageObj.getMessage());
                    // Only the changed row is rebound, then the list scrolls to it.
                    mTalkMessageAdapter.notifyItemChanged(mTalkMessageAdapter.getData().size() - 1);
                    mRvHandler.sendEmptyMessageDelayed(SCROLL_BOTTOM, 250);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 通话挂断
     *
     * @param callSession 会话
     * @param reason      原因
     */
    @Override
    public void onCallDisconnected(RongCallSession callSession, RongCallCommon.CallDisconnectedReason reason) {
        // The hang-up is reported with the session, the reason's integer value and the inquiry
        // number; this is the only call callback that does anything.
        getViewModel().ryCommitFinish(callSession, reason.getValue(), mInquiryNo);
    }

    /**
     * 远端用户挂断
     */
    @Override
    public void onRemoteUserLeft(String userId, RongCallCommon.CallDisconnectedReason reason) {
    }

    /**
     * 远端用户被邀请
     */
    @Override
    public void onRemoteUserInvited(String userId, RongCallCommon.CallMediaType mediaType) {
    }

    /**
     * These IRongCallListener callbacks are required by the interface but left empty, so these
     * events do not change this page.
     */
    @Override
    public void onMediaTypeChanged(String userId, RongCallCommon.CallMediaType mediaType, SurfaceView video) {

    }

    /**
     * 接听
     */
    @Override
    public void onRemoteUserAccept(String userId, RongCallCommon.CallMediaType mediaType) {
    }

    @Override
    public void onRemoteUserRinging(String userId) {
    }

    @Override
    public void onRemoteUserJoined(String userId, RongCallCommon.CallMediaType mediaType, int userType, SurfaceView remoteVideo) {
    }

    @Override
    public void onNetworkSendLost(int lossRate, int delay) {
    }

    @Override
    public void onNetworkReceiveLost(String userId, int lossRate) {
    }

    @Override
    public void onFirstRemoteVideoFrame(String userId, int height, int width) {
    }

    @Override
    public void onRemoteCameraDisabled(String userId, boolean disabled) {
    }

    @Override
    public void onRemoteMicrophoneDisabled(String userId, boolean disabled) {
    }

    @Override
    public void onError(RongCallCommon.CallErrorCode errorCode) {
    }

    @Override
    public void onRemoteUserPublishVideoStream(String userId, String streamId, String tag, SurfaceView surfaceView) {
    }

    @Override
    public void onRemoteUserUnpublishVideoStream(String userId, String streamId, String tag) {
    }

    @Override
    public void onAudioLevelSend(String audioLevel) {

    }

    @Override
    public void onAudioLevelReceive(HashMap<String, String> audioLevel) {

    }

    @Override
    public void onCallOutgoing(RongCallSession callSession, SurfaceView localVideo) {
    }

    /**
     * A connected call needs no change on this page; only disconnection is reported to the view
     * model.
     */
    @Override
    public void onCallConnected(RongCallSession callSession, SurfaceView localVideo) {
    }
}
