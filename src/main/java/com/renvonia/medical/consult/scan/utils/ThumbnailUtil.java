/*
 * Converts a bitmap to grayscale by weighting each pixel's red, green and blue channels and
 * writing the result back to all three channels. It stores the pixels in an RGB_565 bitmap, which
 * ThumbnailUtils then scales and center-crops to 380 by 460 pixels.
 */
package com.renvonia.medical.consult.scan.utils;

import android.graphics.Bitmap;
import android.media.ThumbnailUtils;

/**
 * @Describe: 根据图片灰度生成缩略图
 */
public class ThumbnailUtil {

    public static Bitmap toGrayscaleThumbnail(Bitmap bitmap) {
        int width, height;
        height = bitmap.getHeight();
        width = bitmap.getWidth();
        // 创建一个像素矩阵
        int[] pixels = new int[width * height];
        // 将位图的像素信息转换为像素矩阵
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // 遍历像素矩阵，将颜色值转换为灰度值
        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {
                int index = i * width + j;
                // Alpha is dropped and replaced by full opacity. For example, 0xFF804020 gives
                // 128*0.3 + 64*0.59 + 32*0.11 = 79.68, which is truncated to 79.
                int pixel = pixels[index];
                // 计算灰度值，红色通道占比0.3，绿色通道占比0.59，蓝色通道占比0.11
                int gray = (int) (((pixel & 0xff0000) >> 16) * 0.3
                        + ((pixel & 0xff00) >> 8) * 0.59
                        + (pixel & 0xff) * 0.11);
                // 将灰度值写回到像素矩阵中
                pixels[index] = 0xff000000 | (gray << 16) | (gray << 8) | gray;
            }
        }
        // 创建一个灰度位图并将像素矩阵写入其中
        Bitmap grayscaleBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
        // RGB_565 keeps 5 or 6 bits per channel, so the gray levels are rounded down to fewer
        // steps when stored.
        grayscaleBitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        // 将灰度位图转换为缩略图
        return ThumbnailUtils.extractThumbnail(grayscaleBitmap, 380, 460);

    }

}
