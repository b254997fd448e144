// Stand-in for the Qiyu (NetEase) customer-service SDK's options (not served): the fields the app sets.
package com.qiyukf.unicorn.api;

public class YSFOptions {
    public UnicornGifImageLoader gifImageLoader;
}
