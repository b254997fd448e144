package lib.frame.core.web.client.delegate;

/**
 * WebViewClient交给容器外处理的部分；容器暂无此类处理
 */
public interface WebClientDelegate {
}
