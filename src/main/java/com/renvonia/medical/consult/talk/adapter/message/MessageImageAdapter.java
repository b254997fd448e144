/*
 * Image chat bubble built on BaseMessageAdapter. convert first stores the row, then shows the
 * sender or receiver container by message direction. It loads the image into that side's view and
 * finally runs the shared send-state setup. Tapping a sent image opens it in a full-screen viewer
 * route as a one-item picture list with saving enabled.
 */
package com.renvonia.medical.consult.talk.adapter.message;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import cn.wildfirechat.message.ImageMessageContent;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renvonia.medical.base.util.bean.PictureListBean;
import com.renvonia.medical.consult.R;
import com.renvonia.medical.consult.talk.data.model.UiMessage;
import com.syvilor.common.util.LogUtil;
import com.zallara.ff.base.router.RouteNavigator;
import com.zallara.ff.base.router.RouteUrl;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 群消息适配器 (图片消息)
 *
 */
public class MessageImageAdapter extends BaseMessageAdapter {

    private void addImageClickListener(ImageView imageView) {
        // The content is captured at bind time, so a later tap opens this row's image even after
        // the shared fields have moved on to another row.
        final ImageMessageContent imageMessageContent = (ImageMessageContent) mUiMessage.getMessage().content;
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String remoteUrl = imageMessageContent.remoteUrl;
                // A tap on an image with an empty or missing remote URL does nothing.
                if (!TextUtils.isEmpty(remoteUrl)) {
                    PictureListBean.PictureItem pictureItem = new PictureListBean.PictureItem();
                    pictureItem.fullUrl = remoteUrl;
                    List<PictureListBean.PictureItem> imgList = new ArrayList<>();
                    imgList.add(pictureItem);
                    PictureListBean listBean = new PictureListBean();
                    listBean.imgList = imgList;
                    // The viewer gets a one-item list that starts at index 0.
                    listBean.index = 0;

                    String message = "";
                    try {
                        // The JSON travels as a route parameter, so it is URL-encoded. UTF-8 is
                        // always available in Java, but if encoding failed the parameter would
                        // stay an empty string.
                        message = URLEncoder.encode(JSON.toJSONString(listBean), "UTF-8");
                    } catch (UnsupportedEncodingException e1) {
                        e1.printStackTrace();
                    }
                    RouteNavigator.navigateRaw(RouteUrl.builderForRoute("patients/bigImage")
                            .putString("message", message)
                            .putBoolean("showSave", true)
                            .toString());
                }
            }
        });
    }

    private void showImage() {
        ImageMessageContent imageMessageContent = (ImageMessageContent) mUiMessage.getMessage().content;

        LogUtil.debug("野火图片消息" + imageMessageContent.remoteUrl);
        ImageView imageView = null;
        // Direction picks the bubble's image view. Any other direction leaves imageView null, and
        // the method returns without loading or wiring the tap.
        switch (mUiMessage.getMessage().direction) {
            case Send:
                imageView = mBaseViewHolder.findView(R.id.item_sender_iv_image);
                break;
            case Receive:
                imageView = mBaseViewHolder.findView(R.id.item_receiver_iv_image);
                break;
        }
        if (imageView == null) {
            return;
        }

        // A null status means the message has not been sent yet (see verifySendMessageStatus), so
        // the local file is shown; otherwise the remote URL is used.
        String url = mUiMessage.getMessage().status == null ? imageMessageContent.localPath : imageMessageContent.remoteUrl;
        Glide.with(getContext())
                .load(url)
                .placeholder(R.drawable.ic_pic_loading)
                .error(R.drawable.ic_pic_error)
                .into(imageView);
        // The tap listener is set only after the image view has been found.
        addImageClickListener(imageView);
    }

    private void showMessage() {
        // Shows only this direction's container so a recycled row never shows both bubbles; other
        // directions leave both as they were.
        switch (mUiMessage.getMessage().direction) {
            case Send:
                mBaseViewHolder.setGone(R.id.item_receiver_ll_container, true);
                mBaseViewHolder.setVisible(R.id.item_sender_ll_container, true);
                break;
            case Receive:
                mBaseViewHolder.setVisible(R.id.item_receiver_ll_container, true);
                mBaseViewHolder.setGone(R.id.item_sender_ll_container, true);
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_message_image;
    }

    @Override
    public int getItemViewType() {
        return 3;
    }

    @Override
    public void convert(@NotNull BaseViewHolder helper, UiMessage data) {
        // super.convert must run first, because every helper here reads mBaseViewHolder and
        // mUiMessage.
        super.convert(helper, data);
        showMessage();
        showImage();
        // initConfig runs last, after the bubble is laid out, to set the send indicators, avatar
        // and retry tap for this row.
        initConfig();
    }
}
