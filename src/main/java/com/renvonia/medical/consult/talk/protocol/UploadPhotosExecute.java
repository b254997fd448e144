/*
 * Bridge call that wraps each given local path in a picture MediaBean. It uploads them all through
 * one MediaUploader once the token is ready, and answers once. On every change the listener
 * rescans the list in order. It stops to wait at the first item still uploading, fails at the
 * first item that finished without success, and otherwise returns all file keys in input order.
 */
package com.renvonia.medical.consult.talk.protocol;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.renvonia.medical.consult.patients.data.model.MediaBean;
import com.renvonia.medical.consult.upload.MediaUploader;
import com.renvonia.medical.consult.upload.OnMediaSelectedListener;
import com.zallara.ff.base.bridge.core.BaseJsAction;
import com.zallara.ff.base.webview.WebContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.web.callback.Callback2;

/**
 * tools.uploadImageFiles {files:[本地路径]}：逐个上传到七牛，全部结束后回
 * {resultCode, keys:[文件 key]}，有一张失败回 1
 */
public class UploadPhotosExecute extends BaseJsAction<JSONObject> {

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer container, final Callback2 callback, JSONObject params) {
        JSONArray files = params == null ? null : params.getJSONArray("files");
        if (files == null || files.isEmpty()) {
            return fail_arg_error(callback);
        }
        final List<MediaBean> medias = new ArrayList<>();
        for (int i = 0; i < files.size(); i++) {
            MediaBean media = new MediaBean();
            media.setMediaType(MediaBean.PICTURE_MEDIA);
            media.setUrl(files.getString(i));
            medias.add(media);
        }
        final MediaUploader uploader = new MediaUploader();
        uploader.setListener(new OnMediaSelectedListener() {
            // Prevents answering the callback twice, because the listener keeps firing for the
            // remaining items after an answer has been sent.
            private boolean answered;

            @Override
            public void onMediaSelected(MediaBean changed) {
                if (answered) return;
                List<String> keys = new ArrayList<>();
                for (MediaBean media : medias) {
                    // An item still in progress means the batch is not done. The listener returns
                    // and waits for that item's own change event.
                    if (media.isUploading()) return;
                    // One finished failure ends the batch with a fail answer. Because answered is
                    // then set, later successes cannot turn the result into a success.
                    if (!media.isUploadSuccess()) {
                        answered = true;
                        callbackBizFail(callback);
                        return;
                    }
                    keys.add(media.getFileKey());
                }
                answered = true;
                Map<String, Object> map = new HashMap<>();
                map.put("keys", keys);
                callbackBizResult(callback, STATE_SUCCESS, map);
            }
        });
        // 上传器刚建好时上传 token 还在路上：取回后再上传
        uploader.afterToken(new Runnable() {
            @Override
            public void run() {
                for (MediaBean media : medias) {
                    uploader.upload(media);
                }
            }
        });
        return callback;
    }
}
