/*
 * Supplies a batch of JsInject registration records in one call.
 */
package web.js.bridge.core.inject;

import java.util.List;

/**
 * 提供一组JS协议注册项（由各模块的 Web$$Container$$JsInject$$xxx 实现）
 */
public interface JsInjectProvider {

    List<JsInject> provideJsInject();
}
