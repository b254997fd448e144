/*
 * Shows a time separator row by formatting the message's server time, or the current time when it
 * is 0, as year-month-day hours:minutes.
 */
package com.renvonia.medical.consult.talk.adapter.message;

import com.chad.library.adapter.base.provider.BaseItemProvider;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.renvonia.medical.consult.R;
import com.renvonia.medical.consult.talk.data.model.UiMessage;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

public class MessageTimeTipAdapter extends BaseItemProvider<UiMessage> {

    @Override
    public int getLayoutId() {
        return R.layout.item_message_time_tip;
    }

    @Override
    public void convert(@NotNull BaseViewHolder baseViewHolder, UiMessage uiMessage) {
        //服务器时间为毫秒，为0时用当前时间
        long serverTime = uiMessage.getMessage().serverTime;
        Date date = new Date(serverTime == 0 ? System.currentTimeMillis() : serverTime);
        // The formatter uses the device's default time zone with a 24-hour HH field, so the same
        // serverTime can show a different clock time on devices in other zones.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String dateString = sdf.format(date);
        baseViewHolder.setText(R.id.item_time_tv_tip, dateString);
    }

    @Override
    public int getItemViewType() {
        return 20000;
    }

}
