package app.bridge;

import com.syvilor.common.pattern.view.ActivityContext;
import com.syvilor.common.web.dispatch.bean.JsCall;

/**
 * H5页面宿主，WebHandler执行时的上下文
 */
public interface WebContext extends ActivityContext {

    /**
     * 在页面中执行JS
     *
     * @param call JS调用，DispatchCallback的回调和页面事件都经由此处
     * @return 是否已执行
     */
    boolean callJs(JsCall call);
}
