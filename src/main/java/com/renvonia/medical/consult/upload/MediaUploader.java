/*
 * Uploads local media files through the Qiniu UploadManager, using a token and key prefix fetched
 * from FamilyAlbumApi, and reports each state change to one listener. The constructor starts the
 * token fetch. While no token is held, upload fails at once; otherwise it stores the item in
 * pending under a fresh key, and the Qiniu callbacks look the item up by that key to set progress,
 * success or failure. afterToken lets a caller wait for the first fetch before uploading.
 */
package com.renvonia.medical.consult.upload;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.renvonia.medical.base.net.callback.SilentCallback;
import com.renvonia.medical.base.http.model.BaseHttpResponse;
import com.renvonia.medical.base.util.UploadManagerProvider;
import com.renvonia.medical.consult.family.api.FamilyAlbumApi;
import com.renvonia.medical.consult.patients.data.model.MediaBean;
import com.renvonia.medical.consult.scan.data.model.UploadToken;
import com.syvilor.common.http.exception.HttpException;
import com.syvilor.common.http.l.BaseRequest;
import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.page.state.ToastHelper;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

public class MediaUploader {

    private String token;
    private String keyPrefix;

    private OnMediaSelectedListener listener = null;
    /**
     * Items still uploading, keyed by their full storage key; an entry is removed on success or
     * failure, so later callbacks for that key find nothing and do nothing.
     */
    private LinkedHashMap<String, MediaBean> pending = new LinkedHashMap<>();
    private FamilyAlbumApi api;
    /**
     * True while a token request is in flight; it stops a second concurrent request and tells
     * afterToken to queue the action instead of running it.
     */
    private boolean tokenLoading = false;
    /**
     * A single slot, so a second afterToken call during loading replaces the first action.
     */
    private Runnable onTokenFetched;

    public MediaUploader() {
        fetchUploadToken();
    }

    private void fetchUploadToken() {
        // api is set to null when a successful reply carries no token, so it is rebuilt here.
        if (api == null) {
            api = new FamilyAlbumApi();
        }

        // Calls made while a request is running are dropped; the running request's reply is what
        // fills token and keyPrefix.
        if (tokenLoading) {
            return;
        }

        Map<String, String> params = new HashMap<String, String>();
        params.put("tokenType", "UPLOAD");

        tokenLoading = true;
        api.getUploadToken(params, new SilentCallback<UploadToken>() {

            @Override
            public void onFail(@NonNull @NotNull BaseRequest request, @NonNull @NotNull HttpException exception) {
                super.onFail(request, exception);
                ToastHelper.show("网络不太给力，请稍后再试");
            }

            @Override
            protected boolean onHttpBizFail(BaseHttpResponse response) {
                ToastHelper.show(response.message);
                return super.onHttpBizFail(response);
            }

            @Override
            protected void onHttpBizSuccess(@Nullable UploadToken uploadToken) {
                if (uploadToken != null) {
                    token = uploadToken.token;
                    keyPrefix = uploadToken.keyPrefix;
                } else {
                    // A null body leaves token and keyPrefix unchanged and drops api, so the next
                    // fetch builds a fresh client.
                    api = null;
                }
            }

            @Override
            public void onFinish(boolean isSuccess) {
                super.onFinish(isSuccess);
                // This is cleared on each onFinish call, so a later upload that finds no token can
                // start a new fetch.
                tokenLoading = false;
                // 结果之前、之后各回调一次（false / true），结果之后才执行
                if (isSuccess && onTokenFetched != null) {
                    // The slot is emptied before running, so the action runs once and may itself
                    // call afterToken again.
                    Runnable action = onTokenFetched;
                    onTokenFetched = null;
                    action.run();
                }
            }
        });
    }

    public void upload(MediaBean media) {
        // Only local paths are uploaded: null media, an empty url, or a url starting with http
        // returns without any listener call.
        if (media == null || !StringUtils.isNotEmpty(media.getUrl()) || media.getUrl().startsWith("http")) {
            // 该媒文件非本地文件，不需要上传
            return;
        }

        if (!StringUtils.isNotEmpty(token) || !StringUtils.isNotEmpty(keyPrefix)) {
            // 没有上传的token或key前缀：
            // 1、标记上传失败并通知监听者
            // 2、重新获取上传token
            media.setUploadSuccess(false);
            if (listener != null) {
                listener.onMediaSelected(media);
            }

            fetchUploadToken();
            return;
        }

        UploadManager uploadManager = UploadManagerProvider.getInstance().getUploadManager();

        String filePath = media.getUrl();
        File file = new File(filePath);

        if (file.exists()) {
            media.setProgress(0);
            media.setUploading(true);

            // A UUID string has 36 characters, 4 of them dashes, so the key is keyPrefix followed
            // by 32 hex digits.
            String key = this.keyPrefix + this.generateKey();
            // The item is registered before put, because the completion and progress callbacks
            // carry only the key.
            pending.put(key, media);

            uploadManager.put(
                    filePath,
                    key,
                    this.token,
                    new UpCompletionHandler() {
                        @Override
                        public void complete(String key, ResponseInfo info, JSONObject response) {
                            // Any response that is not OK takes the failure path.
                            if (info.isOK()) {
                                onUploadSucceeded(key);
                            } else {
                                onUploadFailed(key);
                            }
                        }
                    },
                    new UploadOptions(
                            null,
                            null,
                            false,
                            new UpProgressHandler() {
                                @Override
                                public void progress(String key, double percent) {
                                    onProgress(key, percent);
                                }
                            },
                            null
                    ));
        } else {
            // A path with no file is reported as failed, and the progress and uploading flags are
            // left as they were.
            media.setUploadSuccess(false);
            if (listener != null) {
                listener.onMediaSelected(media);
            }
        }
    }

    private void onUploadSucceeded(String key) {
        MediaBean mediaBean = pending.get(key);
        if (mediaBean != null) {
            // Progress is a fraction, so 1 marks completion; the storage key becomes the item's
            // file key.
            mediaBean.setProgress(1);
            mediaBean.setFileKey(key);
            mediaBean.setUploading(false);
            mediaBean.setUploadSuccess(true);

            if (listener != null) {
                listener.onMediaSelected(mediaBean);
            }
            // Removed after the listener call; a key is never reused, because each upload
            // generates a new UUID.
            pending.remove(key);
        }
    }

    private void onUploadFailed(String key) {
        MediaBean mediaBean = pending.get(key);
        if (mediaBean != null) {
            mediaBean.setUploading(false);
            mediaBean.setUploadSuccess(false);
            if (listener != null) {
                listener.onMediaSelected(mediaBean);
            }
            pending.remove(key);
        }
    }

    private void onProgress(String key, double percent) {
        MediaBean mediaBean = pending.get(key);
        // Progress is stored only when a listener is set, so without one the item keeps 0 until
        // success sets it to 1.
        if (mediaBean != null && listener != null) {
            mediaBean.setProgress(percent);
            listener.onMediaSelected(mediaBean);
        }
    }

    private String generateKey() {
        UUID uuid = UUID.randomUUID();
        return uuid.toString().replace("-", "");
    }

    /**
     * 上传 token 取回（或取失败）后再执行，已有 token 时立即执行：给一拿到上传器就要上传的调用方（JS 上传图片）
     */
    public void afterToken(Runnable action) {
        // While loading, the action waits for onFinish; otherwise it runs now, even if no token
        // was ever obtained, in which case upload reports failure.
        if (tokenLoading) {
            onTokenFetched = action;
        } else {
            action.run();
        }
    }

    public void setListener(OnMediaSelectedListener listener) {
        this.listener = listener;
    }
}
