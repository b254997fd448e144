/*
 * Captures a WebView's content as a bitmap, scales it as ScreenshotOptions directs and encodes it
 * as base64. capture runs on the caller's thread, and bitmapToBase64 computes the target size and
 * passes the quality percentage to BitmapUtils.toBase64. captureBase64Async chains the two,
 * encoding inside a queued task and reporting success or failure through ScreenshotCallback.
 */
package com.zallara.ff.base.f.c;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.text.TextUtils;

import com.tencent.smtt.sdk.WebView;
import com.renvonia.common.base.page.task.TaskHelper;
import com.syvilor.common.taskscheduler.d.TaskCallback;
import com.syvilor.common.util.BitmapUtils;
import com.zallara.ff.base.f.b.ScreenshotOptions;

/**
 * 截图生成
 */
public class ScreenshotHelper {
    /**
     * Draws capturePicture into a new ARGB_8888 bitmap of the same size; when that returns null,
     * the WebView's drawing cache is used instead, which may itself be null.
     */
    public static Bitmap capture(WebView webView) {
        Bitmap bitmap;
        Picture snapShot = webView.capturePicture();
        if (snapShot == null) {
            webView.setDrawingCacheEnabled(true);
            bitmap = webView.getDrawingCache();
        } else {
            bitmap = Bitmap.createBitmap(snapShot.getWidth(),
                    snapShot.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            snapShot.draw(canvas);
        }
        return bitmap;
    }

    /**
     * Returns {width, height}, or {0, 0} for a null bitmap.
     */
    public static int[] getBitmapSize(Bitmap bitmap) {
        int[] size = new int[2];
        if (bitmap != null) {
            size[0] = bitmap.getWidth();
            size[1] = bitmap.getHeight();
        } else {
            size[0] = 0;
            size[1] = 0;
        }
        return size;
    }

    /**
     * A null bitmap gives an empty string; null options are replaced by a default
     * ScreenshotOptions.
     */
    public static String bitmapToBase64(Bitmap bmp, ScreenshotOptions options) {
        if (bmp == null) {
            return "";
        }
        if (options == null) {
            options = new ScreenshotOptions();
        }
        int[] sizes = getBitmapSize(bmp);
        int newWidth, newHeight;
        // With byWidth, size is the target width and height keeps the ratio: 1080x1920 with size
        // 360 gives 360x640, since 1920*360/1080 = 640.
        if (options.byWidth) {
            if (options.size != 0) {
                newWidth = (int) options.size;
                newHeight = sizes[1] * newWidth / sizes[0];
            } else {
                newWidth = sizes[0];
                newHeight = sizes[1];
            }
        } else {
            newWidth = sizes[0];
            newHeight = sizes[1];
            // Otherwise size is a scale factor where 0 means 0.7, written back into the caller's
            // options: 1080x1920 becomes 756x1344.
            if (options.size == 0) {
                options.size = 0.7;
            }
            newWidth = (int) (newWidth * options.size);
            newHeight = (int) (newHeight * options.size);
        }
        Bitmap bitmap = Bitmap.createScaledBitmap(bmp, newWidth, newHeight, true);
        // quality is multiplied by 100 and truncated, so 0.5 becomes 50.
        return BitmapUtils.toBase64(bitmap, (int) (options.quality * 100));
    }

    public interface ScreenshotCallback {
        void onSuccess(String jsonResult);

        void onFail();
    }

    public static void captureBase64Async(WebView webView, ScreenshotOptions options, ScreenshotCallback callback) {
        // WebView methods must run on the WebView's (main) thread, so the picture is taken here;
        // only the scaling and encoding run in the task.
        Bitmap bitmap = capture(webView);
        TaskHelper.enqueueTaskDefault("getBase64Screenshot", new TaskCallback<String>() {
            @Override
            public void onStart() {
            }

            @Override
            public String doInBackground() throws Exception {
                return bitmapToBase64(bitmap, options);
            }

            // An empty result, as produced for a null capture, counts as failure; with a null
            // callback the result is dropped.
            @Override
            public void onResult(String result) {
                if (callback != null) {
                    if (!TextUtils.isEmpty(result)) {
                        callback.onSuccess(result);
                    } else {
                        callback.onFail();
                    }

                }
            }

            @Override
            public void onException(Throwable e) {
                if (callback != null) {
                    callback.onFail();
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onFinish() {
            }
        });
    }
}
