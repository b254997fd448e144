// Stand-in for the Qiyu (NetEase) customer-service SDK's unread-count listener (not served).
package com.qiyukf.unicorn.api;

public interface UnreadCountChangeListener {
    void onUnreadCountChange(int count);
}
