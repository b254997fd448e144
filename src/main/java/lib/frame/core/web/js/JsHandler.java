package lib.frame.core.web.js;

import android.content.Intent;

/**
 * 注入WebView的JS对象：页面经由它调用原生，容器把页面发起的系统窗口结果交回给它
 */
public interface JsHandler {

    /**
     * 系统窗口返回结果
     *
     * @return 是否有处理者接收了该结果
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);
}
