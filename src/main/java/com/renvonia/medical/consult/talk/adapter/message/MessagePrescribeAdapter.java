/*
 * Renders a doctor's prescription message by parsing its JSON content into a TalkDetailBean to
 * show the diagnosis, issue time and the patient's name, gender and age. Tapping the row opens the
 * image viewer route on the single picture at picUrl, or does nothing when picUrl is empty.
 */
package com.renvonia.medical.consult.talk.adapter.message;

import android.view.View;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renvonia.medical.base.util.bean.PictureListBean;
import com.renvonia.medical.consult.R;
import com.renvonia.medical.consult.talk.data.model.TalkDetailBean;
import com.renvonia.medical.consult.talk.data.model.UiMessage;
import com.renvonia.medical.consult.talk.data.model.message.PrescribeMessageContent;
import com.syvilor.common.util.LogUtil;
import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.router.RouteNavigator;
import com.zallara.ff.base.router.RouteUrl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 问诊-医生处方消息、复诊-医生处方消息
 */
public class MessagePrescribeAdapter extends BaseItemProvider<UiMessage> {

    @Override
    public int getLayoutId() {
        return R.layout.item_message_prescribe;
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, UiMessage uiMessage) {
        // The content must be a PrescribeMessageContent, and the parsed JSON must carry
        // inquiryResponse with inquiryFamilyInfo, since both are dereferenced without checks.
        String content = ((PrescribeMessageContent) uiMessage.getMessage().content).getContent();
        LogUtil.log("复诊开方处方<<<<<" + content);
        TalkDetailBean talkDetailBean = JSON.parseObject(content, TalkDetailBean.class);
        baseViewHolder.setText(R.id.item_prescribe_tv_fda, talkDetailBean.diagnose);
        baseViewHolder.setText(R.id.item_prescribe_tv_time, talkDetailBean.issueTime);
        baseViewHolder.setText(R.id.item_receiver_tv_name, talkDetailBean.inquiryResponse.inquiryFamilyInfo.userName);
        String sex = talkDetailBean.inquiryResponse.inquiryFamilyInfo.gender;
        String result = "";
        // Gender matches case-insensitively; any other value, null included, shows an empty
        // string, which also overwrites text left from a recycled row.
        if ("MAN".equalsIgnoreCase(sex)) {
            result = "男";
        } else if ("WOMAN".equalsIgnoreCase(sex)) {
            result = "女";
        }
        baseViewHolder.setText(R.id.item_prescribe_tv_sex, result);
        baseViewHolder.setText(R.id.item_prescribe_tv_age, talkDetailBean.inquiryResponse.inquiryFamilyInfo.age + "岁");
        // The listener is set on every bind, replacing the one a recycled row held, and it
        // captures this message's talkDetailBean.
        baseViewHolder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (StringUtils.isNotEmpty(talkDetailBean.picUrl)) {
                    List<PictureListBean.PictureItem> list = new ArrayList<>();
                    PictureListBean.PictureItem pictureItem = new PictureListBean.PictureItem();
                    pictureItem.fullUrl = talkDetailBean.picUrl;
                    list.add(pictureItem);
                    PictureListBean pictureListBean = new PictureListBean();
                    pictureListBean.imgList = list;
                    // With only one picture in the list, the viewer always starts at index 0.
                    pictureListBean.index = 0;
                    String message = "";
                    try {
                        // The picture list is passed as URL-encoded JSON in the route's message
                        // query value; UTF-8 is always supported, so the catch branch leaving
                        // message empty is only theoretical.
                        message = URLEncoder.encode(JSON.toJSONString(pictureListBean), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // showSave is set to true, the same flag the inquiry-form image route passes.
                    String builder = RouteUrl.builderForRoute("patients/bigImage")
                            .putString("message", message)
                            .putBoolean("showSave", true).toString();
                    RouteNavigator.navigateRaw(builder);
                }
            }
        });
    }

    @Override
    public int getItemViewType() {
        return 10005;
    }

}
