/*
 * Renders an inquiry-form chat message by parsing its JSON content into a TalkDetailBean and
 * filling in the patient's name, gender, age and illness description, plus past history for
 * revisit-prescribe inquiries. When the message has a jumpUrl, tapping the row opens it through
 * the router. Up to four attached media appear in a four-column grid, driven by a
 * MessageInquiryOrderMediaAdapter that is created anew on each bind. Tapping a cell opens either
 * the image viewer over every picture in the full list or the video player route.
 */
package com.renvonia.medical.consult.talk.adapter.message;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renvonia.medical.base.util.bean.PictureListBean;
import com.renvonia.medical.consult.R;
import com.renvonia.medical.consult.talk.data.model.TalkDetailBean;
import com.renvonia.medical.consult.talk.data.model.UiMessage;
import com.renvonia.medical.consult.talk.data.model.message.InquiryOrderMessageContent;
import com.syvilor.common.util.LogUtil;
import com.zallara.ff.base.router.RouteNavigator;
import com.zallara.ff.base.router.RouteUrl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 问诊单消息、复诊开方消息
 */
public class MessageInquiryOrderAdapter extends BaseItemProvider<UiMessage> {

    @Override
    public int getLayoutId() {
        return R.layout.item_message_inquiry_order;
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, UiMessage uiMessage) {
        // The cast requires the message content to be an InquiryOrderMessageContent; any other
        // content type throws ClassCastException here.
        String content = ((InquiryOrderMessageContent) uiMessage.getMessage().content).getContent();
        LogUtil.log("复诊开方病历<<<<<" + content);
        // The fields read below are dereferenced without checks, so the parsed JSON must contain
        // inquiryResponse and its inquiryFamilyInfo.
        TalkDetailBean talkDetailBean = JSON.parseObject(content, TalkDetailBean.class);
        baseViewHolder.setText(R.id.item_order_tv_name, talkDetailBean.inquiryResponse.inquiryFamilyInfo.userName);
        String sex = talkDetailBean.inquiryResponse.inquiryFamilyInfo.gender;
        String result = "";
        // Gender matches case-insensitively; any other value, including null, sets empty text,
        // which also clears a gender left over from a recycled row.
        if ("MAN".equalsIgnoreCase(sex)) {
            result = "男";
        } else if ("WOMAN".equalsIgnoreCase(sex)) {
            result = "女";
        }
        baseViewHolder.setText(R.id.item_order_tv_sex, result);
        baseViewHolder.setText(R.id.item_order_tv_age, talkDetailBean.inquiryResponse.inquiryFamilyInfo.age + "岁");
        baseViewHolder.setText(R.id.item_order_tv_desc, talkDetailBean.inquiryResponse.illnessDesc);

        LinearLayout diseaseLayout = baseViewHolder.getView(R.id.linear_disease);
        // Only revisit-prescribe inquiries show the disease section with pastHistory; other types
        // hide it with GONE so it takes no space.
        if ("REVISIT_PRESCRIBE".equalsIgnoreCase(talkDetailBean.inquiryResponse.inquiryType)) {
            diseaseLayout.setVisibility(View.VISIBLE);
            baseViewHolder.setText(R.id.item_disease_tv_desc, talkDetailBean.inquiryResponse.pastHistory);
        } else {
            diseaseLayout.setVisibility(View.GONE);
        }

        // The click listener is cleared as well as the label hidden, because rows are recycled and
        // would otherwise keep the click target of the message previously bound there.
        if (TextUtils.isEmpty(talkDetailBean.jumpUrl)) {
            baseViewHolder.setVisible(R.id.item_order_tv_detail, false);
            baseViewHolder.itemView.setOnClickListener(null);
        } else {
            baseViewHolder.setVisible(R.id.item_order_tv_detail, true);
            baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    RouteNavigator.navigateRaw(talkDetailBean.jumpUrl);
                }
            });
        }

        // 问诊单附件图片
        RecyclerView orderRv = baseViewHolder.findView(R.id.item_order_rv_pic);
        if (orderRv == null) {
            return;
        }
        // A fresh media adapter on every bind means a recycled row starts with an empty grid, so
        // the early returns below leave no stale thumbnails.
        MessageInquiryOrderMediaAdapter messageInquiryOrderMediaAdapter = new MessageInquiryOrderMediaAdapter(R.layout.item_message_inquiry_order_media);
        orderRv.setAdapter(messageInquiryOrderMediaAdapter);
        orderRv.setLayoutManager(new GridLayoutManager(getContext(), 4));
        List<TalkDetailBean.InquiryMedia> mediaList = talkDetailBean.inquiryResponse.inquiryMediaList;
        if (mediaList == null || mediaList.size() == 0) {
            return;
        }
        // At most four cells are shown; with four or more items the total is passed so the fourth
        // cell can display it, e.g. 7 media show cells 0 to 3, with the fourth labelled 7. Below
        // four the total stays 0, but there is no fourth cell to show it.
        if (mediaList.size() >= 4) {
            messageInquiryOrderMediaAdapter.setTotalSize(mediaList.size());
            messageInquiryOrderMediaAdapter.setNewInstance(mediaList.subList(0, 4));
        } else {
            messageInquiryOrderMediaAdapter.setNewInstance(mediaList);
        }
        messageInquiryOrderMediaAdapter.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(@NonNull @NotNull BaseQuickAdapter<?, ?> adapter, @NonNull @NotNull View view, int position) {
                // Positions come from the first-four sublist, which shares indexes 0 to 3 with
                // mediaList, so indexing the full list picks the tapped item.
                TalkDetailBean.InquiryMedia inquiryMedia = mediaList.get(position);
                switch (inquiryMedia.mediaType) {
                    case "PICTURE":
                        // The viewer receives every picture in the whole list, not only the four
                        // shown, with videos left out.
                        List<PictureListBean.PictureItem> list = new ArrayList<>();
                        boolean hasVideo = false;
                        for (TalkDetailBean.InquiryMedia media : mediaList) {
                            if ("VIDEO".equals(media.mediaType)) {
                                hasVideo = true;
                                continue;
                            }
                            PictureListBean.PictureItem pictureItem = new PictureListBean.PictureItem();
                            pictureItem.fullUrl = media.mediaUrl;
                            list.add(pictureItem);
                        }
                        PictureListBean pictureListBean = new PictureListBean();
                        pictureListBean.imgList = list;
                        //减去点击位置之前的视频数
                        int videoCount = 0;
                        for (TalkDetailBean.InquiryMedia media : mediaList.subList(0, position)) {
                            if ("VIDEO".equals(media.mediaType)) {
                                videoCount++;
                            }
                        }
                        // Example: for PICTURE, VIDEO, PICTURE tapped at position 2, one video
                        // precedes it, so index 1 points at the second entry of the picture-only
                        // list.
                        pictureListBean.index = position - videoCount;
                        String message = "";
                        try {
                            // The JSON travels as a query value, so it is URL-encoded; UTF-8 is
                            // always supported, so the catch branch leaving message empty is only
                            // theoretical.
                            message = URLEncoder.encode(JSON.toJSONString(pictureListBean), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        String builder = RouteUrl.builderForRoute("patients/bigImage")
                                .putString("message", message)
                                .putBoolean("showSave", true).toString();
                        RouteNavigator.navigateRaw(builder);
                        break;
                    case "VIDEO":
                        // The router decodes query values, so the URL is encoded as in DescriptionModel.
                        String videoPlayUrl = inquiryMedia.mediaUrl;
                        try {
                            videoPlayUrl = URLEncoder.encode(videoPlayUrl, "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        String routUrl = RouteUrl.builderForRoute("media/videoPlay").putString("videoPlayUrl", videoPlayUrl).toString();
                        RouteNavigator.navigateRaw(routUrl);
                        break;
                }
            }
        });
    }

    @Override
    public int getItemViewType() {
        return 10000;
    }

}
