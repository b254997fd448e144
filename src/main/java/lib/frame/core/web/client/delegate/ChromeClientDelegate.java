/*
 * Takes over the file-choosing part of a WebChromeClient: one chooser for kernels that hand back a
 * single Uri, one for Uri arrays, and the activity result that completes them.
 */
package lib.frame.core.web.client.delegate;

import android.content.Intent;
import android.net.Uri;

import com.tencent.smtt.sdk.ValueCallback;

/**
 * WebChromeClient交给容器外处理的部分：页面的文件选择（input type=file）
 */
public interface ChromeClientDelegate {

    void onDestroy();

    /**
     * 旧版内核的单文件选择
     */
    void openFileChooser(ValueCallback<Uri> fileCallback);

    void showFileChooser(ValueCallback<Uri[]> filePathCallback);

    /**
     * @return 是否是文件选择发起的请求
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
