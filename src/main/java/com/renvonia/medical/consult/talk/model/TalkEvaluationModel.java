/*
 * View model behind the evaluation dialog, holding three live values: the evaluation details, the
 * score entry for the current star count, and that entry's tags. getTalkEvaluationDetail loads the
 * details. getTalkEvaluationByScore then maps a star count to an entry of the details'
 * selectionList and builds a new unselected tag list from it. submitForm passes the review
 * straight to the repository together with the caller's callback.
 */
package com.renvonia.medical.consult.talk.model;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.renvonia.medical.base.net.callback.SilentCallback;
import com.renvonia.medical.consult.talk.data.TalkEvaluationRepository;
import com.renvonia.medical.consult.talk.data.model.TalkEvaluationDetailBean;
import com.renvonia.medical.consult.talk.data.model.TalkEvaluationTagBean;
import com.zallara.ff.base.page.BizViewModel;

import java.util.ArrayList;
import java.util.List;

public class TalkEvaluationModel extends BizViewModel {

    public MutableLiveData<TalkEvaluationDetailBean> mTalkEvaluationDetailBean = new MutableLiveData<>();
    public MutableLiveData<TalkEvaluationDetailBean.ScoreSelectionBean> mScoreSelectionBean = new MutableLiveData<>();
    public MutableLiveData<List<TalkEvaluationTagBean>> mEvaluationTags = new MutableLiveData<>();
    private TalkEvaluationRepository mTalkEvaluationRepository;

    @Override
    public void onViewCreated() {
    }

    @Override
    protected void onNetErrorViewClick() {

    }

    /**
     * Returns without changes if there are no details yet, if selectionList is null or empty, or
     * if the score is out of range. In those cases the previous description and tags stay.
     */
    public void getTalkEvaluationByScore(int score) {
        TalkEvaluationDetailBean talkEvaluationDetailBean = mTalkEvaluationDetailBean.getValue();
        if (null == talkEvaluationDetailBean) return;

        if (null == talkEvaluationDetailBean.selectionList || talkEvaluationDetailBean.selectionList.size() == 0) return;

        // 星级从1开始，超出范围时不更新
        if (score < 1 || score > talkEvaluationDetailBean.selectionList.size()) return;

        // Stars start at 1, so with five entries a score of 3 reads index 2 and a score of 5 reads
        // index 4.
        TalkEvaluationDetailBean.ScoreSelectionBean scoreSelectionBean = talkEvaluationDetailBean.selectionList.get(score-1);
        mScoreSelectionBean.setValue(scoreSelectionBean);
        // Each tag is built unselected, so every lookup, even for the same score, resets the
        // user's choices.
        List<TalkEvaluationTagBean> evaluationTags = new ArrayList<>();
        for (String tag : scoreSelectionBean.scoreEntityList) {
            evaluationTags.add(new TalkEvaluationTagBean(false, tag));
        }
        mEvaluationTags.setValue(evaluationTags);
    }

    /**
     * 获取评价详情
     */
    public void getTalkEvaluationDetail(String inquiryNo) {
        // Created on first use by either this method or submitForm and shared between them
        // afterwards.
        if (mTalkEvaluationRepository == null) {
            mTalkEvaluationRepository = new TalkEvaluationRepository();
        }
        mTalkEvaluationRepository.getEvaluationInfo( inquiryNo, new SilentCallback<TalkEvaluationDetailBean>() {
            @Override
            protected void onHttpBizSuccess(@Nullable TalkEvaluationDetailBean data) {
                // A null body is ignored and no failure is handled here, so the dialog keeps its
                // empty header and no score lookup happens.
                if (data == null) return;
                mTalkEvaluationDetailBean.setValue(data);
            }
        });
    }

    /**
     * 提交评价
     *
     * @param inquiryNo  咨询编号
     * @param reviewInfo 评价内容
     * @param reviewStar 评价星级
     * @param reviewTags 问题标签
     */
    public void submitForm(String inquiryNo, String reviewInfo, int reviewStar, List<String> reviewTags, SilentCallback callback){
        // The caller's callback receives the outcome directly; no live value changes here.
        if (mTalkEvaluationRepository == null) {
            mTalkEvaluationRepository = new TalkEvaluationRepository();
        }
        mTalkEvaluationRepository.submitForm(inquiryNo,reviewInfo,reviewStar,reviewTags,callback);
    }
}
