/*
 * Initializes the Unicorn customer-service SDK when shoot runs as an auto-injected step. It passes
 * the application context, the app key from string resources and options that carry a
 * GifImageLoader. A GlideImageLoader handles regular images.
 */
package com.renvonia.medical.consult.chat;

import android.content.Context;

import com.eastwood.common.autoinject.IAutoBowArrow;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFOptions;
import com.renvonia.medical.consult.R;
import com.renvonia.medical.consult.chat.util.GifImageLoader;
import com.renvonia.medical.consult.chat.util.GlideImageLoader;
import com.zallara.ff.base.app.AppContext;

/**
 * 七鱼客服初始化：图片和 gif 都交给 Glide 加载
 */
public class ChatInit implements IAutoBowArrow {
    @Override
    public void shoot() {
        Context context = AppContext.getContext();
        YSFOptions options = new YSFOptions();
        options.gifImageLoader = new GifImageLoader(context);
        Unicorn.init(context, context.getString(R.string.chat_qiyu_app_key), options, new GlideImageLoader(context));
    }
}
