package com.renvonia.medical.consult.family.dao;

import android.database.Cursor;

import com.renvonia.medical.base.util.DateUtils;
import com.renvonia.medical.consult.scan.data.db.entity.DaoSession;
import com.renvonia.medical.consult.scan.data.db.entity.MediaStoreEntity;
import com.renvonia.medical.consult.scan.data.db.entity.MediaStoreEntityDao;
import com.renvonia.medical.consult.scan.data.model.MouthImageResult;
import com.syvilor.common.util.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads and writes mediaStore rows. Deletes also remove the file each row names through getLocal.
 */
public class MediaStoreRepository {
    private MediaStoreEntityDao mediaStoreDao;

    public MediaStoreRepository(DaoSession daoSession) {
        mediaStoreDao = daoSession.getMediaStoreEntityDao();
    }

    public List<MediaStoreEntity> findLocalMedia() {
        return mediaStoreDao.p().a(MediaStoreEntityDao.Properties.Id)
                .a(MediaStoreEntityDao.Properties.MediaStatus.a((Object) "LOCAL")).g();
    }

    public void save(MediaStoreEntity entity) {
        mediaStoreDao.i(entity);
    }

    public void update(MediaStoreEntity entity) {
        mediaStoreDao.n(entity);
    }

    public List<MediaStoreEntity> findByStatus(String status) {
        return mediaStoreDao.p().a(MediaStoreEntityDao.Properties.Id)
                .a(MediaStoreEntityDao.Properties.MediaStatus.a((Object) status)).g();
    }

    public List<MediaStoreEntity> findLocalByUser(String userId) {
        List<MediaStoreEntity> list = mediaStoreDao.p().a(MediaStoreEntityDao.Properties.Id)
                .a(MediaStoreEntityDao.Properties.UserId.a((Object) userId),
                        MediaStoreEntityDao.Properties.MediaStatus.a((Object) "LOCAL")).g();
        // Rows come back with checkDel cleared to false, so a fresh list starts with none of them
        // checked.
        for (int i = 0; i < list.size(); i++)
            list.get(i).setCheckDel(false);
        return list;
    }

    public List<MediaStoreEntity> findUploadedByImageName(String imageName) {
        return mediaStoreDao.p().a(MediaStoreEntityDao.Properties.Id)
                .a(MediaStoreEntityDao.Properties.ImageName.a((Object) imageName),
                        MediaStoreEntityDao.Properties.MediaStatus.a((Object) "UPLOAD")).g();
    }

    public List<MediaStoreEntity> findLatestSyncedByUser(String userId) {
        return mediaStoreDao.p().b(MediaStoreEntityDao.Properties.SyncTime)
                .a(MediaStoreEntityDao.Properties.UserId.a((Object) userId),
                        MediaStoreEntityDao.Properties.MediaStatus.a((Object) "SYNC"))
                .a(1)
                .g();
    }

    /**
     * The row goes first. The file is removed only when the path is non-empty and exists, and a
     * failed file delete is ignored.
     */
    public void deleteMedia(MediaStoreEntity media) {
        mediaStoreDao.b(new MediaStoreEntity[]{media});
        if (StringUtils.isNotEmpty(media.getLocal())) {
            File file = new File(media.getLocal());
            if (file.exists()) file.delete();
        }
    }

    /**
     * Same as deleteMedia, for every entity in the list.
     */
    public void deleteMediaList(List<MediaStoreEntity> list) {
        mediaStoreDao.b(list);
        for (MediaStoreEntity media : list) {
            if (StringUtils.isNotEmpty(media.getLocal())) {
                File file = new File(media.getLocal());
                if (file.exists()) file.delete();
            }
        }
    }

    /**
     * 按拍摄日期分组，分页查询指定用户的图片
     */
    public List<MouthImageResult> queryImageResults(String userId, int offset, int limit) {
        List<MouthImageResult> list = new ArrayList<>();

        // Only userId is bound; limit and offset are ints written into the text. Each row is one
        // DataDt value, newest first, and paging counts dates, not images: offset 20, limit 10
        // gives dates 21 to 30.
        String sql = String.format("SELECT %s FROM %s WHERE %s = ? GROUP BY %s ORDER BY %s DESC LIMIT %s OFFSET %s",
                MediaStoreEntityDao.Properties.DataDt.e, "mediaStore", MediaStoreEntityDao.Properties.UserId.e,
                MediaStoreEntityDao.Properties.DataDt.e, MediaStoreEntityDao.Properties.DataDt.e,
                limit, offset);
        Cursor cursor = mediaStoreDao.f().a(sql, new String[]{userId});
        while (cursor.moveToNext()) {
            String dataDt = cursor.getString(cursor.getColumnIndex(MediaStoreEntityDao.Properties.DataDt.e));
            if (StringUtils.isNotEmpty(dataDt)) {
                MouthImageResult result = new MouthImageResult();
                // One extra query per date, for that day's images in Timestamp order.
                List<MediaStoreEntity> entities = mediaStoreDao.p().b(MediaStoreEntityDao.Properties.Timestamp)
                        .a(MediaStoreEntityDao.Properties.UserId.a((Object) userId),
                                MediaStoreEntityDao.Properties.DataDt.a((Object) dataDt)).g();
                for (MediaStoreEntity entity : entities)
                    entity.setCheckDel(false);
                result.setImageList(entities);

                // Dates are compared as text, so DataDt must use this same yyyy年MM月dd日 pattern for
                // the 今天 label to apply.
                String todayDate = DateUtils.formatDate(new Date(), "yyyy年MM月dd日");
                String curYear = DateUtils.getCurrentYearChinese();
                if (StringUtils.equals(dataDt, todayDate)) {
                    result.setShootDateStr("今天");
                } else {
                    // For the current year, the year string from DateUtils.getCurrentYearChinese
                    // is removed from the label; earlier years keep it.
                    if (dataDt.startsWith(curYear))
                        dataDt = dataDt.replace(curYear, "");
                    result.setShootDateStr(dataDt);
                }
                // Empty dates and dates with no images are skipped, so a page can hold fewer than
                // limit groups.
                if (entities.size() > 0)
                    list.add(result);
            }
        }
        return list;
    }

    public List<MediaStoreEntity> findByImageKey(String imageKey) {
        return mediaStoreDao.p().a(MediaStoreEntityDao.Properties.Id)
                .a(MediaStoreEntityDao.Properties.ImageKey.a((Object) imageKey)).g();
    }
}
