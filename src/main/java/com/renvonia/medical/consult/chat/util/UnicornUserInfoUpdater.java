/*
 * Sends a user's identity to the customer-service SDK: the id is set directly on the info object,
 * while phone and nickname become a JSON array of key/value items keyed "mobile_phone" and
 * "real_name". Unicorn.setUserInfo runs about one second later on a posted task, not in the
 * caller's call.
 */
package com.renvonia.medical.consult.chat.util;

import com.alibaba.fastjson.JSON;
import com.qiyukf.unicorn.api.Unicorn;
import com.qiyukf.unicorn.api.YSFUserInfo;
import com.renvonia.medical.consult.chat.data.KeyValueItem;
import com.renvonia.medical.consult.userinfo.UserInfoSetter;
import com.syvilor.common.util.LogUtil;
import app.web.util.ThreadUtils;

import java.util.ArrayList;
import java.util.List;

public class UnicornUserInfoUpdater implements UserInfoSetter {
    @Override
    public void setUserInfo(final String userId, String phone, String nickname) {
        final YSFUserInfo userInfo = new YSFUserInfo();
        userInfo.userId = userId;
        List<KeyValueItem> list = new ArrayList<>();
        {
            KeyValueItem item = new KeyValueItem();
            item.key = "mobile_phone";
            item.value = phone;
            list.add(item);
        }
        {
            KeyValueItem item = new KeyValueItem();
            item.key = "real_name";
            item.value = nickname;
            list.add(item);
        }
        LogUtil.log("UserId" + userId + "NAME" + nickname + "PHONE" + phone);
        // Items are serialized in insertion order, so the phone entry always comes before the name
        // entry.
        userInfo.data = JSON.toJSONString(list);
        // The info object is fully built before posting, so the delayed task only hands it to the
        // SDK.
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                Unicorn.setUserInfo(userInfo);
            }
        }, 1000L);
    }
}
