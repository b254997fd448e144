/*
 * Wraps the generated media entity DAO for the family album. Queries filter by user, image name or
 * key, and a status string, and the values used here are "LOCAL", "UPLOAD" and "SYNC". Deletion
 * removes the rows first and then any local files. queryImageResults builds a page of image
 * groups, one per shooting date, with a display label for each. Several queries clear checkDel on
 * the returned objects, so results come back with that flag false.
 */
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

public class MediaStoreRepository {
    /**
     * Taken from the session passed to the constructor; the repository issues all reads and writes
     * through it.
     */
    private MediaStoreEntityDao mediaStoreDao;

    public MediaStoreRepository(DaoSession daoSession) {
        mediaStoreDao = daoSession.getMediaStoreEntityDao();
    }

    public List<MediaStoreEntity> findLocalMedia() {
        // Sorted by ascending Id, so rows come back in id order.
        return mediaStoreDao.queryBuilder().orderAsc(MediaStoreEntityDao.Properties.Id)
                .where(MediaStoreEntityDao.Properties.MediaStatus.eq("LOCAL")).list();
    }

    public void save(MediaStoreEntity entity) {
        mediaStoreDao.insert(entity);
    }

    public void update(MediaStoreEntity entity) {
        mediaStoreDao.update(entity);
    }

    public List<MediaStoreEntity> findByStatus(String status) {
        return mediaStoreDao.queryBuilder().orderAsc(MediaStoreEntityDao.Properties.Id)
                .where(MediaStoreEntityDao.Properties.MediaStatus.eq(status)).list();
    }

    public List<MediaStoreEntity> findLocalByUser(String userId) {
        List<MediaStoreEntity> list = mediaStoreDao.queryBuilder().orderAsc(MediaStoreEntityDao.Properties.Id)
                .where(MediaStoreEntityDao.Properties.UserId.eq(userId),
                        MediaStoreEntityDao.Properties.MediaStatus.eq("LOCAL")).list();
        // Only the in-memory objects are changed; nothing is written back to the database.
        for (int i = 0; i < list.size(); i++)
            list.get(i).setCheckDel(false);
        return list;
    }

    /**
     * Matches only rows in "UPLOAD" status; the same name in any other status is not returned.
     */
    public List<MediaStoreEntity> findUploadedByImageName(String imageName) {
        return mediaStoreDao.queryBuilder().orderAsc(MediaStoreEntityDao.Properties.Id)
                .where(MediaStoreEntityDao.Properties.ImageName.eq(imageName),
                        MediaStoreEntityDao.Properties.MediaStatus.eq("UPLOAD")).list();
    }

    public List<MediaStoreEntity> findLatestSyncedByUser(String userId) {
        // Descending SyncTime with limit 1 returns at most the user's most recently synced entity;
        // an empty list means none is in "SYNC" status.
        return mediaStoreDao.queryBuilder().orderDesc(MediaStoreEntityDao.Properties.SyncTime)
                .where(MediaStoreEntityDao.Properties.UserId.eq(userId),
                        MediaStoreEntityDao.Properties.MediaStatus.eq("SYNC"))
                .limit(1)
                .list();
    }

    public void deleteMedia(MediaStoreEntity media) {
        // The row is deleted first; an empty local path skips file removal, and the result of
        // File.delete is ignored.
        mediaStoreDao.deleteInTx(media);
        if (StringUtils.isNotEmpty(media.getLocal())) {
            File file = new File(media.getLocal());
            if (file.exists()) file.delete();
        }
    }

    public void deleteMediaList(List<MediaStoreEntity> list) {
        // All rows are removed in one transaction, then each entity's local file, if present, is
        // deleted.
        mediaStoreDao.deleteInTx(list);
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

        // Groups by the date column to get each distinct shooting date for the user, newest first
        // by text order, paged with LIMIT and OFFSET; limit 10 and offset 20 return the 21st to
        // 30th dates. The table name "mediaStore" is written into the SQL, and only userId is a
        // bound argument.
        String sql = String.format("SELECT %s FROM %s WHERE %s = ? GROUP BY %s ORDER BY %s DESC LIMIT %s OFFSET %s",
                MediaStoreEntityDao.Properties.DataDt.columnName, "mediaStore", MediaStoreEntityDao.Properties.UserId.columnName,
                MediaStoreEntityDao.Properties.DataDt.columnName, MediaStoreEntityDao.Properties.DataDt.columnName,
                limit, offset);
        Cursor cursor = mediaStoreDao.getDatabase().rawQuery(sql, new String[]{userId});
        while (cursor.moveToNext()) {
            String dataDt = cursor.getString(cursor.getColumnIndex(MediaStoreEntityDao.Properties.DataDt.columnName));
            if (StringUtils.isNotEmpty(dataDt)) {
                MouthImageResult result = new MouthImageResult();
                // A second query runs for each date and loads all of that user's entities on it,
                // newest Timestamp first, with no status filter.
                List<MediaStoreEntity> entities = mediaStoreDao.queryBuilder().orderDesc(MediaStoreEntityDao.Properties.Timestamp)
                        .where(MediaStoreEntityDao.Properties.UserId.eq(userId),
                                MediaStoreEntityDao.Properties.DataDt.eq(dataDt)).list();
                for (MediaStoreEntity entity : entities)
                    entity.setCheckDel(false);
                result.setImageList(entities);

                String todayDate = DateUtils.formatDate(new Date(), "yyyy年MM月dd日");
                String curYear = DateUtils.getCurrentYearChinese();
                // Today's date is labelled "今天". Other dates that start with the current-year
                // string have every occurrence of it removed, so dates in this year show without
                // the year and earlier years keep the full string.
                if (StringUtils.equals(dataDt, todayDate)) {
                    result.setShootDateStr("今天");
                } else {
                    if (dataDt.startsWith(curYear))
                        dataDt = dataDt.replace(curYear, "");
                    result.setShootDateStr(dataDt);
                }
                // A date whose entity query returns nothing is skipped, so a page can hold fewer
                // groups than limit.
                if (entities.size() > 0)
                    list.add(result);
            }
        }
        cursor.close();
        return list;
    }

    public List<MediaStoreEntity> findByImageKey(String imageKey) {
        // Matches every status, ordered by ascending Id.
        return mediaStoreDao.queryBuilder().orderAsc(MediaStoreEntityDao.Properties.Id)
                .where(MediaStoreEntityDao.Properties.ImageKey.eq(imageKey)).list();
    }
}
