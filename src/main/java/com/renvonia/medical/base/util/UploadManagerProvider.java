package com.renvonia.medical.base.util;

import com.qiniu.android.common.FixedZone;
import com.qiniu.android.http.UrlConverter;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UploadManager;

import java.net.URI;

/**
 * 七牛上传管理器，全局一个。
 */
public class UploadManagerProvider {

    /**
     * 上传地址。Read once, when the class is first used, from the system property
     * renvonia.upload.url; the start command and tests point it at the backend stand-in's upload
     * endpoint. Without it the SDK picks Qiniu's own upload hosts.
     */
    public static final String UPLOAD_URL = System.getProperty("renvonia.upload.url");

    private static volatile UploadManagerProvider instance;

    private final UploadManager uploadManager;

    private UploadManagerProvider() {
        Configuration.Builder builder = new Configuration.Builder();
        if (UPLOAD_URL != null && UPLOAD_URL.length() > 0) {
            // 固定上传主机，每个请求都发到配置的地址
            builder.zone(new FixedZone(new String[]{URI.create(UPLOAD_URL).getAuthority()}))
                    .useHttps(UPLOAD_URL.startsWith("https"))
                    .urlConverter(new UrlConverter() {
                        @Override
                        public String convert(String url) {
                            return UPLOAD_URL;
                        }
                    });
        }
        uploadManager = new UploadManager(builder.build());
    }

    public static UploadManagerProvider getInstance() {
        if (instance == null) {
            synchronized (UploadManagerProvider.class) {
                if (instance == null) {
                    instance = new UploadManagerProvider();
                }
            }
        }
        return instance;
    }

    public UploadManager getUploadManager() {
        return uploadManager;
    }
}
