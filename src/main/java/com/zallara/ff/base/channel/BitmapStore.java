package com.zallara.ff.base.channel;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.Base64;
import android.view.View;

/**
 * 海报图片: Base64图片解码, 视图截图
 */
public class BitmapStore {

    /**
     * 解码页面传来的Base64海报图片
     * A data URL ("data:image/png;base64,...") is accepted too. Returns null for an empty or
     * undecodable source.
     */
    public static Bitmap getBitmap(String posterSource) {
        if (posterSource == null || posterSource.isEmpty()) {
            return null;
        }
        String data = posterSource;
        int index = data.indexOf("base64,");
        if (index >= 0) {
            data = data.substring(index + "base64,".length());
        }
        try {
            byte[] bytes = Base64.decode(data, Base64.DEFAULT);
            return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * 把视图当前的内容画成图片. Returns null while the view has no size.
     */
    public static Bitmap getBitmapFromView(View view) {
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
