/*
 * Loads a template page from a URL given in the page parameters and publishes its modules and the
 * end of each refresh as LiveData for TemplateActivity. onInit URL-decodes the parameter.
 * onViewCreated and the error-view retry load with a loading state and a retry view, while reload,
 * used by pull-to-refresh, loads without either. Each load's onFinish sets refreshFinished to
 * true, and so does an empty URL.
 */
package com.renvonia.medical.home.template;

import androidx.annotation.Nullable;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.renvonia.common.base.viewstate.ViewState;
import com.renvonia.medical.base.http.model.BaseHttpResponse;
import com.renvonia.medical.base.net.callback.ViewStateCallback;
import com.renvonia.medical.home.template.data.TemplateDataLoader;
import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.page.BizViewModel;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class TemplateViewModel extends BizViewModel {

    private TemplateDataLoader repository = new TemplateDataLoader();
    MutableLiveData<Boolean> refreshFinished = new MutableLiveData<>();
    MutableLiveData<JSON> modulesData = new MutableLiveData<>();
    private String url;

    void reload() {
        loadData(false);
    }

    @Override
    public void onInit() {
        super.onInit();
        // The parameter is percent-encoded, e.g. "a%2Fb%3Fc%3D1" decodes to "a/b?c=1"; a missing
        // parameter leaves url null, which loadData treats as empty.
        String encodedUrl = getParams().getString("url");
        try {
            url = encodedUrl == null ? null : URLDecoder.decode(encodedUrl, "UTF-8");
        } catch (UnsupportedEncodingException ignore) {
            url = encodedUrl;
        }
    }

    @Override
    protected void onNetErrorViewClick() {
        loadData(true);
    }

    @Override
    public void onViewCreated() {
        loadData(true);
    }

    private void loadData(final boolean showLoading) {
        if (StringUtils.isEmpty(url)) {
            // Even with nothing to load, completion is still reported so that a pending
            // pull-to-refresh stops.
            refreshFinished.setValue(true);
            return;
        }
        repository.loadData(url, new ViewStateCallback<String>(mBaseViewState) {

            @Override
            protected void onHttpBizSuccess(@Nullable String data) {
                // An empty body shows the empty state and publishes no modules, so the list keeps
                // what it showed before.
                if (StringUtils.isEmpty(data)) {
                    mBaseViewState.showEmptyState();
                    return;
                }
                modulesData.setValue(parseModules(data));
            }

            @Override
            protected ViewState defineLoading() {
                // showLoading is false only for reload, so pull-to-refresh gets no loading state.
                if (showLoading) {
                    return ViewState.loadingState();
                }
                return null;
            }


            @Override
            public void onFinish(boolean success) {
                super.onFinish(success);
                refreshFinished.setValue(true);
            }

            @Override
            protected boolean showRetryView() {
                return showLoading;
            }

            @Override
            protected boolean onHttpBizFail(BaseHttpResponse<String> response) {
                return false;
            }
        });
    }

    /**
     * Returns null when the body parses to nothing, is not a JSON object, or its "modules" is not
     * JSON; the observers (this activity's and the template tab's) ignore null.
     */
    public static JSON parseModules(String data) {
        // For example '{"modules":[...]}' returns that array, while '{"modules":"x"}' gives null
        // because a string is not JSON, and '[1]' makes parseObject throw, which is caught.
        if (StringUtils.isEmpty(data)) {
            return null;
        }
        JSONObject result;
        try {
            result = JSON.parseObject(data);
        } catch (RuntimeException e) {
            return null;
        }
        if (result == null) {
            return null;
        }
        Object modules = result.get("modules");
        return modules instanceof JSON ? (JSON) modules : null;
    }

    String getTitle() {
        // Gives an empty title when the parameter is missing.
        return getParams().getString("title", "");
    }
}
