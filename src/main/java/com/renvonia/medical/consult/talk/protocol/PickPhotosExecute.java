/*
 * Handles a web bridge call that opens the image gallery with a selection limit. It later answers
 * the page with the chosen files' local paths, or with a cancel. The callback is returned at once
 * and answered afterwards from the picker's listener.
 */
package com.renvonia.medical.consult.talk.protocol;

import androidx.annotation.NonNull;

import com.alibaba.fastjson.JSONObject;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.renvonia.medical.base.util.gallery.PictureSelectorHelper;
import com.zallara.ff.base.bridge.core.BaseJsAction;
import com.zallara.ff.base.webview.WebContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.web.callback.Callback2;

/**
 * tools.pickPhotos {maxSelect}：从相册选图（可拍照），回 {resultCode, photos:[本地路径]}，取消回 99
 */
public class PickPhotosExecute extends BaseJsAction<JSONObject> {

    private static final int MAX_SELECT = 9;

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer container, final Callback2 callback, JSONObject params) {
        // A missing params object, a missing key, or a zero or negative value all fall back to
        // MAX_SELECT, because getIntValue reads a missing key as 0. For example, maxSelect -1
        // becomes 9.
        int maxSelect = params == null ? 0 : params.getIntValue("maxSelect");
        if (maxSelect <= 0) {
            maxSelect = MAX_SELECT;
        }
        PictureSelectorHelper.openGallery(container.getActivity(), PictureMimeType.ofImage(), maxSelect, true,
                new OnResultCallbackListener<LocalMedia>() {
                    @Override
                    public void onResult(List<LocalMedia> result) {
                        List<String> photos = new ArrayList<>();
                        for (LocalMedia media : result) {
                            // Uses the real path and falls back to getPath when the real path is
                            // null, so each selected item adds exactly one entry.
                            photos.add(media.getRealPath() != null ? media.getRealPath() : media.getPath());
                        }
                        Map<String, Object> map = new HashMap<>();
                        map.put("photos", photos);
                        callbackBizResult(callback, STATE_SUCCESS, map);
                    }

                    @Override
                    public void onCancel() {
                        callbackBizCancel(callback);
                    }
                });
        return callback;
    }
}
