// Stand-in for the Qiyu (NetEase) customer-service SDK's GIF-loader hook (not served).
package com.qiyukf.unicorn.api;

import android.widget.ImageView;

public interface UnicornGifImageLoader {
    void loadGifImage(String path, ImageView imageView, String mimeType);
}
