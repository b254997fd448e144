/*
 * Bottom dialog where the user rates a consultation with stars, picks tags and writes text, then
 * submits the review. show() puts the inquiry number and the starting rating into the arguments.
 * afterViewBind reads them, sets the stars and asks the view model for the evaluation details.
 * When the details arrive, the observer fills in the doctor's info and looks up the score entry
 * for the current rating, which sets the score description and a fresh tag list. Each star change
 * repeats that lookup. A successful submit posts an event-bus update and closes the dialog.
 */
package com.renvonia.medical.consult.talk.dialog;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import lib.frame.core.event.EventBusUtil;
import lib.frame.core.event.model.BusEvent;

import com.bumptech.glide.Glide;
import com.google.android.flexbox.FlexDirection;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayoutManager;
import com.google.android.flexbox.JustifyContent;
import com.renvonia.medical.base.http.model.BaseHttpResponse;
import com.renvonia.medical.base.net.callback.SilentCallback;
import com.renvonia.medical.base.view.RoundImageView;
import com.renvonia.medical.consult.R;
import com.renvonia.medical.consult.talk.adapter.TalkEvaluationTagAdapter;
import com.renvonia.medical.consult.talk.data.model.TalkEvaluationDetailBean;
import com.renvonia.medical.consult.talk.data.model.TalkEvaluationResultBean;
import com.renvonia.medical.consult.talk.data.model.TalkEvaluationTagBean;
import com.renvonia.medical.consult.talk.model.TalkEvaluationModel;
import com.renvonia.medical.consult.talk.widget.RatingBar;
import com.syvilor.common.util.ScreenUtils;
import com.syvilor.common.util.UICompatUtils;
import com.zallara.ff.base.page.BizDialogFragment;
import com.zallara.ff.base.page.state.ToastHelper;

import java.util.ArrayList;
import java.util.List;

public class TalkEvaluationDialog extends BizDialogFragment<TalkEvaluationModel> implements View.OnClickListener, RatingBar.OnRatingChangeListener {

    private RoundImageView mRivAvatar;
    private TextView mTvName;
    private TextView mTvLevel;
    private RatingBar mRbEvaluation;
    private TextView mTvScoreDesc;
    private EditText mEdtContent;
    private TextView mTvSubmit;
    private TalkEvaluationTagAdapter mTalkEvaluationAdapter;
    private ImageView mIvClose;
    private OnSubmitClickListener mOnSubmitClickListener;

