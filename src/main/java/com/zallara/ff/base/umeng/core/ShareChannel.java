package com.zallara.ff.base.umeng.core;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * 分享渠道：渠道名对应的友盟平台和分享类型
 */
public class ShareChannel {

    /**
     * 渠道名：wxhy 微信好友, wxpyq 朋友圈
     */
    public String channel;

    /**
     * 友盟平台, 未知渠道为 null
     */
    public SHARE_MEDIA platform;

    /**
     * 分享类型：web 链接, image 图片
     */
    public String shareType;

    /**
     * Maps the channel name to its Umeng platform; the share type starts as "web".
     */
    public static ShareChannel create(String channel) {
        ShareChannel shareChannel = new ShareChannel();
        shareChannel.channel = channel;
        shareChannel.shareType = "web";
        if ("wxhy".equals(channel)) {
            shareChannel.platform = SHARE_MEDIA.WEIXIN;
        } else if ("wxpyq".equals(channel)) {
            shareChannel.platform = SHARE_MEDIA.WEIXIN_CIRCLE;
        }
        return shareChannel;
    }
}
