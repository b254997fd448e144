package com.renvonia.medical.home.tab.data;

import com.renvonia.medical.base.config.ApiConfig;
import com.renvonia.medical.base.net.HttpClient;
import com.renvonia.medical.base.net.callback.SilentCallback;
import com.renvonia.medical.home.tab.model.MenuCategory;
import com.renvonia.medical.home.tab.model.MineConfig;
import com.renvonia.medical.home.tab.model.MineInfo;
import com.zallara.ff.base.dms.ApiClient;
import com.zallara.ff.base.dms.ResultCallback;
import com.zallara.ff.base.dms.UrlBuilder;

import java.util.List;

/**
 * 首页Tab接口client
 *
 */
public class HomeTabApi extends HttpClient {

    /**
     * Top banner config of the mine tab, delivered through ApiClient with its default params.
     */
    public void loadTabConfig(final ResultCallback<MineConfig> callback) {
        ApiClient.getInstance().fetchWithParams(76, 190, UrlBuilder.defaultParams(), callback);
    }

    /**
     * Same endpoint as MineApi.getMineSummary.
     */
    public void getMineSummary(SilentCallback<MineInfo> callback) {
        get(ApiConfig.BASE_URL + "user/query/mine", callback);
    }
    
    /**
     * Menu categories for the mine page; a category's items may be null.
     */
    public void getMineMenus(SilentCallback<List<MenuCategory>> callback) {
        get(ApiConfig.BASE_URL + "app/items/2", callback);
    }
}