    /**
     * Overwritten in initData by the argument; getString returns null if show() was bypassed and
     * the key is absent.
     */
    private String mInquiryNo = "";
    /**
     * Float from the RatingBar, but every lookup and the submit truncate it to an int, so 3.5
     * stars is sent and looked up as 3.
     */
    private float mRatingCount = 0;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_talk_evaluation;
    }

    @Override
    public void bindView(View view) {

    }

    /**
     * Views must be found first, because initListener and initData both use the fields that
     * initView assigns.
     */
    @Override
    public void afterViewBind(View view, Bundle savedInstanceState) {
        initView(view);
        initListener();
        initData();
    }

    /**
     * requireArguments throws if the dialog was not created with arguments, so it must be built
     * through show(). The rating listener is attached only after the initial stars are set.
     */
    private void initData() {
        Bundle arguments = requireArguments();
        mInquiryNo = arguments.getString("inquiryNo");
        mRatingCount = arguments.getFloat("ratingCount", 0);
        mRbEvaluation.setStar(mRatingCount);
        mRbEvaluation.setOnRatingChangeListener(this);
        // The score text and tags are not set here; they appear when the detail observer runs the
        // score lookup after this request succeeds.
        getViewModel().getTalkEvaluationDetail(mInquiryNo);
    }

    private void initListener() {
        mIvClose.setOnClickListener(this);
        mTvSubmit.setOnClickListener(this);
    }

    private void initView(View view) {
        mIvClose = view.findViewById(R.id.evaluation_iv_close);
        mRivAvatar = view.findViewById(R.id.evaluation_iv_avatar);
        mTvName = view.findViewById(R.id.evaluation_tv_name);
        mTvLevel = view.findViewById(R.id.evaluation_tv_level);
        mRbEvaluation = view.findViewById(R.id.evaluation_rb_talk);
        mTvScoreDesc = view.findViewById(R.id.evaluation_tv_score_desc);
        mEdtContent = view.findViewById(R.id.evaluation_edt_content);
        mTvSubmit = view.findViewById(R.id.evaluation_tv_submit);
        RecyclerView rvTag = view.findViewById(R.id.evaluation_rv_tag);
        mTalkEvaluationAdapter = new TalkEvaluationTagAdapter(R.layout.item_evaluation_tag);
        rvTag.setAdapter(mTalkEvaluationAdapter);

        // Wrapping rows that start at the left edge let the tags flow like chips, as many per row
        // as fit.
        FlexboxLayoutManager layoutManager = new FlexboxLayoutManager(getContext());
        layoutManager.setFlexDirection(FlexDirection.ROW);
        layoutManager.setFlexWrap(FlexWrap.WRAP);
        layoutManager.setJustifyContent(JustifyContent.FLEX_START);
        rvTag.setLayoutManager(layoutManager);
    }

    /**
     * Arguments go in a Bundle rather than fields, so the fragment can restore the inquiry number
     * and rating after it is recreated.
     */
    public static void show(FragmentActivity activity, String inquiryNo, float ratingCount) {
        TalkEvaluationDialog evaluationDialog = new TalkEvaluationDialog();
        Bundle bundle = new Bundle();
        bundle.putString("inquiryNo", inquiryNo);
        bundle.putFloat("ratingCount", ratingCount);
        evaluationDialog.setArguments(bundle);
        evaluationDialog.commitShow(activity);
    }

    /**
     * Changes the window's existing LayoutParams object in place: it uses the base module's bottom
     * animation style, anchors to the bottom edge and spans the full screen width.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Window window = getDialog().getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.windowAnimations = com.zallara.ff.base.R.style.DialogBottomAnim;
            lp.gravity = Gravity.BOTTOM;
            lp.width = ScreenUtils.getScreenWidth(getContext());
        }
    }

    /**
     * Both clickable views share this listener and are told apart by view id.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.evaluation_iv_close) {
            dismiss();
        } else if (v.getId() == R.id.evaluation_tv_submit) {
            submit();
        }
    }

    /**
     * The loading dialog shown here is hidden in both the business-fail and business-success
     * callbacks.
     */
    private void submit() {
        getLoading().showDialogLoading(1, "评价中");
        String content = mEdtContent.getText().toString();
        List<TalkEvaluationTagBean> data = mTalkEvaluationAdapter.getData();
        // Only tags the user toggled on are sent, by name, in adapter order.
        List<String> chooseList = new ArrayList<>();
        for (TalkEvaluationTagBean evaluationTag : data) {
            if (evaluationTag.selected) {
                chooseList.add(evaluationTag.tagName);
            }
        }

        // The star count is truncated to an int here, the same way the score lookup truncates it.
        getViewModel().submitForm(mInquiryNo, content, (int) mRatingCount, chooseList, new SilentCallback<TalkEvaluationResultBean>() {
            @Override
            protected boolean onHttpBizFail(BaseHttpResponse<TalkEvaluationResultBean> response) {
                // The loading is hidden before the base class handles the failure; the dialog
                // stays open so the user can retry.
                getLoading().hideDialogLoading();
                return super.onHttpBizFail(response);
            }

            @Override
            protected void onHttpBizSuccess(@Nullable TalkEvaluationResultBean data) {
                getLoading().hideDialogLoading();
                // On a null body the loading is hidden, but the dialog stays open and no event is
                // posted.
                if (null == data) return;
                // 发送事件，更新聊天面板中的评价消息
                data.summary = true;
                data.star = (int) mRatingCount;
                EventBusUtil.post(new BusEvent("event_update_evaluation_message", data, ""));
                dismiss();
                // The toast and the caller's listener run only while the fragment still has a
                // context; dismiss() is called just before this.
                if (getContext() != null) {
                    ToastHelper.show(UICompatUtils.getString(getContext(),R.string.str_talk_evaluation_submit_success));
                    if (mOnSubmitClickListener != null) {
                        mOnSubmitClickListener.submit();
                    }
                }
            }
        });
    }

    /**
     * The lookup uses the new value before it is stored. Values below 1 or above the number of
     * score entries leave the description and tags unchanged.
     */
    @Override
    public void onRatingChange(float ratingCount) {
        getViewModel().getTalkEvaluationByScore((int) ratingCount);
        mRatingCount = ratingCount;
    }

    /**
     * Wires the three live values to the header, the score description and the tag list. They emit
     * only after getTalkEvaluationDetail has succeeded.
     */
    @Override
    public void onViewModelObserver() {
        getViewModel().mTalkEvaluationDetailBean.observe(this, new Observer<TalkEvaluationDetailBean>() {
            @Override
            public void onChanged(TalkEvaluationDetailBean talkEvaluationDetailBean) {
                if (null != getContext()) {
                    Glide.with(getContext()).load(talkEvaluationDetailBean.doctorImage).into(mRivAvatar);
                }
                mTvName.setText(talkEvaluationDetailBean.doctorName);
                mTvLevel.setText(talkEvaluationDetailBean.doctorTitle);
                // Earlier lookups return early while there are no details, so the lookup for the
                // current rating must run again once details exist.
                getViewModel().getTalkEvaluationByScore((int) mRatingCount);
            }
        });

        getViewModel().mScoreSelectionBean.observe(this, new Observer<TalkEvaluationDetailBean.ScoreSelectionBean>() {
            @Override
            public void onChanged(TalkEvaluationDetailBean.ScoreSelectionBean scoreSelectionBean) {
                mTvScoreDesc.setText(scoreSelectionBean.scoreDesc);
            }
        });

        getViewModel().mEvaluationTags.observe(this, new Observer<List<TalkEvaluationTagBean>>() {
            @Override
            public void onChanged(List<TalkEvaluationTagBean> talkEvaluationTagBeans) {
                // Replaces the adapter's list instead of adding to it. The model builds every tag
                // unselected, so a new star value clears earlier picks.
                mTalkEvaluationAdapter.getData().clear();
                mTalkEvaluationAdapter.addData(talkEvaluationTagBeans);
                mTalkEvaluationAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * 提交评价回调接口
     */
    public interface OnSubmitClickListener{
        /**
         * Called after a successful submit, and only if the fragment still had a context at that
         * time.
         */
        void submit();
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    public void setOnSubmitClickListener(OnSubmitClickListener onSubmitClickListener) {
        this.mOnSubmitClickListener = onSubmitClickListener;
    }
}
