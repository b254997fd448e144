package com.renvonia.medical.home.tab.data;

import com.renvonia.medical.base.config.ApiConfig;
import com.renvonia.medical.base.net.HttpClient;
import com.renvonia.medical.base.net.callback.SilentCallback;
import com.renvonia.medical.base.net.callback.ViewStateCallback;
import com.renvonia.medical.home.tab.model.Banner;
import com.renvonia.medical.home.tab.model.MineInfo;
import com.renvonia.medical.home.tab.model.TabConfig;
import com.renvonia.medical.home.tab.model.UserDetail;
import com.zallara.ff.base.dms.ApiClient;
import com.zallara.ff.base.dms.ResultCallback;
import com.zallara.ff.base.dms.UrlBuilder;

import java.util.List;

/**
 * 个人中心Tab相关接口
 *
 */
public class MineApi extends HttpClient {
    
    /**
     * Takes a complete URL; ApiConfig.BASE_URL is not prepended here, unlike the other requests.
     */
    public void getByUrl(String url, final ViewStateCallback<String> callback) {
        get(url, callback);
    }

    /**
     * Tab layout, parsed into TabConfig through ApiClient with default params.
     */
    public void loadTabLayout(final ResultCallback<TabConfig> callback) {
        ApiClient.getInstance().fetchWithParams(76, 186, UrlBuilder.defaultParams(), callback);
    }

    /**
     * 获取个人中心简要信息
     */
    public void getMineSummary(SilentCallback<MineInfo> callback) {
        get(ApiConfig.BASE_URL + "user/query/mine", callback);
    }

    /**
     * Needs no parameters; the response fills UserDetail.
     */
    public void getUserDetail(SilentCallback<UserDetail> callback) {
        get(ApiConfig.BASE_URL + "user/query/detail", callback);
    }

    /**
     * Tab首页轮播banner配置
     */
    public void loadBanners(final ResultCallback<List<Banner>> callback) {
        // Banner list for the tab home page, delivered through ApiClient.
        ApiClient.getInstance().fetchWithParams(76, 195, UrlBuilder.defaultParams(), callback);
    }
}
