/*
 * Turns a share request into one Umeng ShareAction on the channel's platform and reports the
 * outcome through ShareCallback, keyed by the channel name rather than by the SDK platform. The
 * channel's shareType chooses between an image share and a web-link share, and ShareParams
 * supplies the content through its builder fields.
 */
package com.zallara.ff.base.umeng.core;

import android.app.Activity;

import com.syvilor.common.util.StringUtils;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.zallara.ff.base.umeng.core.callback.ShareCallback;
import com.zallara.ff.base.umeng.share.model.ShareParams;

/**
 * 友盟分享
 */
public class UmengShare {

    /**
     * 分享到渠道：image 类型分享图片 imageUrl, 其余分享链接 url（带标题、描述和 imageUrl 缩略图）
     *
     * @param activity 当前页面
     * @param channel  分享渠道
     * @param params   分享内容
     * @param callback 分享结果
     */
    public static void share(Activity activity, final ShareChannel channel, ShareParams params, final ShareCallback callback) {
        // A channel without an Umeng platform can't be shared to.
        if (channel.platform == null) {
            // A channel that create() did not map, meaning any name other than wxhy or wxpyq, ends
            // at once as a failed share, with no onStart before it.
            callback.onComplete(false, channel.channel);
            return;
        }
        ShareParams.ShareParamsBuilder content = params.builder;
        ShareAction action = new ShareAction(activity).setPlatform(channel.platform);
        if ("image".equals(channel.shareType)) {
            UMImage image = new UMImage(activity, content.imageUrl);
            image.setThumb(image);// 缩略图
            action.withText(content.title).withMedia(image);
        } else {
            UMWeb web = new UMWeb(content.url);
            web.setTitle(content.title);
            web.setDescription(content.desc);
            // The thumbnail is optional: an empty imageUrl leaves the link card without one.
            if (StringUtils.isNotEmpty(content.imageUrl)) {
                web.setThumb(new UMImage(activity, content.imageUrl));
            }
            action.withMedia(web);
        }
        // Each SDK outcome maps to one callback: an error counts as onComplete(false) and a result
        // as onComplete(true), and both carry the channel name.
        action.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                callback.onStart(channel.channel);
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                callback.onComplete(true, channel.channel);
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                callback.onComplete(false, channel.channel);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                callback.onCancel(channel.channel);
            }
        }).share();
    }
}
