/*
 * Keeps a video address taken from the page parameters and, once storage permission is granted,
 * saves that video into a storage directory. A value beginning with "http" is fetched through a
 * lazily created VideoDownloader; any other value is treated as a local path and copied. Both
 * branches name the output with resolveFileName and then send a media-scanner broadcast so the
 * gallery indexes the file. The file name is derived from videoUrl each time it is needed, so
 * videoUrl is the state every step shares.
 */
package com.renvonia.medical.home.media.model;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.renvonia.common.base.viewstate.ViewState;
import com.renvonia.medical.base.util.MediaFileUtils;
import com.syvilor.common.http.HttpResponse;
import com.syvilor.common.http.callback.HttpCallback;
import com.syvilor.common.http.exception.HttpException;
import com.syvilor.common.http.l.BaseRequest;
import com.syvilor.common.util.PathUtils;
import com.syvilor.common.util.StringUtils;
import com.syvilor.common.util.TimeUtils;
import com.zallara.ff.base.page.BizViewModel;
import com.zallara.ff.base.page.state.ToastHelper;
import com.zallara.ff.base.permission.PermissionHelper;
import com.zallara.ff.base.permission.PermissionType;

import java.io.File;
import java.util.List;

public class VideoViewModel extends BizViewModel {

    //视频地址
    public MutableLiveData<String> videoUrl = new MutableLiveData<>();

    /**
     * Stays null until the first remote download, then is reused for later ones.
     */
    private VideoDownloader downloader;

    @Override
    public void onViewCreated() {

    }

    @Override
    public void onInit() {
        super.onInit();
        // A missing or empty parameter leaves videoUrl unset, so a later requestDownload call
        // saves nothing.
        String videoPlayUrl = getParams().getString("videoPlayUrl");
        if (StringUtils.isNotEmpty(videoPlayUrl)) {
            videoUrl.setValue(videoPlayUrl);
        }
    }

    @Override
    protected void onNetErrorViewClick() {

    }

    public void requestDownload(FragmentActivity activity) {
        // All the saving work runs only in onSuccess; if permission is denied, nothing happens.
        PermissionHelper
                .getInstance()
                .requestPermissionsList(activity, PermissionType.STORAGE, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onSuccess(List<String> permissionList) {
                        try {
                            final String dirs = String.format(
                                    "",
                                    MediaFileUtils.getStorageRoot(),
                                    "");
                            File dir = new File(dirs);
                            // The directory tree is created before either branch writes into it.
                            if (!dir.exists()) {
                                dir.mkdirs();
                            }

                            if (StringUtils.isNotEmpty(videoUrl.getValue())) {
                                // A value beginning with "https" also takes this branch; for
                                // example, a path such as "/storage/clip.mp4" goes to saveLocal
                                // instead.
                                if (videoUrl.getValue().startsWith("http")) {
                                    if (downloader == null) {
                                        downloader = new VideoDownloader();
                                    }
                                    downloadRemote(activity, dir);
                                } else {
                                    saveLocal(activity, dir);
                                }

                            }
                        } catch (Exception e) {
                            // Any exception from directory creation, the copy or starting the
                            // download is printed here, and the user is shown nothing.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFail(List<String> permissionList) {

                    }
                });

    }

    /**
     * Unlike the remote branch, the copy runs synchronously inside the permission callback, before
     * the toast and broadcast.
     */
    private void saveLocal(Activity activity, File dir) {
        File videoFile = new File(dir, resolveFileName());
        PathUtils.copyFile(videoUrl.getValue(), videoFile.getPath());
        ToastHelper.show("");
        Uri uri = Uri.fromFile(videoFile);
        //更新相册
        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
    }

    private void downloadRemote(FragmentActivity activity, File dir) {
        // The loading state is shown before the download is enqueued, and both onFail and
        // onResponse hide it.
        mBaseViewState.showViewState(ViewState.refreshState(""));
        downloader.download(videoUrl.getValue(), dir, resolveFileName(), new HttpCallback<File>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish(boolean isSuccess) {

            }

            @Override
            public void onFail(@NonNull BaseRequest request, @NonNull HttpException e) {
                mBaseViewState.hideLoading();
                mBaseViewState.showErrorText("\u4e0b\u8f7d\u51fa\u9519\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5");
            }

            @Override
            public void onResponse(@NonNull BaseRequest request, @NonNull HttpResponse<File> response) {
                mBaseViewState.hideLoading();
                ToastHelper.show("");
                // The path is rebuilt with resolveFileName rather than read from the response, so
                // it matches the downloaded file only while videoUrl is unchanged.
                Uri uri = Uri.fromFile(new File(dir, resolveFileName()));
                //更新相册
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            }

            @Override
            public void onCache(@NonNull BaseRequest request, @NonNull HttpResponse<File> response) {

            }

            @Override
            public boolean shouldCache(File file) {
                return false;
            }

            @Override
            public void onProcess(long process, long total) {

            }
        });
    }

    /**
     * Takes the text after the last "/" of videoUrl; for example, "/storage/videos/clip.mp4" gives
     * "clip.mp4". Callers check that videoUrl is non-empty first.
     */
    private String resolveFileName() {
        String fileName = "";
        // split drops trailing empty strings, so "a/b/" yields "b", and a value made only of
        // slashes gives an empty array.
        String[] splits = videoUrl.getValue().split("/");
        if (splits.length > 0) {
            fileName = splits[splits.length - 1];
            if (videoUrl.getValue().startsWith("http")) {
                fileName += "";
            }
        }
        // If no name was found, the current time in milliseconds is used as a decimal string.
        if (!StringUtils.isNotEmpty(fileName)) {
            fileName = TimeUtils.currentTimeMillis() + "";
        }
        return fileName;
    }
}
