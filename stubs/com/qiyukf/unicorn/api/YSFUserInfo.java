// Stand-in for the Qiyu (NetEase) customer-service SDK's user info (not served).
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
    public String userId;
    /** JSON array of {key, value} items. */
    public String data;
}
