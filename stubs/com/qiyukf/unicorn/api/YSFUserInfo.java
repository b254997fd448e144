// Stand-in for the Qiyu (NetEase) customer-service SDK's user info (not served).
package com.qiyukf.unicorn.api;

public class YSFUserInfo {
}
