/*
 * Shares straight to one channel named by the page through UmengShare, without showing a menu. The
 * page fields are copied into ShareParams, the channel string becomes a ShareChannel, and the
 * callback is returned at once. The ShareCallback later answers success, fail or cancel, and each
 * answer carries the channel name.
 */
package com.zallara.ff.base.share.bridge;

import androidx.annotation.NonNull;

import app.web.callback.Callback2;
import com.syvilor.common.util.MapUtils;
import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.share.bridge.model.UmengShareParams;
import com.zallara.ff.base.umeng.core.ShareChannel;
import com.zallara.ff.base.umeng.core.UmengShare;
import com.zallara.ff.base.umeng.core.callback.ShareCallback;
import com.zallara.ff.base.umeng.share.model.ShareParams;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;

public class UmengShareHandler extends BaseJsAction<UmengShareParams> {
    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer container, Callback2 callback, UmengShareParams params) {

        // Only the channel is required; title, desc, link and image may be null and are passed on
        // as they are.
        if (null == params || StringUtils.isEmpty(params.channel)) {
            return fail_arg_error(callback);
        }

        // The page's link field becomes the share url, and its image field becomes the image url.
        ShareParams shareParams = ShareParams.newBuilder()
                .setTitle(params.title)
                .setDesc(params.desc)
                .setUrl(params.link)
                .setImageUrl(params.image)
                .build();

        UmengShare.share(container.getActivity(), ShareChannel.create(params.channel), shareParams, new ShareCallback() {
            // The start is not reported to the page; only the final outcome answers the callback.
            @Override
            public void onStart(String channel) {
            }

            @Override
            public void onComplete(boolean isSuccess, String channel) {
                if (!isSuccess) {
                    callbackBizResult(callback, STATE_FAIL, new MapUtils().put("channel", channel));
                    return;
                }
                callbackBizResult(callback, STATE_SUCCESS, new MapUtils().put("channel", channel));
            }

            @Override
            public void onCancel(String channel) {
                callbackBizResult(callback, STATE_CANCEL, new MapUtils().put("channel", channel));
            }
        });
        return callback;
    }
}
