/*
 * Holds the state of a settings screen as LiveData: the login flag, the cache size text and the
 * clear result. onViewCreated resolves the login and cache services, publishes the current login
 * state, and starts an asynchronous size calculation through a SizeCallback holding this model.
 * clearCache shows loading text and starts CacheManager.clearAll with a ClearCallback. logout
 * tells the login service and publishes false.
 */
package com.renvonia.medical.mine.set;

import androidx.lifecycle.MutableLiveData;

import com.renvonia.common.mis.MisManager;
import com.renvonia.medical.service.cache.CacheService;
import com.renvonia.medical.service.login2.LoginService;
import com.zallara.ff.base.cache.CacheManager;
import com.zallara.ff.base.page.BizViewModel;

import java.math.BigDecimal;

public class SetViewModel extends BizViewModel {
    MutableLiveData<String> cacheSizeText = new MutableLiveData<>();
    MutableLiveData<Boolean> clearResult = new MutableLiveData<>();
    MutableLiveData<Boolean> loginState = new MutableLiveData<>();

    private LoginService userService;
    private CacheService cacheService;

    @Override
    public void onViewCreated() {
        // Services are resolved here, so every other method needs onViewCreated to have run first.
        userService = MisManager.getService(LoginService.class);
        cacheService = MisManager.getService(CacheService.class);

        // The login flag is read once here; later changes appear only through logout below.
        loginState.setValue(userService.isLoggedIn());
        CacheManager.calculateSize(new SizeCallback(this));
    }

    @Override
    protected void onNetErrorViewClick() {

    }

    /**
     * 清除缓存
     */
    void clearCache() {
        mBaseViewState.showLoadingText();
        // The loading text is shown before the clear begins, so the view is busy while it runs.
        CacheManager.clearAll(new ClearCallback(this));
    }

    /**
     * 缓存大小
     */
    String getCacheSizeText() {
        // This reads the cache service directly rather than the cacheSizeText LiveData.
        return cacheService.getCacheSize();
    }

    String getCacheDetail() {
        return cacheService.getCacheDetail();
    }

    /**
     * 退出登录
     */
    void logout() {
        userService.onLogout();
        // False is set directly rather than by asking isLoggedIn again.
        loginState.setValue(false);
    }

    // Formats a byte count as M, G or T with two decimals (half-up)
    String formatSize(double size) {
        // Example: 1572864 bytes gives 1.5 MB and about 0.0015 GB, so the result is "1.50M";
        // values below 1 MB still print in M, such as 0 giving "0.00M".
        double sizeInMB = size / 1024 / 1024;
        double sizeInGB = sizeInMB / 1024;
        if (sizeInGB < 1) {
            // Building the BigDecimal from Double.toString rounds the short decimal form of the
            // double, not its full binary expansion.
            return new BigDecimal(Double.toString(sizeInMB)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "M";
        }

        double sizeInTB = sizeInGB / 1024;
        if (sizeInTB < 1) {
            return new BigDecimal(Double.toString(sizeInGB)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "G";
        }

        return new BigDecimal(Double.toString(sizeInTB)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + "T";
    }
}
