/*
 * Bridge call that starts a one-to-one RongCallKit call to the given user, as audio or video. It
 * reports success right after starting the call, without waiting for it to connect.
 */
package com.renvonia.medical.consult.talk.protocol;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.bridge.core.BaseJsAction;
import com.zallara.ff.base.webview.WebContainer;

import app.web.callback.Callback2;
import io.rong.callkit.RongCallKit;

/**
 * tools.videoConsult {userId, audioOnly}：向医生发起融云单人视频（或语音）通话
 */
public class VideoConsultExecute extends BaseJsAction<JSONObject> {

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer container, Callback2 callback, JSONObject params) {
        String userId = params == null ? null : params.getString("userId");
        if (StringUtils.isEmpty(userId)) {
            return fail_arg_error(callback);
        }
        // A missing or false audioOnly selects video; only true selects audio.
        RongCallKit.startSingleCall(container.getActivity(), userId, params.getBooleanValue("audioOnly")
                ? RongCallKit.CallMediaType.CALL_MEDIA_TYPE_AUDIO : RongCallKit.CallMediaType.CALL_MEDIA_TYPE_VIDEO);
        return callbackBizSuccess(callback);
    }
}
