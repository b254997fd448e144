/*
 * Opens PictureSelector to take a photo, or to pick images or videos from the album, always with
 * one shared Glide-backed image engine. The chosen LocalMedia items go to the caller's
 * OnResultCallbackListener.
 */
package com.renvonia.medical.base.util.gallery;

import android.content.Context;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnImageCompleteCallback;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.luck.picture.lib.widget.longimage.SubsamplingScaleImageView;

/**
 * 拍照和相册选择，基于 PictureSelector，结果通过回调返回。
 */
public class PictureSelectorHelper {

    /**
     * 拍照，返回一张图片
     */
    public static void openCamera(FragmentActivity activity, OnResultCallbackListener<LocalMedia> listener) {
        // Camera mode captures images only; no count or selection mode is set here, so the library
        // defaults apply.
        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())
                .imageEngine(GlideEngine.INSTANCE)
                .forResult(listener);
    }

    /**
     * 从相册选择
     *
     * @param mimeType  PictureMimeType.ofImage() / ofVideo()
     * @param maxSelect 最多选几个
     * @param isCamera  列表里是否显示拍摄入口
     */
    public static void openGallery(FragmentActivity activity, int mimeType, int maxSelect, boolean isCamera,
                                    OnResultCallbackListener<LocalMedia> listener) {
        PictureSelector.create(activity)
                .openGallery(mimeType)
                .imageEngine(GlideEngine.INSTANCE)
                .selectionMode(maxSelect > 1 ? PictureConfig.MULTIPLE : PictureConfig.SINGLE)
                .maxSelectNum(maxSelect)
                .maxVideoSelectNum(maxSelect)
                .isCamera(isCamera)
                .forResult(listener);
    }

    /**
     * 选择器里的图片用 Glide 加载
     */
    private static class GlideEngine implements ImageEngine {

        /**
         * Holds no state, so one shared instance serves every selector.
         */
        static final GlideEngine INSTANCE = new GlideEngine();

        @Override
        public void loadImage(Context context, String url, ImageView imageView) {
            load(context, url, imageView);
        }

        /**
         * The long-image view and the completion callback are not used; the picture goes into
         * imageView as in the other calls.
         */
        @Override
        public void loadImage(Context context, String url, ImageView imageView,
                              SubsamplingScaleImageView longImageView, OnImageCompleteCallback callback) {
            load(context, url, imageView);
        }

        @Override
        public void loadFolderImage(Context context, String url, ImageView imageView) {
            load(context, url, imageView);
        }

        @Override
        public void loadGridImage(Context context, String url, ImageView imageView) {
            load(context, url, imageView);
        }

        /**
         * Glide.with(context) ties each load to the lifecycle of that context.
         */
        private static void load(Context context, String url, ImageView imageView) {
            Glide.with(context).load(url).into(imageView);
        }
    }
}
