/*
 * Row model for MediaAdapter. It holds a url or local path, a fileKey, a mediaType and upload
 * state, and returns mediaType as its item type so the adapter picks a layout. @Keep stops
 * shrinking tools from removing or renaming it.
 */
package com.renvonia.medical.consult.patients.data.model;

import androidx.annotation.Keep;

import com.chad.library.adapter.base.entity.MultiItemEntity;

@Keep
public class MediaBean implements MultiItemEntity {

    /**
     * 图片
     */
    public static final int PICTURE_MEDIA = 1;

    /**
     * 视频
     */
    public static final int VIDEO_MEDIA = 2;

    /**
     * 添加
     */
    public static final int ADD_MEDIA = 3;

    private String url;

    private String fileKey;

    /**
     * Only the three constants above have layouts registered in MediaAdapter.
     */
    private int mediaType;

    private double progress = 0;

    private boolean isUploading = false;

    /**
     * Starts true while isUploading starts false, so a new bean shows no upload overlay until a
     * caller marks it as uploading or failed.
     */
    private boolean uploadSuccess = true;

    public String getFileKey() {
        return fileKey;
    }

    public int getMediaType() {
        return mediaType;
    }

    public double getProgress() {
        return progress;
    }

    public String getUrl() {
        return url;
    }

    public boolean isUploadSuccess() {
        return uploadSuccess;
    }

    public boolean isUploading() {
        return isUploading;
    }

    public void setFileKey(String fileKey) {
        this.fileKey = fileKey;
    }

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public void setUploadSuccess(boolean uploadSuccess) {
        this.uploadSuccess = uploadSuccess;
    }

    public void setUploading(boolean uploading) {
        isUploading = uploading;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public int getItemType() {
        return getMediaType();
    }
}
