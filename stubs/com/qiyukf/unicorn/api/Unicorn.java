// Stand-in for the Qiyu (NetEase) customer-service SDK (not served): keeps the unread-count listeners and the current user info (null after logout); no customer-service session exists here, so no count ever arrives.
package com.qiyukf.unicorn.api;

import java.util.ArrayList;
import java.util.List;

public class Unicorn {

    private static final List<UnreadCountChangeListener> unreadListeners = new ArrayList<>();

    private static YSFUserInfo userInfo;

    public static void addUnreadCountChangeListener(UnreadCountChangeListener listener, boolean add) {
        if (add) {
            unreadListeners.add(listener);
        } else {
            unreadListeners.remove(listener);
        }
    }

    public static void setUserInfo(YSFUserInfo info) {
        userInfo = info;
    }
}
