/*
 * View model for the mouth album kept in the local mediaStore table. setUserId must be called
 * first, because the load methods read the stored userId and publish empty lists while it is
 * empty. loadImageResults pages through ScanRecordCache by shooting day and posts all groups to
 * imageResults. loadLocalImages posts the records not yet uploaded to localImages. deleteImage
 * removes a record either locally or after a server call, and the static openMedia and showUrl
 * choose what to display.
 */
package com.renvonia.medical.consult.scan.model;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.renvonia.medical.base.net.callback.SilentCallback;
import com.renvonia.medical.base.util.bean.PictureListBean;
import com.renvonia.medical.consult.cache.ScanRecordCache;
import com.renvonia.medical.consult.family.api.FamilyAlbumApi;
import com.renvonia.medical.consult.scan.data.db.entity.MediaStoreEntity;
import com.renvonia.medical.consult.scan.data.model.MouthImageResult;
import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.cache.CacheManager;
import com.zallara.ff.base.page.BizViewModel;
import com.zallara.ff.base.router.RouteNavigator;
import com.zallara.ff.base.router.RouteUrl;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 口腔相册（本机相册库 mediaStore）的数据：按天分组的相册、本次拍摄的本地记录
 */
public class AlbumModel extends BizViewModel {
    /**
     * 每页的天数
     */
    private static final int PAGE_SIZE = 10;

    /**
     * Updated with setValue, so the load methods must run on the main thread.
     */
    public MutableLiveData<List<MouthImageResult>> imageResults = new MutableLiveData<>();
    public MutableLiveData<List<MediaStoreEntity>> localImages = new MutableLiveData<>();
    /**
     * Created on the first deletion of an uploaded item and reused afterwards.
     */
    private FamilyAlbumApi api;
    private String userId;

    @Override
    public void onViewCreated() {
    }

    @Override
    protected void onNetErrorViewClick() {
    }

    /**
     * 没有指定成员时用当前登录用户
     */
    public void setUserId(String userId) {
        // A null or empty argument falls back to the logged-in account's "user_id" from the
        // account cache; if that is empty too, both loaders publish empty lists.
        this.userId = StringUtils.isEmpty(userId) ? CacheManager.accountCache.get("user_id") : userId;
    }

    /**
     * 按拍摄日期分页读取，直到取完
     */
    public void loadImageResults() {
        List<MouthImageResult> all = new ArrayList<>();
        if (StringUtils.isNotEmpty(userId)) {
            // Example with PAGE_SIZE 10: for 23 days the reads at offsets 0, 10 and 20 return 10,
            // 10 and 3 groups, and the short page ends the loop; for exactly 20 days the third
            // read, at offset 20, comes back empty and ends it.
            int offset = 0;
            while (true) {
                List<MouthImageResult> page = ScanRecordCache.findPage(userId, offset, PAGE_SIZE);
                all.addAll(page);
                if (page.size() < PAGE_SIZE) break;
                offset += PAGE_SIZE;
            }
        }
        imageResults.setValue(all);
    }

    /**
     * 本机拍摄、尚未上传的记录
     */
    public void loadLocalImages() {
        localImages.setValue(StringUtils.isEmpty(userId) ? new ArrayList<>() : ScanRecordCache.findLocalByUser(userId));
    }

    /**
     * 已上传的先通知服务端删除，再删本地记录和文件
     */
    public void deleteImage(MediaStoreEntity entity, Runnable onDeleted) {
        // No image key means the record was never reported to the server, so only the local record
        // is deleted and onDeleted runs at once.
        if (StringUtils.isEmpty(entity.getImageKey())) {
            ScanRecordCache.delete(entity);
            onDeleted.run();
            return;
        }
        if (api == null) {
            api = new FamilyAlbumApi();
        }
        Map<String, Object> params = new HashMap<>();
        List<String> keys = new ArrayList<>();
        keys.add(entity.getImageKey());
        // The keys are sent as a JSON array string, for example ["k1"].
        params.put("imageKeyList", JSON.toJSONString(keys));
        api.deleteImage(params, new SilentCallback<Object>() {
            // Local deletion and onDeleted happen only here, on business success; this method
            // removes nothing and calls nothing when the request does not succeed.
            @Override
            protected void onHttpBizSuccess(@Nullable Object data) {
                ScanRecordCache.delete(entity);
                onDeleted.run();
            }
        });
    }

    /**
     * 图片看大图，视频去播放
     */
    public static void openMedia(FragmentActivity activity, List<MediaStoreEntity> list, MediaStoreEntity entity) {
        // Videos go to the player route using the play address if present, else the local path,
        // URL-encoded as a route parameter; a null address is sent as an empty string.
        if ("VIDEO".equals(entity.getImageType())) {
            String url = StringUtils.isNotEmpty(entity.getPlayUrl()) ? entity.getPlayUrl() : entity.getLocal();
            try {
                url = URLEncoder.encode(url == null ? "" : url, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            RouteNavigator.navigateRaw(RouteUrl.builderForRoute("media/videoPlay").putString("videoPlayUrl", url).toString());
            return;
        }
        // Pictures open the big-image viewer with every non-video item of the list, in order, so
        // the index counts pictures only; for example, for [picture A, video B, picture C] with C
        // tapped, imgList is [A, C] and index is 1.
        PictureListBean bean = new PictureListBean();
        bean.imgList = new ArrayList<>();
        for (MediaStoreEntity item : list) {
            if ("VIDEO".equals(item.getImageType())) continue;
            // Compared by identity, so the tapped entity must be the same instance held in the
            // list; if it is not found, index keeps its default value.
            if (item == entity) bean.index = bean.imgList.size();
            PictureListBean.PictureItem img = new PictureListBean.PictureItem();
            img.fullUrl = showUrl(item);
            bean.imgList.add(img);
        }
        // UTF-8 is a charset every Java platform must support, so the encode call is not expected
        // to fail and leave this empty.
        String message = "";
        try {
            message = URLEncoder.encode(JSON.toJSONString(bean), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        RouteNavigator.navigateRaw(RouteUrl.builderForRoute("patients/bigImage")
                .putString("message", message)
                .putBoolean("showSave", false)
                .toString());
    }

    /**
     * 本地文件还在就看本地的，否则看服务端地址
     */
    public static String showUrl(MediaStoreEntity entity) {
        // The local path wins only while the file still exists on disk; otherwise netUrl is
        // returned, which can be null for records never uploaded.
        if (StringUtils.isNotEmpty(entity.getLocal()) && new File(entity.getLocal()).exists()) {
            return entity.getLocal();
        }
        return entity.getNetUrl();
    }
}
