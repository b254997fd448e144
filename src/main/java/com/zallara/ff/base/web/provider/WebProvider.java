package com.zallara.ff.base.web.provider;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import hybrid.frame.core.web.response.WebResponse;

import com.renvonia.common.base.page.OnRetryListener;
import com.renvonia.common.base.page.RetryView;
import com.syvilor.common.web.dispatch.bean.DispatchBean;

import java.util.List;

/**
 * Supplies web container behaviour: request interception, the user agent and the retry page.
 * WebProviderHolder forwards calls here and tolerates its absence.
 */
public interface WebProvider {

    WebResponse interceptRequest(hybrid.frame.core.web.host.WebHost url, List<DispatchBean> interceptors);

    String getUserAgent();

    RetryView createPage(@NonNull ViewGroup owner, @Nullable OnRetryListener onRetryListener);

}
