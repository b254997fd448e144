/*
 * Holds the state behind UpdateDialog. On view creation it loads the cached VersionInfo, decides
 * whether the update is forced and builds the APK URL. startDownload then fetches the APK,
 * publishes progress, installs the file on success and signals the end through LiveData the dialog
 * observes. notifyInstall cancels the request by its URL.
 */
package com.renvonia.medical.service.update;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;

import com.renvonia.common.base.page.state.PageMessage;
import com.renvonia.medical.service.update.data.VersionChecker;
import com.renvonia.medical.service.update.data.model.VersionInfo;
import com.syvilor.common.http.HttpResponse;
import com.syvilor.common.http.callback.HttpCallback;
import com.syvilor.common.http.exception.HttpException;
import com.syvilor.common.http.l.BaseRequest;
import com.zallara.ff.base.cache.CacheManager;
import com.zallara.ff.base.channel.ChannelHelper;
import com.zallara.ff.base.http.HttpClientHolder;
import com.zallara.ff.base.page.BizViewModel;

import java.io.File;
import java.util.List;

public class UpdateViewModel extends BizViewModel {

    private VersionChecker repository;

    private static final String DEFAULT_CHANNEL = "0";

    /**
     * True when the installed version is older than versionInfo.miniVersion; the dialog reads it
     * to hide closing and to choose between exit and dismiss.
     */
    boolean isForceUpdate;

    MutableLiveData<VersionInfo> versionLiveData = new MutableLiveData<>();
    MutableLiveData<Integer> progressLiveData = new MutableLiveData<>();
    MutableLiveData<Boolean> downloadDoneLiveData = new MutableLiveData<>();

    private VersionInfo versionInfo;
    private String apkUrl;


    public UpdateViewModel() {
        repository = new VersionChecker();
    }

    /**
     * A channel missing from versionInfo.channels, or an absent or empty list, falls back to "0".
     * Example: newVersionPath "P/", newVersion "2.3.0" and an unlisted channel give
     * "P/2.3.0/sykq_0.apk".
     */
    private void buildApkUrl() {
        apkUrl = "";
        if (versionInfo == null) {
            return;
        }

        // 渠道信息
        String channelName = ChannelHelper.getChannel();

        // 其他渠道采用通用包下载
        List<String> channels = versionInfo.channels;
        if (channels == null || channels.isEmpty() || !channels.contains(channelName)) {
            channelName = DEFAULT_CHANNEL;
        }

        apkUrl = versionInfo.newVersionPath + versionInfo.newVersion + String.format("/sykq_%s.apk", channelName);
    }

    void startDownload() {
        repository.downloadApk(apkUrl, CacheManager.imageCache.getFile("apk"), new HttpCallback<File>() {
            @Override
            public void onStart() {
                CacheManager.imageCache.remove("apk");
            }

            @Override
            public boolean shouldCache(File response) {
                return false;
            }

            @Override
            public void onProcess(long current, long total) {
                // Percent from bytes: 5,000,000 of 20,000,000 gives 25, and the float division
                // keeps small ratios from truncating to zero; with total 0 the result is infinite
                // or NaN, which casts to Integer.MAX_VALUE or 0.
                int process = (int) ((current * 1f / total) * 100);
                progressLiveData.setValue(process);
            }

            @Override
            public void onResponse(@NonNull BaseRequest request, @NonNull HttpResponse<File> response) {
                AppUpdateUtils.installApk(response.body);
                downloadDoneLiveData.setValue(isForceUpdate);
            }

            @Override
            public void onCache(@NonNull BaseRequest request, @NonNull HttpResponse<File> response) {

            }

            @Override
            public void onFail(@NonNull BaseRequest request, @NonNull HttpException exception) {
                mBaseViewState.postTextMessage(PageMessage.TYPE_TOAST, "下载出错，请稍候再试");
                // Failure also sends isForceUpdate, so after the toast a forced update still exits
                // and a normal one closes the dialog.
                downloadDoneLiveData.setValue(isForceUpdate);
            }

            @Override
            public void onFinish(boolean cache) {

            }
        });
    }


    @Override
    public void onViewCreated() {
        versionInfo = AppUpdateUtils.loadVersionInfo();
        versionLiveData.setValue(versionInfo);
        // When no info was cached, the empty string makes hasNewVersion return false, so the
        // update is not forced.
        isForceUpdate = AppUpdateUtils.hasNewVersion(getContext(), versionInfo == null ? "" : versionInfo.miniVersion);
        buildApkUrl();
    }

    @Override
    protected void onNetErrorViewClick() {

    }

    void notifyInstall() {
        HttpClientHolder.getClient().cancel(apkUrl);
    }
}
