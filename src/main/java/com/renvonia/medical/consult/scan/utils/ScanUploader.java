/*
 * Moves scan records between the local cache and cloud storage in both directions. onComplete
 * fetches an upload token, and each LOCAL record with an existing file is put to storage under the
 * token's key prefix and marked OSS in ScanRecordCache when it succeeds. After every started
 * upload has called back, all OSS records are reported to the album API and marked UPLOAD once
 * that call succeeds. onStateChanged pulls the album entries changed since the user's last sync
 * and inserts, refreshes or deletes the matching cache rows as SYNC. The instance fields carry one
 * upload round's state and are cleared when the next round starts.
 */
package com.renvonia.medical.consult.scan.utils;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.renvonia.medical.base.net.callback.SilentCallback;
import com.renvonia.medical.base.util.UploadManagerProvider;
import com.renvonia.medical.consult.family.api.FamilyAlbumApi;
import com.renvonia.medical.consult.cache.ScanRecordCache;
import com.renvonia.medical.consult.listener.ScanStateListener;
import com.renvonia.medical.consult.scan.data.db.entity.MediaStoreEntity;
import com.renvonia.medical.consult.scan.data.model.AlbumResponse;
import com.renvonia.medical.consult.scan.data.model.MediaUploadRecord;
import com.renvonia.medical.consult.scan.data.model.UploadToken;
import com.syvilor.common.util.LogUtil;
import com.syvilor.common.util.StringUtils;
import com.zallara.ff.base.app.AppContext;
import com.zallara.ff.base.cache.CacheManager;
import com.zallara.ff.base.permission.PermissionHelper;
import com.zallara.ff.base.permission.PermissionType;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ScanUploader implements ScanStateListener {

    private UploadManager uploadManager;
    private FamilyAlbumApi api;
    /**
     * Maps each storage key started in this round to its record, because the completion handler
     * only receives the key. Entries are removed once marked OSS, so failed uploads stay here
     * until the next round clears the map.
     */
    private LinkedHashMap<String, MediaStoreEntity> pendingRecords = new LinkedHashMap<>();
    /**
     * Records whose files exist in this round; its size is the number of completions the round
     * waits for before reporting.
     */
    private List<MediaStoreEntity> localRecords = new ArrayList<>();
    /**
     * Counts completion callbacks in the current round, failures as well as successes.
     */
    private int uploadedCount = 0;


    @Override
    public void onComplete() {
        // Without storage permission no local file can be read, so the round ends before any token
        // is requested.
        if (!PermissionHelper.getInstance().hasPermissions(AppContext.getContext(), PermissionType.STORAGE)) {
            return;
        }

        // The client is created lazily here and in onStateChanged; reportUploadedImages relies on
        // one of them having set it.
        if (api == null) {
            api = new FamilyAlbumApi();
        }
        Map<String, String> params = new HashMap<>();
        params.put("tokenType", "UPLOAD");
        api.getUploadToken(params, new SilentCallback<UploadToken>() {
            @Override
            protected void onHttpBizSuccess(@Nullable UploadToken result) {
                // A null token ends the round silently, and all records stay LOCAL for a later
                // call.
                if (result != null) {
                    uploadLocalRecords(result);
                }
            }
        });

    }


    /**
     * Records with an empty path or a missing file are deleted from the cache instead of uploaded,
     * and the report waits only for the uploads.
     */
    private void uploadLocalRecords(UploadToken token) {
        // The list returned by the cache replaces the cleared one, and both collections start
        // empty for this round.
        localRecords.clear();
        pendingRecords.clear();
        localRecords = ScanRecordCache.findByStatus("LOCAL");
        if (uploadManager == null) {
            uploadManager = UploadManagerProvider.getInstance().getUploadManager();
        }
        // The counter is reset before any upload starts, so this round's callbacks count from
        // zero.
        uploadedCount = 0;
        // Iterates a copy because records without a usable file are removed from localRecords
        // inside the loop, which would otherwise throw ConcurrentModificationException; each
        // removal also lowers the total that uploadedCount must reach.
        for (MediaStoreEntity mediaStoreEntity : new ArrayList<>(localRecords)) {
            String local = mediaStoreEntity.getLocal();
            if (StringUtils.isNotEmpty(local)) {
                File localFile = new File(local);
                if (localFile.exists()) {
                    uploadRecord(token, mediaStoreEntity);
                } else {
                    ScanRecordCache.delete(mediaStoreEntity);
                    localRecords.remove(mediaStoreEntity);
                }
            } else {
                ScanRecordCache.delete(mediaStoreEntity);
                localRecords.remove(mediaStoreEntity);
            }

        }
        // Records already in OSS state are still reported even when nothing is local.
        // 删掉的记录不等上传完成；没有本地记录或全被删掉时直接上报
        if (localRecords.size() == 0) {
            reportUploadedImages();
        }
    }

    private void uploadRecord(UploadToken token, MediaStoreEntity mediaStoreEntity) {
        // The key is the prefix plus the image name up to its last dot: prefix "p/" and name
        // "scan_01.jpg" give "p/scan_01". A name with no dot makes substring(0, -1) throw
        // StringIndexOutOfBoundsException.
        String key = token.keyPrefix + mediaStoreEntity.getImageName().substring(0, mediaStoreEntity.getImageName().lastIndexOf("."));
        // Registered before the upload starts so the handler can find it; two records whose names
        // give the same key share one entry, and the later record wins.
        pendingRecords.put(key, mediaStoreEntity);
        uploadManager.put(mediaStoreEntity.getLocal(), key, token.token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // Only a successful response moves the record to OSS; a failed one stays LOCAL and
                // is retried in a later round.
                if (info.isOK()) {
                    MediaStoreEntity uploadedRecord = pendingRecords.get(key);
                    if (uploadedRecord != null) {
                        uploadedRecord.setMediaStatus("OSS");
                        uploadedRecord.setImageKey(key);
                        ScanRecordCache.update(uploadedRecord);
                        pendingRecords.remove(key);
                    }
                }

                // Failures count too, so one failed upload does not hold back the report. With
                // three files and one failure the count still reaches 3, and the two new OSS
                // records are reported.
                uploadedCount++;
                if (uploadedCount == localRecords.size()) {
                    reportUploadedImages();
                }
            }
        }, null);
    }

    private void reportUploadedImages() {
        // Reads every OSS row, including rows left by earlier rounds whose report failed, so those
        // are sent again.
        List<MediaStoreEntity> result = ScanRecordCache.findByStatus("OSS");
        // With nothing in OSS state no request is made.
        if (result.size() == 0) {
            return;
        }
        List<MediaUploadRecord> infoList = new ArrayList<>();
        for (MediaStoreEntity mediaStoreEntity : result) {
            MediaUploadRecord mediaUploadRecord = new MediaUploadRecord();
            mediaUploadRecord.userId = mediaStoreEntity.getUserId();
            mediaUploadRecord.imageKey = mediaStoreEntity.getImageKey();
            mediaUploadRecord.shootTimestamp = mediaStoreEntity.getTimestamp();
            mediaUploadRecord.imageType = mediaStoreEntity.getImageType();
            // Duration is sent only for VIDEO entries and stays unset for other types.
            if (StringUtils.equals(mediaStoreEntity.getImageType(), "VIDEO")) {
                mediaUploadRecord.duration = mediaStoreEntity.getDuration();
            }
            infoList.add(mediaUploadRecord);
        }
        Map<String, Object> params = new HashMap<>();
        // The whole list goes to the API as a single JSON string parameter serialized by fastjson.
        params.put("imageInfoList", JSON.toJSONString(infoList));
        api.uploadImage(params, new SilentCallback<Object>() {
            @Override
            protected void onHttpBizSuccess(@Nullable Object bizData) {
                // Marks the entities read before the request, so a record that becomes OSS while
                // the request is running stays OSS for the next report.
                for (MediaStoreEntity mediaStoreEntity : result) {
                    mediaStoreEntity.setMediaStatus("UPLOAD");
                    ScanRecordCache.update(mediaStoreEntity);
                }
            }
        });
    }

    /**
     * Incremental album sync. The latest SYNC row's syncTime for the current user is sent
     * as syncTimestamp. Without a logged-in user id nothing is requested. The running flag is not
     * used.
     */
    @Override
    public void onStateChanged(boolean running) {
        if (api == null) {
            api = new FamilyAlbumApi();
        }
        String userId = CacheManager.accountCache.get("user_id");
        if(!StringUtils.isNotEmpty(userId)){
            return;
        }
        long id = ScanRecordCache.getSyncTimeByUser(userId);
        Map<String, Object> params = new HashMap<>();
        params.put("syncTimestamp", id);
        api.syncFamilyAlbum(params, new SilentCallback<AlbumResponse>() {
            @Override
            protected void onHttpBizSuccess(@Nullable AlbumResponse result) {
                if (result == null) {
                    return;
                }
                List<AlbumResponse.AlbumMedia> albumList = result.albumList;
                if (albumList == null) {
                    return;
                }
                // The server's syncTimestamp is stored on every row written here, so the next sync
                // request starts from it.
                long syncTimestamp = result.syncTimestamp;
                for (AlbumResponse.AlbumMedia media : albumList) {
                    // Server entries are matched by storage key. An unknown entry that is marked
                    // invalid is ignored, an unknown valid entry is inserted, and a known entry is
                    // refreshed or deleted.
                    MediaStoreEntity mediaStoreEntity = ScanRecordCache.findFirstByKey(media.key);
                    if (mediaStoreEntity == null) {
                        if (media.validFlag) {
                            insertSyncedMedia(media, syncTimestamp, userId);
                        }
                    } else {
                        updateSyncedMedia(media, mediaStoreEntity, userId, syncTimestamp);
                    }
                }
            }
        });
    }

    private void insertSyncedMedia(AlbumResponse.AlbumMedia media, long timestamp, String userId) {
        MediaStoreEntity mediaStoreEntity = new MediaStoreEntity();
        mediaStoreEntity.setUserId(userId);
        // The image name is the last path segment: "a/b/x.jpg" gives "x.jpg" and a key without a
        // slash is used whole. A key made only of slashes splits into an empty array, which leaves
        // the name unset.
        String[] array = media.key.split("/");
        if (array.length > 0) {
            mediaStoreEntity.setImageName(array[array.length - 1]);
        }
        mediaStoreEntity.setImageKey(media.key);
        mediaStoreEntity.setImageType(media.type);
        mediaStoreEntity.setTimestamp(media.timestamp);
        mediaStoreEntity.setDataDt(media.dataDt);
        mediaStoreEntity.setNetUrl(media.url);
        mediaStoreEntity.setPlayUrl(media.playUrl);
        mediaStoreEntity.setDuration(media.duration);
        mediaStoreEntity.setDurationStr(media.durationStr);
        mediaStoreEntity.setMediaStatus("SYNC");
        mediaStoreEntity.setSyncTime(timestamp);
        ScanRecordCache.insert(mediaStoreEntity);
    }

    private void updateSyncedMedia(AlbumResponse.AlbumMedia media, MediaStoreEntity mediaStoreEntity, String userId, long timestamp) {
        LogUtil.d("MMMMM已存在" + media.key);
        // A valid entry overwrites the row with the server's fields and makes it SYNC. An invalid
        // entry deletes the row and leaves any local file where it is.
        if (media.validFlag) {
            mediaStoreEntity.setUserId(userId);
            mediaStoreEntity.setImageKey(media.key);
            mediaStoreEntity.setImageType(media.type);
            mediaStoreEntity.setTimestamp(media.timestamp);
            mediaStoreEntity.setDataDt(media.dataDt);
            mediaStoreEntity.setNetUrl(media.url);
            mediaStoreEntity.setPlayUrl(media.playUrl);
            mediaStoreEntity.setDuration(media.duration);
            mediaStoreEntity.setDurationStr(media.durationStr);
            mediaStoreEntity.setMediaStatus("SYNC");
            mediaStoreEntity.setSyncTime(timestamp);
            ScanRecordCache.update(mediaStoreEntity);
            // Once the row points at server URLs its local file is deleted, but the row keeps the
            // old local path.
            if (StringUtils.isNotEmpty(mediaStoreEntity.getLocal())) {
                File file = new File(mediaStoreEntity.getLocal());
                if (file.exists()) {
                    file.delete();
                }
            }
        } else {
            ScanRecordCache.delete(mediaStoreEntity);
        }
    }
}
