/*
 * Loads the template page JSON for the URL in its params, showing a cached copy first and
 * refreshing it from the network. loadIfNeeded runs once the view is created. loadData fetches
 * through MineApi with a ViewStateCallback, caches and publishes each non-blank response as parsed
 * modules on moduleData, and signals loadFinished when a request ends or when there is no URL to
 * fetch, so the fragment can end pull-to-refresh. Login or logout bus events only set a flag, and
 * the reload happens the next time the tab is shown.
 */
package com.renvonia.medical.home.tab.fragment;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import lib.frame.core.event.model.BusEvent;

import com.alibaba.fastjson.JSON;
import com.renvonia.common.base.viewstate.ViewState;
import com.renvonia.medical.base.http.model.BaseHttpResponse;
import com.renvonia.medical.base.net.callback.ViewStateCallback;
import com.renvonia.medical.home.tab.base.BaseTabViewModel;
import com.renvonia.medical.home.tab.data.MineApi;
import com.renvonia.medical.home.template.TemplateViewModel;
import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.cache.CacheManager;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TemplateTabViewModel extends BaseTabViewModel {

    /**
     * Set from params in onInit; a blank value means there is nothing to fetch or cache.
     */
    private String url;
    /**
     * Last payload shown; blank means nothing is on screen yet, which decides the loading view,
     * empty state and retry view.
     */
    private String cachedContent;
    private MineApi templateRepository = new MineApi();
    MutableLiveData<Boolean> loadFinished = new MutableLiveData<>();
    MutableLiveData<JSON> moduleData = new MutableLiveData<>();
    private boolean needsReload = false;

    private String getCachedContent() {
        if (StringUtils.isNotEmpty(url)) {
            return CacheManager.httpCache.get(url, String.class);
        }
        return null;
    }

    private void loadIfNeeded() {
        // Skipped when content is already held, so a recreated view does not refetch.
        if (StringUtils.isBlank(cachedContent)) {
            cachedContent = getCachedContent();
            if (StringUtils.isBlank(cachedContent)) {
                // Nothing cached, so the load shows a loading state.
                loadData(true);
            } else {
                // Cached content is shown at once and then refreshed without a loading view.
                moduleData.setValue(TemplateViewModel.parseModules(cachedContent));
                loadData(false);
            }
        }
    }

    void reload() {
        loadData(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(BusEvent messageEvent) {
        if (messageEvent == null) {
            return;
        }
        if (StringUtils.isEqualToAny(messageEvent.name, new String[]{"event_user_login", "event_user_logout"})) {
            needsReload = true;
        }
    }

    @Override
    public void onInit() {
        super.onInit();
        url = getParams().getString("url");
    }

    @Override
    protected void onNetErrorViewClick() {
        loadData(true);
    }

    @Override
    public void onViewCreated() {
        loadIfNeeded();
    }

    String getTitle() {
        return getParams().getString("fragmentTitle", "");
    }

    private void loadData(boolean state) {
        // With no URL the load still reports finished, so a pull-to-refresh does not spin forever.
        if (StringUtils.isBlank(url)) {
            loadFinished.setValue(true);
            return;
        }
        templateRepository.getByUrl(url, new ViewStateCallback<String>(mBaseViewState) {

            @Override
            protected boolean onHttpBizFail(BaseHttpResponse<String> httpResponseEntity) {
                return false;
            }

            @Override
            protected void onHttpBizSuccess(@Nullable String content) {
                // A blank response shows the empty state only if nothing is displayed yet;
                // otherwise the current content stays.
                if (StringUtils.isBlank(content)) {
                    if (StringUtils.isBlank(cachedContent)) {
                        TemplateTabViewModel.this.mBaseViewState.showEmptyState();
                    }
                    return;
                }
                // Cached under the URL, so the next loadIfNeeded can show it at once.
                cacheContent(content);
                cachedContent = content;
                moduleData.setValue(TemplateViewModel.parseModules(content));
            }

            @Override
            protected ViewState defineLoading() {
                // true asks for a loading view; null means the request runs with none.
                if (state) {
                    return ViewState.loadingState();
                }
                return null;

            }

            @Override
            public void onFinish(boolean success) {
                super.onFinish(success);
                // Sent on every finish, success or not, to end the refresh spinner.
                loadFinished.setValue(true);
            }

            @Override
            protected boolean showRetryView() {
                // A retry view is offered only when no content is shown.
                return StringUtils.isBlank(cachedContent);
            }

        });

    }

    private void cacheContent(String content) {
        if (StringUtils.isNotEmpty(url)) {
            CacheManager.httpCache.put(url, content);
        }
    }

    @Override
    public void onShown() {
        super.onShown();
        // The flag is cleared first, so a login and a logout before the tab reappears cause a
        // single reload.
        if (needsReload) {
            needsReload = false;
            loadData(false);
        }
    }

}
