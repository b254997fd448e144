/*
 * Returns the distribution channel that the Walle library reads from the installed package, and
 * falls back to the application's package name.
 */
package com.zallara.ff.base.channel;

import android.content.Context;

import com.meituan.android.walle.ChannelInfo;
import com.meituan.android.walle.WalleChannelReader;
import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.app.AppContext;

/**
 * 渠道判断工具类
 */
public class ChannelHelper {

    public static String getChannel() {
        Context context = AppContext.getContext();
        String channel = null;
        if (context != null) {
            ChannelInfo channelInfo = WalleChannelReader.getChannelInfo(context);
            if (channelInfo != null) {
                channel = channelInfo.getChannel();
            }
        }
        // The fallback covers a null context, missing channel info, and a null or empty channel.
        if (!StringUtils.isNotEmpty(channel)) {
            channel = AppContext.getApplication().getPackageName();
        }
        return channel;
    }

}
