/*
 * Picks one of two image size tags for the page from the screen's width and aspect ratio.
 */
package com.zallara.ff.base.bridge.screen;

import android.content.Context;

import androidx.annotation.NonNull;

import com.syvilor.common.util.ScreenUtils;
import com.zallara.ff.base.webview.WebContainer;
import com.zallara.ff.base.bridge.core.BaseJsAction;

import java.util.HashMap;
import java.util.Map;

import app.web.callback.Callback2;

public class ImageSizeHandler extends BaseJsAction {

    public final String largeSize = "1080_1920";
    public final String smallSize = "640_960";

    private String getSizeTag(Context context) {
        // A screen 720 or narrower gets the small tag without any ratio check.
        if (ScreenUtils.getScreenWidth(context) <= 720) {
            return smallSize;
        } else {
            //对分辨率进行简单分类判断
            float sizeTag = ScreenUtils.getScreenWidth(context) * 1.0f / ScreenUtils.getScreenHeight(context);

            float sizeFull = 9f / 16;
            // The tag goes to whichever reference ratio is nearer, 9:16 (0.5625) or 2:3 (about
            // 0.667), and a tie goes small. For example, 1080x1920 gives 0.5625 and so large,
            // 1080x1620 gives 0.667 and so small, and 1080x2340 gives 0.46, which is still nearer
            // 9:16, so large.
            return Math.abs(sizeTag - sizeFull) < Math.abs(sizeTag - 2 / 3f) ? largeSize : smallSize;
        }
    }

    @NonNull
    @Override
    protected Callback2 doExecute(WebContainer webContainer,
                                  Callback2 callBack, Object data) {
        Map<String, Object> map = new HashMap<>();
        map.put("size", getSizeTag(webContainer.getContext()));
        return callbackBizResult(callBack, STATE_SUCCESS, map);
    }

}
