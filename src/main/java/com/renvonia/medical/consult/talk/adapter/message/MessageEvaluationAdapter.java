/*
 * Evaluation row whose JSON content is parsed into a MessageEvaluationBean on each bind, with the
 * summary flag choosing between two modes. A summary row shows the given star count read-only, and
 * a tap navigates to jumpUrl. Otherwise the summary block is hidden and the input panel is asked
 * to hide. The rating bar then becomes tappable and passes each chosen rating on through an event
 * bus post.
 */
package com.renvonia.medical.consult.talk.adapter.message;

import android.view.View;
import android.widget.LinearLayout;

import lib.frame.core.event.EventBusUtil;
import lib.frame.core.event.model.BusEvent;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renvonia.medical.consult.R;
import com.renvonia.medical.consult.talk.data.model.MessageEvaluationBean;
import com.renvonia.medical.consult.talk.data.model.UiMessage;
import com.renvonia.medical.consult.talk.data.model.message.UserEvaluationMessageContent;
import com.renvonia.medical.consult.talk.widget.RatingBar;
import com.zallara.ff.base.router.RouteNavigator;

import org.jetbrains.annotations.NotNull;

/**
 * 群消息适配器 (评价消息)
 *
 */
public class MessageEvaluationAdapter extends BaseItemProvider<UiMessage> {

    @Override
    public int getLayoutId() {
        return R.layout.item_message_evaluation;
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, UiMessage data) {
        UserEvaluationMessageContent messageContent = (UserEvaluationMessageContent) data.getMessage().content;
        MessageEvaluationBean messageEvaluationBean = JSON.parseObject(messageContent.getContent(), MessageEvaluationBean.class);

        RatingBar ratingBar = baseViewHolder.findView(R.id.talk_rb_evaluation);
        LinearLayout evaluationLl = baseViewHolder.findView(R.id.talk_ll_evaluation);
        // Both views are required: if either is missing the row is left as it is and no event is
        // posted.
        if (ratingBar == null) {
            return;
        }
        if (evaluationLl == null) {
            return;
        }

        if (messageEvaluationBean.summary) {
            evaluationLl.setVisibility(View.VISIBLE);
            // A submitted evaluation shows the star count it was given and is made read-only.
            ratingBar.setStar(messageEvaluationBean.star);
            ratingBar.setClickable(false);
            evaluationLl.setOnClickListener(v -> RouteNavigator.navigateRaw(messageEvaluationBean.jumpUrl));
        } else {
            // This post is sent every time an unsummarized evaluation row is bound.
            EventBusUtil.post(new BusEvent("event_hide_input_panel", "", ""));
            evaluationLl.setVisibility(View.GONE);
            ratingBar.setClickable(true);
            // The rating goes out as a Float in the event's second field, and no view here changes
            // when it does.
            ratingBar.setOnRatingChangeListener(rating -> EventBusUtil.post(new BusEvent("event_show_evaluation_dialog", Float.valueOf(rating), "")));
        }
    }

    @Override
    public int getItemViewType() {
        // Must equal UiMessage.getType() of evaluation messages for TalkMessageAdapter to choose
        // this provider.
        return 10004;
    }
}
