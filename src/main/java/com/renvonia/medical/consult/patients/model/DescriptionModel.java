/*
 * View model for the condition-description screens that collects up to nine pictures and videos,
 * uploads each one and submits an inquiry with them. bind() must run before onViewCreated(),
 * because loadInitialMedia() and every later add goes through the bound adapter and activity.
 * mediaCount, hasVideo and the adapter's list are kept in step by hand: videos go to the front,
 * other media go just before the trailing add button, and each new item is handed to the uploader
 * at once. submitInquiry() then turns the list into file keys and sends them through ConsultApi.
 */
package com.renvonia.medical.consult.patients.model;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.listener.OnResultCallbackListener;
import com.renvonia.common.base.page.BasePageContext;
import com.renvonia.common.base.viewstate.ViewState;
import com.renvonia.medical.base.net.callback.SilentCallback;
import com.renvonia.medical.base.net.callback.ViewStateCallback;
import com.renvonia.medical.base.http.model.BaseHttpResponse;
import com.renvonia.medical.base.util.bean.PictureListBean;
import com.renvonia.medical.base.util.gallery.PictureSelectorHelper;
import com.renvonia.medical.base.view.dialog.DialogHelper;
import com.renvonia.medical.consult.R;
import com.renvonia.medical.consult.api.ConsultApi;
import com.renvonia.medical.consult.upload.MediaUploader;
import com.renvonia.medical.consult.upload.OnMediaSelectedListener;
import com.renvonia.medical.consult.patients.adapter.MediaAdapter;
import com.renvonia.medical.consult.patients.data.model.DiseaseResult;
import com.renvonia.medical.consult.patients.data.model.ImageInfo;
import com.renvonia.medical.consult.patients.data.model.InquiryLink;
import com.renvonia.medical.consult.patients.data.model.MediaBean;
import com.renvonia.medical.consult.patients.ui.AskMedicalActivity;
import com.renvonia.medical.consult.patients.ui.DescriptionActivity;
import com.renvonia.medical.consult.scan.ui.AlbumSelectActivity;
import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.page.BizViewModel;
import com.zallara.ff.base.page.state.ToastHelper;
import com.zallara.ff.base.router.RouteNavigator;
import com.zallara.ff.base.router.RouteUrl;
import com.zallara.ff.base.umeng.stat.UmengTracker;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DescriptionModel extends BizViewModel {
    /**
     * Set by bind(); the picker, navigation and visibility code all use it as the host screen.
     */
    private FragmentActivity activity;

    // 已上传和正在上传的媒体数量
    public int mediaCount = 0;
    // 有视频标识
    private boolean hasVideo = false;
    /**
     * Created lazily by loadDiseases() or submitInquiry(), whichever runs first, and then shared
     * by both.
     */
    private ConsultApi inquiryRepository = null;
    /**
     * Only receives non-empty results; a null or empty response leaves the last value in place.
     */
    public MutableLiveData<List<DiseaseResult>> diseaseList = new MutableLiveData<>();

    /**
     * Created in onViewCreated(); its callback only refreshes the adapter, so upload state shows
     * when the list redraws.
     */
    private MediaUploader uploader;
    private MediaAdapter mediaAdapter;
    /**
     * Set only by switchToRevisit(). It hides the video option, blocks video in the album and
     * requires at least one attachment on submit.
     */
    private boolean revisitMode = false;


    @Override
    public void onViewCreated() {
        uploader = new MediaUploader();
        uploader.setListener(new OnMediaSelectedListener() {
            @Override
            public void onMediaSelected(MediaBean media) {
                // Posting through runOnUiThread lets the adapter redraw on the main thread,
                // whichever thread the uploader calls back on.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mediaAdapter.notifyDataSetChanged();
                    }
                });
            }
        });

        // Restores media passed in the page params. This needs mediaAdapter, so bind() must
        // already have run.
        loadInitialMedia();
    }

    /**
     * 拍摄图片
     */
    private void selectImages() {
        //最多选9个资源
        if (mediaCount == 9) {
            ToastHelper.show("最多选择9个资源");
            return;
        }

        // Camera results go through the same path as gallery picks, tagged as images.
        PictureSelectorHelper.openCamera(activity, new OnResultCallbackListener() {
            @Override
            public void onResult(List result) {
                addLocalMedia(result, PictureMimeType.ofImage());
            }

            @Override
            public void onCancel() {

            }
        });
    }

    /**
     * 进入相册选择
     */
    private void selectFromAlbum() {
        Intent intent = new Intent(activity, AlbumSelectActivity.class);
        // With revisit on, video is refused outright. Otherwise the album is told whether the
        // single allowed video is already taken.
        String videoState = "";
        if (revisitMode) {
            videoState = "notAllowVideo";
        } else {
            if (hasVideo) {
                //已经选择视频
                videoState = "selectedOne";
            } else {
                videoState = "selectOne";
            }
        }

        intent.putExtra("videoState", videoState);
        //maxSelect = 9个减去当前已选的个数
        intent.putExtra("maxSelect", 9 - mediaCount);
        intent.putExtra("resultCode", true);
        // The album returns its picks as a JSON array of MediaBean in the "data" extra. A null
        // intent or an empty string adds nothing.
        RouteNavigator.navigateForResult(activity, intent,
            (activity, requestCode, resultCode, data) -> {
                if (data != null) {
                    if (StringUtils.isNotEmpty(data.getStringExtra("data"))) {
                        List<MediaBean> pickedMedia = JSON.parseArray(data.getStringExtra("data"), MediaBean.class);
                        // The count grows by the whole batch before the loop, so updateAddButton
                        // sees the final total once refreshMediaVisibility runs.
                        mediaCount += pickedMedia.size();
                        for (MediaBean bean : pickedMedia) {
                            int position = mediaAdapter.getData().size();
                            if (bean.getMediaType() == MediaBean.VIDEO_MEDIA) {
                                hasVideo = true;
                                // Videos always go to index 0, ahead of every picture.
                                mediaAdapter.addData(0, bean);
                            } else {
                                // Inserting at size - 1 puts the item before the current last
                                // entry, the add button. For example, [video, pic, ADD] becomes
                                // [video, pic, new, ADD].
                                mediaAdapter.addData(position - 1, bean);
                            }
                            uploader.upload(bean);
                        }
                        refreshMediaVisibility();
                    }
                }
            });
    }

    public void loadInitialMedia() {
        // Expects a JSON array of MediaBean under "data"; a missing or empty value leaves the list
        // untouched.
        String data = getParams().getString("data");
        if (!StringUtils.isNotEmpty(data)){
            return;
        }
        List<MediaBean> mediaBeans = JSON.parseArray(data, MediaBean.class);

        if (mediaBeans != null && mediaBeans.size() > 0) {
            // Assigned rather than added, because this runs once when the view is created.
            mediaCount = mediaBeans.size();
            for (MediaBean bean : mediaBeans) {
                int position = mediaAdapter.getData().size();
                if (bean.getMediaType() == MediaBean.VIDEO_MEDIA) {
                    hasVideo = true;
                    mediaAdapter.addData(0, bean);
                } else {
                    mediaAdapter.addData(position - 1, bean);
                }
                uploader.upload(bean);
            }
            refreshMediaVisibility();
        }
    }

    /**
     * 切换到复诊下处方留言模式
     */
    public void switchToRevisit() {
        // Must be set before the picker is shown or a submit is made, since both read it. Diseases
        // are fetched right away for this mode.
        revisitMode = true;
        loadDiseases();
    }

    public void refreshMediaVisibility() {
        // Only these two screens have the media group and list views. For any other activity the
        // view toggles are skipped, but the add button is still updated.
        if (activity instanceof DescriptionActivity) {
            if (mediaCount > 0) {
                ((DescriptionActivity) activity).mGroupMedia.setVisibility(View.GONE);
                ((DescriptionActivity) activity).mRvMedia.setVisibility(View.VISIBLE);
            } else {
                ((DescriptionActivity) activity).mGroupMedia.setVisibility(View.VISIBLE);
                ((DescriptionActivity) activity).mRvMedia.setVisibility(View.GONE);
            }
        } else if (activity instanceof AskMedicalActivity) {
            if (mediaCount > 0) {
                ((AskMedicalActivity) activity).mGroupMedia.setVisibility(View.GONE);
                ((AskMedicalActivity) activity).mRvMedia.setVisibility(View.VISIBLE);
            } else {
                ((AskMedicalActivity) activity).mGroupMedia.setVisibility(View.VISIBLE);
                ((AskMedicalActivity) activity).mRvMedia.setVisibility(View.GONE);
            }
        }
        // Runs on every count change, so the add button is removed at nine items and restored
        // below that.
        updateAddButton();
    }

    /**
     * 选择本地媒体库
     */
    public void showMediaPicker() {
        List<String> list = new ArrayList<>();
        list.add("拍照");
        list.add("上传图片");
        // Dropping the video entry moves "从口腔相册选择" from position 3 to position 2, and the click
        // handler below relies on that shift.
        if (!revisitMode) {
            list.add("上传视频");
        }
        list.add("从口腔相册选择");

        DialogHelper.createBottomListDialogWithChoice(activity, -1, list,
            (BasePageContext pageContext, int position, String item) -> {
                if (position == 0) {
                    selectImages();
                } else if (position == 1) {
                    pickMedia(PictureMimeType.ofImage());
                } else if (position == 2) {
                    // In revisit mode position 2 is the album entry, because the video option was
                    // not added.
                    if (revisitMode) {
                        selectFromAlbum();
                    } else {
                        if (hasVideo) {
                            ToastHelper.show("视频只能选择一个");
                        } else {
                            pickMedia(PictureMimeType.ofVideo());
                        }
                    }
                } else if (position == 3) {
                    // Reached only outside revisit mode, where four options exist.
                    selectFromAlbum();
                }
            });
    }

    public void bind(FragmentActivity activity, MediaAdapter adapter) {
        this.activity = activity;
        this.mediaAdapter = adapter;

        // Only taps on these three child views reach the listener below.
        adapter.addChildClickViewIds(
            R.id.iv_desc_media_delete,
            R.id.iv_desc_media_picture,
            R.id.tv_upload_retry);

        //设置item的点击事件
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull @org.jetbrains.annotations.NotNull BaseQuickAdapter quickAdapter, @NonNull @org.jetbrains.annotations.NotNull View view, int position) {
                // The position indexes the adapter's current list, which includes the add button.
                // Tapping that button gives an ADD_MEDIA bean.
                MediaBean media = (MediaBean) adapter.getData().get(position);
                if (view.getId() == R.id.iv_desc_media_delete) {
                    if (media.getMediaType() == MediaBean.VIDEO_MEDIA) { //删除的是视频
                        // Clearing the flag allows a new video to be picked, since only one is
                        // allowed.
                        hasVideo = false;
                    }
                    adapter.remove(media);
                    // Dropping below nine makes refreshMediaVisibility put the add button back if
                    // it had been removed.
                    mediaCount--;

                    refreshMediaVisibility();
                } else if (view.getId() == R.id.iv_desc_media_picture) {
                    if (media.getMediaType() == MediaBean.ADD_MEDIA) { //添加按钮
                        showMediaPicker();
                    } else {
                        onMediaClick(media);
                    }
                } else if (view.getId() == R.id.tv_upload_retry) {
                    // Retry sends the same bean to the uploader again; its state updates come back
                    // through the uploader listener.
                    uploader.upload(media);
                }
            }
        });
    }

    /**
     * 图片大图预览
     */
    private void previewImage(MediaBean bean) {
        PictureListBean pictureListBean = new PictureListBean();
        List<PictureListBean.PictureItem> pictureItems = new ArrayList<>();
        // Stays false until the tapped item is found, so index counts only the uploaded pictures
        // before it.
        boolean onClick = false;
        int index = 0;
        for (MediaBean item : mediaAdapter.getData()) {
            //上传成功的item
            if (item.getItemType() == MediaBean.PICTURE_MEDIA && item.isUploadSuccess() && !item.isUploading()) {
                if (StringUtils.isEqual(bean.getFileKey(), item.getFileKey())) {
                    onClick = true;
                } else if (!onClick) {
                    // For example, with uploaded pictures A, B and C, tapping C gives index 2. If
                    // the tapped item is not among them, index ends up equal to the number of
                    // pictures.
                    index++;
                }

                PictureListBean.PictureItem pictureItem = new PictureListBean.PictureItem();
                pictureItem.fullUrl = item.getUrl();
                pictureItems.add(pictureItem);
            }
        }
        pictureListBean.imgList = pictureItems;
        // The viewer opens at this offset within the list of uploaded pictures only, not within
        // the adapter's full list.
        pictureListBean.index = index;
        String url = "";
        try {
            // The JSON is URL-encoded before being placed in the route. If encoding fails, url
            // stays empty.
            url = URLEncoder.encode(JSON.toJSONString(pictureListBean), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // The saving option is turned off for this preview.
        RouteNavigator.navigateRaw(RouteUrl.builderForRoute("patients/bigImage")
            .putString("message", url)
            .putBoolean("showSave", false)
            .toString());
    }

    /**
     * 获取病种
     */
    public void loadDiseases() {
        if (inquiryRepository == null) {
            inquiryRepository = new ConsultApi();
        }

        inquiryRepository.queryOptions(new SilentCallback<List<DiseaseResult>>() {
            @Override
            protected void onHttpBizSuccess(@Nullable List<DiseaseResult> bizData) {
                // Null and empty lists are ignored, so observers never see an empty disease list
                // from here.
                if (bizData != null && !bizData.isEmpty()) {
                    diseaseList.setValue(bizData);
                }
            }
        });
    }

    private void onMediaClick(MediaBean bean) {
        if (bean.getMediaType() == MediaBean.PICTURE_MEDIA) { //图片
            previewImage(bean);
        } else {
            playVideo(bean);
        }
    }

    private void playVideo(MediaBean bean) {
        // An empty URL does nothing. The player gets both an encoded copy for the route and the
        // raw URL.
        String url = bean.getUrl();
        if (StringUtils.isNotEmpty(url)) {
            try {
                url = URLEncoder.encode(url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            RouteNavigator.navigateRaw(RouteUrl.builderForRoute("media/videoPlay")
                .putString("videoPlayUrl", url)
                .putString("videoUrl", bean.getUrl())
                .toString());
        }
    }

    private void pickMedia(int type) {
        //最多选9个资源
        if (mediaCount == 9) {
            ToastHelper.show("最多选择9个资源");
            return;
        }

        // Any type other than image counts as video-only for the gallery.
        boolean justVideo = (type != PictureMimeType.ofImage());
        int maxSelectMum = 0;
        if (type == PictureMimeType.ofImage()) {
            // Images may fill the remaining slots, for example 9 - 6 = 3. A video is limited to
            // one.
            maxSelectMum = 9 - mediaCount;
        } else {
            maxSelectMum = 1;
        }

        PictureSelectorHelper.openGallery(activity, type, maxSelectMum, justVideo, new OnResultCallbackListener<LocalMedia>() {
            @Override
            public void onResult(List<LocalMedia> result) {
                addLocalMedia(result, type);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    private void addLocalMedia(List<LocalMedia> result, int type) {
        // The whole batch is counted before the loop. The upper bound comes from the picker's
        // limits set by the caller.
        mediaCount += result.size();
        for (LocalMedia local : result) {
            // Falls back to getPath() when no real path is available.
            String uri = local.getRealPath();
            if (StringUtils.isEmpty(uri)) {
                uri = local.getPath();
            }

            // Read before the insert, so size - 1 places pictures before the trailing add button.
            int position = mediaAdapter.getData().size();
            MediaBean bean = new MediaBean();
            if (type == PictureMimeType.ofImage()) {
                bean.setMediaType(MediaBean.PICTURE_MEDIA);
                mediaAdapter.addData(position - 1, bean);
            } else {
                hasVideo = true;
                bean.setMediaType(MediaBean.VIDEO_MEDIA);
                // Videos go to the front, the same as in loadInitialMedia and selectFromAlbum.
                mediaAdapter.addData(0, bean);
            }
            bean.setUrl(uri);
            uploader.upload(bean);
        }
        refreshMediaVisibility();
    }

    /**
     * 如果是 9个item则移除 添加按钮
     * 如果不是9个item 保证有添加按钮
     */
    public void updateAddButton() {
        // The check is for exactly nine, so only the first ADD_MEDIA entry found is removed. The
        // break also ends the iteration right after the adapter's list has changed.
        if (mediaCount == 9) {
            Iterator<MediaBean> iterator = mediaAdapter.getData().iterator();
            while (iterator.hasNext()) {
                MediaBean bean = iterator.next();
                if (bean.getMediaType() == MediaBean.ADD_MEDIA) {
                    mediaAdapter.remove(bean);
                    break;
                }
            }
        } else {
            boolean hasAdd = false;
            for (MediaBean bean : mediaAdapter.getData()) {
                if (bean.getMediaType() == MediaBean.ADD_MEDIA) {
                    hasAdd = true;
                    break;
                }
            }

            // Appends the button at the end, where the insert-at-size-minus-one logic expects it.
            if (!hasAdd) {
                MediaBean bean = new MediaBean();
                bean.setMediaType(MediaBean.ADD_MEDIA);
                mediaAdapter.addData(bean);
            }
        }
    }

    public void submitInquiry(String desc, String pastHistory) {
        if (inquiryRepository == null) {
            inquiryRepository = new ConsultApi();
        }

        // Built from the adapter order, so any video comes first, then the pictures in list order.
        List<ImageInfo> imageInfos = new ArrayList<>();
        for (MediaBean bean : mediaAdapter.getData()) {
            if (bean.getMediaType() == MediaBean.ADD_MEDIA) {
                //最后一个item
                continue;
            }

            // A missing file key means that item has no finished upload. One such item stops the
            // whole submit, and the toast tells apart an upload still in progress from one that
            // failed.
            if (TextUtils.isEmpty(bean.getFileKey())) {
                if (bean.isUploading()) {
                    ToastHelper.show("图片视频正在上传中，请稍候");
                } else {
                    ToastHelper.show("图片视频有上传失败，请确认");
                }
                return;
            }

            ImageInfo imageInfo = new ImageInfo();
            imageInfo.imageKey = bean.getFileKey();
            if (bean.getMediaType() == MediaBean.PICTURE_MEDIA) { //图片
                imageInfo.imageType = "PICTURE";
            } else {
                imageInfo.imageType = "VIDEO";
            }
            imageInfos.add(imageInfo);
        }
        // In revisit mode at least one uploaded attachment is required. A normal inquiry may be
        // sent without any.
        if (revisitMode && imageInfos.size() == 0) {
            ToastHelper.show("请上传首诊病历或检查报告");
            return;
        }

        Map<String, Object> param = new HashMap<>();
        param.put("illnessDesc", desc);
        param.put("images", imageInfos);
        // The mode chooses the inquiry type that is sent to the server.
        param.put("inquiryType", (revisitMode ? "REVISIT_PRESCRIBE" : "ONLINE_INQUIRY"));
        param.put("pastHistory", pastHistory);

        // Loading state goes through mBaseViewState while the request runs. On failure the server
        // message is shown as a toast.
        inquiryRepository.initInquiry(param, new ViewStateCallback<InquiryLink>(mBaseViewState) {
            @Override
            protected ViewState defineLoading() {
                return ViewState.loading();
            }

            @Override
            protected boolean onHttpBizFail(BaseHttpResponse<InquiryLink> response) {
                ToastHelper.show(response.message);
                return false;
            }

            @Override
            protected void onHttpBizSuccess(@Nullable InquiryLink bizData) {
                // A null payload leaves the user on this screen. Otherwise the event is logged and
                // the returned jump URL is opened.
                if (bizData != null) {
                    UmengTracker.onEvent("INQUIRY_NEXT");
                    RouteNavigator.navigateRaw(bizData.jumpUrl);
                }
            }

            @Override
            protected boolean showRetryView() {
                // A failed submit does not show the retry view; the toast is the only feedback.
                return false;
            }
        });
    }

    @Override
    protected void onNetErrorViewClick() {
        //什么都不干
    }

    public String buildMinDescHint(int minLength) {
        // Returns an HTML snippet. For example, minLength 5 gives "最少还要描述 <font color='#009EFD'> 5
        // </font>字".
        return String.format("最少还要描述 <font color='#009EFD'> %s </font>", minLength) + "字";
    }


}
